/*
 * Binds a list of EnquiryLog entries to list rows, splitting each entry's car name into two text
 * fields and formatting its buy time. Taps on each row's image button are passed to the Callback
 * given to the constructor. The adapter is that button's click listener and stores the row
 * position in the button's tag, so the callback reads the tapped entry's index from the view.
 */
package org.bratano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.bratano.app.R;
import org.bratano.model.EnquiryLog;
import org.bratano.util.DateUtils;

public class EnquiryLogAdapter extends BaseAdapter implements View.OnClickListener{

	private Context context;
	private List<EnquiryLog> list;
	private String userToken;
	private Callback mCallback;

	public interface Callback{
		public void click(View v);
	 }

	@Override
	public void onClick(View v) {
		// Passes every tap on unchanged; the receiver gets the row index from v.getTag(), which
		// getView sets to the Integer position.
		mCallback.click(v);
	}

	public EnquiryLogAdapter(Context context,List<EnquiryLog> list,String userToken,Callback callback){
		this.context = context;
		this.list = list;
        this.userToken = userToken;
        this.mCallback=callback;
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
		// A new row is inflated and its views are looked up only once; recycled rows reuse the
		// holder stored in the view's tag.
		if(convertView==null){
			   viewHolder = new ViewHolder();
           convertView = LayoutInflater.from(context).inflate(R.layout.layout_record_item, null);
           viewHolder.tv_brand = (TextView) convertView.findViewById(R.id.tv_brand);
           viewHolder.tv_series =  (TextView) convertView.findViewById(R.id.tv_series);
           viewHolder.tv_carInfo =  (TextView) convertView.findViewById(R.id.tv_carInfo);
           viewHolder.btn_keep =  (ImageView) convertView.findViewById(R.id.btn_keep);
           convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		EnquiryLog enquiryLog = list.get(position);
		String carName = enquiryLog.getCarNames();
		// Text before the last comma goes to the brand field and text after it goes to the series
		// field, so "A,B,C" gives "A,B" and "C". A name with no comma makes lastIndexOf return -1,
		// and substring(0, -1) throws.
		viewHolder.tv_brand.setText(carName.substring(0,carName.lastIndexOf(",")));
		viewHolder.tv_series.setText(carName.substring(carName.lastIndexOf(",")+1));
		// The year offset passed here is 0.
		viewHolder.tv_carInfo.setText("购车时间 "+DateUtils.AddYearDate(enquiryLog.getBuyTime(), "yyyy年MM月dd日",0));
		viewHolder.btn_keep.setOnClickListener(this);
		// The tag is set again on every bind, so a recycled button carries the position of the
		// entry it now shows.
		viewHolder.btn_keep.setTag(position);

		return convertView;
	}

	static final class ViewHolder {
		TextView tv_brand;
		TextView tv_series;
		TextView tv_carInfo;
		ImageView btn_keep;
	}
	
}
