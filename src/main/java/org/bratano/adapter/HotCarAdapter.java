/*
 * Fills one row per CarType with its name and puts its numeric id into a separate text view in the
 * same row. The other fields, set in the constructor, are not read while rows are built.
 */
package org.bratano.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.bratano.app.R;
import org.bratano.model.CarType;
import org.bratano.util.AsyncImageLoader;
import org.bratano.util.DeviceUtils;
import org.bratano.util.ImageLoaderUtil;

public class HotCarAdapter extends BaseAdapter {

	private Context context;
	private List<CarType> list;
	private int imgWidth;
	private AsyncImageLoader asyncImageLoader;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions  options = ImageLoaderUtil.getOptions();

	public HotCarAdapter(Context context,List<CarType> list){
		this.context = context;
		this.list = list;
		this.asyncImageLoader = new AsyncImageLoader();
		this.imageLoader = ImageLoader.getInstance();
		/**图片宽度*/
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// A fifth of the display width in pixels, after subtracting the pixel value of a 0 dp
		// margin.
		imgWidth = (dm.widthPixels - DeviceUtils.dip2px(context, 0))/5;
	}
	
	public int getCount() {
		return 	list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
	   ViewHolder viewHolder = null;
		// The layout is inflated once per new row; recycled rows get their holder back from the
		// tag.
		if(convertView==null){
			   viewHolder = new ViewHolder();
           convertView = LayoutInflater.from(context).inflate(R.layout.layout_hot_brand, null);
           viewHolder.hot_brand_name = (TextView) convertView.findViewById(R.id.hot_brand_name);
           viewHolder.hot_brandId =  (TextView) convertView.findViewById(R.id.hot_brandId);
           convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// String.valueOf is needed because setText with a plain int would be taken as a string
		// resource id.
		viewHolder.hot_brandId.setText(String.valueOf(list.get(position).getCarTypeId()));
		viewHolder.hot_brand_name.setText(list.get(position).getName());

		return convertView;
	}
	
	static final class ViewHolder {
		TextView hot_brand_name;
		TextView hot_brandId;
	}
	
}
