/*
 * Backs the photo grid: update decodes the paths in the static Bimp.drr into bmp, and the grid
 * shows one cell per photo followed by a final add cell. update does its work later on the
 * handler's looper and also refreshes an optional parent adapter given by setAdapter. The
 * constructor empties Bimp.drr, so paths must be added after it is built.
 */
package com.mirovel.uni.core;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mirovel.unifreightenapp.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 照片网格: one cell per photo in Bimp.drr, then the add cell
 * */
public class GridAdapter extends BaseAdapter {
	public List<BitmapPath> bmp = new ArrayList<BitmapPath>();
	private LayoutInflater inflater;
	private BaseAdapter pAdapter = null;
	/**
	 * The handler is created with the constructing thread's Looper, and update's work runs there.
	 */
	private Handler handler = new Handler();

	public GridAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		// A stage screen opens with no photos.
		Bimp.drr.clear();
	}

	public void setAdapter(BaseAdapter adapter) {
		pAdapter = adapter;
	}

	/**
	 * Reloads bmp from Bimp.drr once the current lifecycle step (and a photo result it brings) is
	 * done.
	 */
	public void update() {
		handler.post(new Runnable() {
			public void run() {
				List<BitmapPath> list = new ArrayList<BitmapPath>();
				for (String path : Bimp.drr) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// This decodes at a quarter of the width and height, a sixteenth of the
					// pixels; a missing or undecodable file gives a null bit but keeps its path.
					options.inSampleSize = 4;
					BitmapPath item = new BitmapPath();
					item.bit = BitmapFactory.decodeFile(path, options);
					item.path = path;
					list.add(item);
				}
				// A new list replaces bmp whole, so getView never sees one that is half built.
				bmp = list;
				notifyDataSetChanged();
				if (pAdapter != null) {
					pAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public int getCount() {
		return bmp.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < bmp.size() ? bmp.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
		// The index equal to bmp.size() is the add cell: with two photos, positions 0 and 1 are
		// photos and 2 is the add cell.
		if (position == bmp.size()) {
			image.setImageResource(R.drawable.icon_addpic_unfocused);
		} else {
			image.setImageBitmap(bmp.get(position).bit);
		}
		return convertView;
	}
}
