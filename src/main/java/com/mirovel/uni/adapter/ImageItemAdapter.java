/*
 * Feeds a list of Bluetooth entries to a list view: each row shows the entry's name, falling back
 * to its address when the name is null or blank, an icon chosen by major device class, and a check
 * mark on the row whose address matches the current one. The current address starts from setCur,
 * but getView replaces it with BlueToothTest._device's address whenever that device is set, and
 * clears it if reading that address throws.
 */
package com.mirovel.uni.adapter;

import android.bluetooth.BluetoothClass;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovel.bluetooth.BlueToothTest;
import com.mirovel.unifreightenapp.R;

import java.util.List;

/*
 * 蓝牙列表
 * */
public class ImageItemAdapter extends BaseAdapter {
	private List<BlueToothItem> coll;
	private Context ctx;
	private LayoutInflater mInflater;
	 /**
	  * Address of the row to mark, compared with String.equals against each entry's adress; a null
	  * value marks no row.
	  */
	 private String _adress="";
	class H {
		TextView txt_title;
		ImageView imageView;
		ImageView select;
	}

	public ImageItemAdapter(Context context,
			List<BlueToothItem> coll) {
		this.ctx = context;
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<BlueToothItem> coll){
		this.coll=coll;
	}
	public List<BlueToothItem> getData(){
		return this.coll;
	}
	public void setCur(String address){
		this._adress=address;
	}
	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BlueToothItem entity=null;
		H h;
		try {
			// A position past the end of the current list returns the recycled view unchanged,
			// possibly null, instead of throwing.
			entity = coll.get(position);
		} catch (Exception e) {
			return convertView;
		}
		// The holder is built once per inflated row and kept as its tag, so a recycled row only
		// rebinds its text and images.
		if (convertView == null) {
			h = new H();
			convertView = mInflater.inflate(R.layout.image_item,  null);
			h.txt_title=(TextView)convertView.findViewById(R.id.txt_title);
			h.imageView=(ImageView)convertView.findViewById(R.id.imageView1);
			h.select=(ImageView)convertView.findViewById(R.id.imageView2);
			convertView.setTag(h);
		} else
			h = (H) convertView.getTag();
		String txt=entity.name;
		if(txt==null || "".equals(txt.trim())){
			txt=entity.adress;
		}
		h.txt_title.setText(txt);

		if(entity.type==BluetoothClass.Device.Major.IMAGING){
			h.imageView.setImageResource(R.drawable.ic_print);
		} else if(entity.type==BluetoothClass.Device.Major.PHONE){
			h.imageView.setImageResource(R.drawable.stat_sys_phone_call);
		} else{
			h.imageView.setImageResource(R.drawable.ic_action_share);
		}
		try {
			if(BlueToothTest._device!=null){
				_adress=BlueToothTest._device.getAddress();
			}
		} catch (Exception e) {
			_adress="";
		}
		if(_adress!=null && _adress.equals(entity.adress)){
               h.select.setImageResource(R.drawable.data_select);
		}else{
			h.select.setImageDrawable(null);
		}
		return convertView;
	}

}
