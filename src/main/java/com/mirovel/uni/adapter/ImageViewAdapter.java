/*
 * Binds titled image groups to list rows, each row holding a title and a GridView driven by its
 * own ImageItemAdapter1 over the group's UriUrl list. A recycled row swaps the inner adapter's
 * dataList and refreshes it instead of building a new adapter. Tapping a grid cell stores the
 * group's list in PhotoShowActivity.cachBmp and opens that activity with the tapped index as the
 * ID extra. Each bind resizes the grid so its height grows with the number of rows of four.
 */
package com.mirovel.uni.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.mirovel.uni.core.PhotoShowActivity;
import com.mirovel.unifreightenapp.R;

import java.util.List;

/*
 * 适配器
 * */
public class ImageViewAdapter extends BaseAdapter {
	private List<ImageModel> coll;
	private Context ctx;
	private LayoutInflater mInflater;
	class H {
		TextView lbl_title;
		GridView gridView;
		ImageItemAdapter1 adapter;
	}

	public ImageViewAdapter(Context context,
			List<ImageModel> coll) {
		this.ctx = context;
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<ImageModel> coll){
		this.coll=coll;
	}

	public List<ImageModel> getData(){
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

	/**
	 * Height of one grid row plus 5 pixels, measured on the first setHeight call and reused for
	 * every later grid; -1 means not yet measured.
	 */
	int gh=-1;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageModel entity=null;
		H h;
		try {
			entity = coll.get(position);
		} catch (Exception e) {
			return convertView;
		}
		if (convertView == null) {
			h = new H();
			convertView = mInflater.inflate(R.layout.images_item,  null);
			h.lbl_title=(TextView)convertView.findViewById(R.id.lbl_title);
			h.gridView=(GridView)convertView.findViewById(R.id.gridView1);
			//去除点透效果
			h.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			h.adapter=new ImageItemAdapter1(ctx,entity.List,null);
			h.gridView.setAdapter(h.adapter);
			convertView.setTag(h);
		} else
		{
			h = (H) convertView.getTag();
			// A recycled view may have been built for another group, so the inner adapter is
			// pointed at this position's list before the refresh.
			h.adapter.dataList=entity.List;
			h.adapter.notifyDataSetChanged();
		}
		h.lbl_title.setText(entity.Title);
		final ImageModel im=entity;
		// A new listener is set on each bind so a click opens the group of the row now shown,
		// captured in im.
		h.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				PhotoShowActivity.cachBmp=im.List;
				Intent intent = new Intent(ctx, PhotoShowActivity.class);
	            intent.putExtra("ID", position);
	            ctx.startActivity(intent);
			}
		});
		setHeight(h.gridView,30,entity.List.size());
		return convertView;
	}

	/*
	 * 设置高度
	 * */
	public void setHeight(GridView gridview,int oh,int size){
		if (gridview != null) {
			if(gh<0){
				int w = View.MeasureSpec.makeMeasureSpec(0,  
						View.MeasureSpec.UNSPECIFIED);  
				int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
				gridview.measure(w, h);  
				gh= gridview.getMeasuredHeight()+5;
			}
	        ViewGroup.LayoutParams linearParams = gridview .getLayoutParams();
	        // Rounds up to rows of four: size 5 gives n=8 (2 rows), size 4 gives 4, and size 0
	        // gives 0.
	        int n=size+(4-size%4)%4;
	        // Example: gh 100 and size 5 give n 8, so the height is 100*8/4+30 = 230, two rows
	        // plus the fixed 30 passed in as oh.
	        linearParams.height = gh*n/4+oh;
	        gridview.setLayoutParams(linearParams);
		}

	}
}
