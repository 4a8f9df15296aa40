/*
 * Fills a grid of item_published_grida cells from a list of UriUrl entries. Each cell shows its
 * entry's uri, or the shared default bitmap when the uri is null.
 */
package com.mirovel.uni.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mirovel.unifreightenapp.R;

import java.util.List;

/*
 * 一组图片: each cell shows its UriUrl's uri, or the default bitmap when it has none
 * */
public class ImageItemAdapter1 extends BaseAdapter {
	/**
	 * This list is public and held by reference, so a caller that changes it must then call
	 * notifyDataSetChanged for the grid to follow.
	 */
	public List<UriUrl> dataList;
	private Bitmap defaultBitmap;
	private LayoutInflater mInflater;

	public ImageItemAdapter1(Context context, List<UriUrl> dataList, Bitmap defaultBitmap) {
		this.dataList = dataList;
		this.defaultBitmap = defaultBitmap;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_published_grida, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
		UriUrl entity = dataList.get(position);
		// Both branches set the image, so a recycled cell never keeps the previous entry's
		// picture.
		if (entity.uri != null) {
			image.setImageURI(entity.uri);
		} else {
			image.setImageBitmap(defaultBitmap);
		}
		return convertView;
	}
}
