/*
 * Supplies drawable resource ids to an adapter view as one ImageView per item; getItem returns the
 * id and getItemId returns the position.
 */
package org.bratano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 首页广告图，每项一个图片资源id
 */
public class AdvertAdapter extends BaseAdapter {

	private Context context;
	private List<Integer> imgList;

	public AdvertAdapter(Context context, List<Integer> imgList) {
		this.context = context;
		this.imgList = imgList;
	}

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public Object getItem(int position) {
		return imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		// A passed-in view is reused, and a new ImageView is made only when none is given. The
		// image is set on every call because a recycled view still shows its old picture.
		if (imageView == null) {
			imageView = new ImageView(context);
		}
		imageView.setImageResource(imgList.get(position));
		return imageView;
	}
}
