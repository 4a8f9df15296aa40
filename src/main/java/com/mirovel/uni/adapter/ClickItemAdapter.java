/*
 * Shows a list of strings as rows of the click_item layout, with each row's txt_title set to its
 * string. The adapter keeps the caller's list itself, not a copy, and each item id is its
 * position.
 */
package com.mirovel.uni.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirovel.unifreightenapp.R;

import java.util.List;

/*
 * 菜单列表: one row of text per string
 * */
public class ClickItemAdapter extends BaseAdapter {
	private List<String> coll;
	private LayoutInflater mInflater;

	public ClickItemAdapter(Context context, List<String> coll) {
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so the title is set every time and no row keeps an
		// old string.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.click_item, null);
		}
		((TextView) convertView.findViewById(R.id.txt_title)).setText(coll.get(position));
		return convertView;
	}
}
