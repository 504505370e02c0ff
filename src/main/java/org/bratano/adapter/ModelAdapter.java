/*
 * Flattens a list of ModelItem groups into one list. Each group contributes a letter header row
 * followed by one row per ModelBean, so each group adds its model count plus one to getCount.
 * getItem and getItemViewType walk the groups from the start, moving past each group's size plus
 * one until the position falls inside a group; an offset of 0 within a group is its header. Header
 * rows use their own layout and are disabled. Model rows show the name and car type id and are
 * highlighted when their flat position equals the value set through setSelectedPosition.
 */
package org.bratano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.bratano.app.R;
import org.bratano.model.ModelBean;
import org.bratano.model.ModelItem;

/**
 * 车系车型adapter
 *
 */
public class ModelAdapter extends BaseAdapter {
	// ListView Item视图类型
	private static final int CAR_TYPE = 0;       //车系类型标记
	private static final int MODEL_TYPE = 1;	//车型类型标记

	private Context context;
	private List<ModelItem> list;
	private LayoutInflater inflater;
	/**
	 * A flat position that counts header rows. It starts at 0, which is the first header when the
	 * list has any group, so no model row is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = 0;


	public ModelAdapter(Context context,List<ModelItem> list){
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	@Override
	public int getCount() {
		int count = 0;
		if (list != null) {
			for (ModelItem modelItem : list) {
				// Two groups with 3 and 2 models give (3+1)+(2+1) = 7 rows.
				count += modelItem.getModelList().size() + 1;// 字母占一个位置
			}
		}
		return count;
	}


	@Override
	public Object getItem(int position) {
		if (list == null || position<0||position>getCount())
			return null;

		int firstPosition = 0;
		List<ModelBean> modelList;
		for (ModelItem modelItem : list) {
			modelList = modelItem.getModelList();
			int count = modelList.size() + 1;// 包括字母
			int currentPosition = position - firstPosition;
			// With those groups, position 5 has offset 5 in the first group, which is not below 4,
			// so firstPosition becomes 4. In the second group the offset is 1, which is below 3,
			// so the model at index 0 is returned.
			if (currentPosition < count ) {
				// 分组第一个位置是字母，其余是车型
				return currentPosition == 0 ? modelItem.getLetter() : modelList
						.get(currentPosition - 1);
			}
			firstPosition += count;
		}
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		if (list == null || position<0||position>getCount()) {
			return CAR_TYPE;
		}
		int firstPosition = 0;
		List<ModelBean> modelList;
		for (ModelItem modelItem : list) {
			modelList = modelItem.getModelList();
			int count = modelList.size() + 1;// 包括字母
			int currentPosition = position - firstPosition;
			// Only an offset of exactly 0 marks a header, so for the groups above, positions 0 and
			// 4 are headers. Every other position falls through the loop to MODEL_TYPE.
			if (currentPosition == 0) {
				return CAR_TYPE;
			}
			firstPosition += count;
		}
		return MODEL_TYPE;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	int viewType = getItemViewType(position);
		ModelViewHolder viewHolder = null;
		ModelBean  modelBean = null;
		String letter = null;
		switch (viewType) {
		case CAR_TYPE:      //车系
            // Header rows keep no holder, and the letter view is looked up on every bind. Because
            // getViewTypeCount returns 2, the list hands back only a view of the same type, so a
            // header is never rebound as a model row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_model_type, null);
            }
			TextView tv_letter = (TextView) convertView.findViewById(R.id.letter);
			// For a header position getItem returns the group's letter, hence the String cast.
			letter = (String) getItem(position);
			tv_letter.setText(letter);
            break;
		case MODEL_TYPE:    //车型
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_model_info, null);
				viewHolder = new ModelViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.tv_carTypeId = (TextView) convertView.findViewById(R.id.carTypeId);
                viewHolder.ll_model = (LinearLayout) convertView.findViewById(R.id.ll_model);
                convertView.setTag(viewHolder);
            }else {
				viewHolder = (ModelViewHolder) convertView.getTag();
			}

			modelBean = (ModelBean)getItem(position);

			viewHolder.tv_name.setText(modelBean.getName());
			viewHolder.tv_carTypeId.setText(""+modelBean.getCarTypeId());
			// Both values are flat positions, so the highlight follows the row's place in the
			// list, headers included.
			if(selectedPosition ==position){
				viewHolder.ll_model.setBackgroundColor(context.getResources().getColor(R.color.orange_fd832a));
				viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.white));
			}else{
				viewHolder.ll_model.setBackgroundColor(context.getResources().getColor(R.color.white));
				viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.gray_blue));
			}
            break;
		}
		return convertView;
	}
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows return false, so they do not respond to clicks or selection.
		return getItemViewType(position) == CAR_TYPE ? false : true;
	}


	public void setSelectedPosition(int position){
		selectedPosition = position;
	}

	static final class ModelViewHolder {
		TextView tv_name;
		TextView tv_carTypeId;
		LinearLayout ll_model;
	}
}
