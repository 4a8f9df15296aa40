/*
 * Drives a photo grid. create() finds gridView1 in the given view, or in the Activity when the
 * view is null, wraps the supplied adapter in a GridAdapter and routes clicks. The cell one past
 * the last bitmap opens PopupWindows; any other cell hands the bitmap list to PhotoActivity
 * through its static cachBmp and opens it at that index. setHeight() sizes the grid in rows of
 * four, and getPaths() lists each bitmap's path. Before create() runs, setHeight() does nothing
 * and getPaths() returns an empty list.
 */
package com.mirovel.uni.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.mirovel.unifreightenapp.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImgViewHelper {
	
	GridView gridview = null;
	public GridAdapter gridAdapter=null;
	Context context=null;
	BaseAdapter _pAdapter=null;
	/**
	 * Height of one grid row plus 5 px, measured on the first setHeight call; -1 means not yet
	 * measured.
	 */
	int gh=-1;
	public ImgViewHelper(Context context, BaseAdapter pAdapte){
		this.context=context;
		_pAdapter=pAdapte;
	}
	public void create(View view){
		gridAdapter= new GridAdapter(this.context);
		if(view==null){
			gridview = (GridView) ((Activity) context).findViewById(R.id.gridView1);
		}
		else{
			gridview = (GridView) view.findViewById(R.id.gridView1);
		}
		if(gridview!=null){
			// A final copy so the anonymous click listener can capture it.
			final GridView noScrollgridview=gridview;
			noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridAdapter.setAdapter(_pAdapter);
			noScrollgridview.setAdapter(gridAdapter);
			noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					if (position == gridAdapter.bmp.size()) {
						new PopupWindows(context, noScrollgridview);
					} else {
						PhotoActivity.cachBmp=gridAdapter.bmp;
						Intent intent = new Intent(context, PhotoActivity.class);
				        intent.putExtra("ID", position);
				        context.startActivity(intent);
					}
				}
			});
		}
	}
	public void setHeight(View view, int oh){
		if(gridview!=null){
			if(gh<0){
				int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				gridview.measure(w, h);
				gh= gridview.getMeasuredHeight()+5;
			}
			ViewGroup.LayoutParams linearParams =gridview.getLayoutParams(); 
			int size=gridAdapter.bmp.size()+1;
			// Counts the bitmaps plus the extra cell and rounds up to a multiple of four. For
			// example, 5 bitmaps give 6, then 6 + 2 = 8 cells, so two rows and a height of 2 * gh
			// + oh.
			size+=(4-(size%4))%4;
			linearParams.height = gh * size/4+ oh;
			gridview.setLayoutParams(linearParams);
		}
	}
	
	public List<String> getPaths(){
		List<String> paths=new ArrayList<String>();
		if(gridAdapter!=null&&gridAdapter.bmp!=null){
			Iterator<BitmapPath> ite = gridAdapter.bmp.iterator();
			while(ite.hasNext()){
				BitmapPath item=ite.next();
				paths.add(item.path);
			}
			return paths;
		}
		return paths;
	}
}
