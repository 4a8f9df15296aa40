/*
 * Shows MemberNo entries one per row, labelled by id plus, depending on the mode fixed at
 * construction, the UFL number or the quantity, with a check mark on rows whose select flag is
 * set. The two-argument constructor leaves the mode at 0. Rows are recycled through a holder
 * stored as the view tag, and the adapter itself never changes select.
 */
package com.mirovel.uni.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovel.unifreightenapp.R;

import java.util.List;

/**
 * 会员列表适配器
 * */
public class MemberAdapter extends BaseAdapter {
	private List<MemberNo> coll;
	private Context ctx;
	private LayoutInflater mInflater;
	private int type=0;// 0:UFLNO 3: ID 其他: QTY

	class H {
		TextView txt_title;
		ImageView imageView;
		ImageView select;
	}

	public MemberAdapter(Context context, List<MemberNo> coll) {
		this.ctx = context;
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
	}

	public MemberAdapter(Context context, List<MemberNo> coll,int type) {
		this.ctx = context;
		this.coll = coll;
		this.type=type;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<MemberNo> coll) {
		this.coll = coll;
	}

	public List<MemberNo> getData() {
		return this.coll;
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
		MemberNo entity = null;
		H h;
		try {
			// An out-of-range position returns the recycled view as is instead of throwing.
			entity = coll.get(position);
		} catch (Exception e) {
			return convertView;
		}
		if (convertView == null) {
			h = new H();
			convertView = mInflater.inflate(R.layout.menber_item, null);
			h.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			h.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			h.select = (ImageView) convertView.findViewById(R.id.imageView2);
			convertView.setTag(h);
		} else
			h = (H) convertView.getTag();
		String txt = entity.id;
		// Example: id A1 with uflNo U9 shows A1(UFL No:U9) in mode 0 and A1 alone in mode 3; any
		// other mode with qty 2 shows A1(QTY:2.0), because qty is a double.
		if(type==0){
			txt+="(UFL No:"+entity.uflNo+")";
			h.txt_title.setText(txt);
		}else if(type==3){
			h.txt_title.setText(entity.id);
		}
		else{
			txt+="(QTY:"+entity.qty+")";
			h.txt_title.setText(txt);
		}
		if(entity.select){
			h.select.setImageResource(R.drawable.data_select);
		}else{
			h.select.setImageDrawable(null);
		}
		return convertView;
	}

}
