/*
 * Shows a grid of local images, one square cell per map in datas. The selection marker comes from
 * the map's "select" entry, and the picture is loaded from its "path" entry through the shared
 * Universal Image Loader instance.
 */
package org.bratano.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import org.bratano.app.R;
import org.bratano.util.DeviceUtils;

public class PhotoAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> datas;
	private int imgWidth;
	private ImageLoader imgLoader;

	public PhotoAdapter(Context context, List<Map<String, String>> datas) {
		this.context = context;
		this.datas = datas;
		imgLoader = ImageLoader.getInstance();
		/** 图片宽度 */
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// A quarter of the display width in pixels, after subtracting the pixel value of a 0 dp
		// margin, is used for both the width and the height of each cell.
		imgWidth = (dm.widthPixels - DeviceUtils.dip2px(context, 0)) / 4;
	}

	@Override
	public int getCount() {
		// A null list gives zero cells, so getItem and getView are not asked for any position.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_photo_item, null);
			holder.img_src = (ImageView) convertView.findViewById(R.id.img_src);
			holder.img_selStat = (ImageView) convertView.findViewById(R.id.img_selStat);

			// 动态设置ImageView控件宽高
			ViewGroup.LayoutParams lp = holder.img_src.getLayoutParams();
			lp.width = imgWidth;
			lp.height = imgWidth;
			holder.img_src.setLayoutParams(lp);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		/** 设置图片选中状态 */
		String sel = datas.get(position).get("select");
		// "0" draws the chosen marker; any other value, including null from a missing key, draws
		// the unchosen one. Calling equals on the literal avoids dereferencing null.
		if ("0".equals(sel)) 
			holder.img_selStat.setImageResource(R.mipmap.choose);
		else 
			holder.img_selStat.setImageResource(R.mipmap.unchoose);
		
		/**动态显示本地图片*/
		String path = datas.get(position).get("path");
		imgLoader.displayImage("file://"+path, holder.img_src);
		
		return convertView;
	}

	private class Holder {
		/** 用于显示图片具体内容 */
		ImageView img_src;
		/** 图片是否被选中标识 */
		ImageView img_selStat;
	}

}
