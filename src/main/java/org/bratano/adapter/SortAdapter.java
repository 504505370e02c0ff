/*
 * Feeds a brand list view of CarType entries, optionally headed by one hot-brands row that holds a
 * HotCarAdapter grid. Every method checks whether hotList is null or empty. If it is, rows map one
 * to one onto list; otherwise row 0 is the hot row and row n shows list item n-1. Letter headers
 * come from pairing getSectionForPosition, which takes a list index, with getPositionForSection,
 * which answers in rows, so getView adjusts the index it passes. Taps in the hot grid arrive
 * through onItemClick and are passed on to the Callback given to the constructor.
 */
package org.bratano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.bratano.app.R;
import org.bratano.model.CarType;
import org.bratano.util.AsyncImageLoader;
import org.bratano.util.ImageLoaderUtil;
import org.bratano.views.HotGridView;

public class SortAdapter extends BaseAdapter implements SectionIndexer,
		AdapterView.OnItemClickListener {
	private List<CarType> list = null;
	private Context mContext;
	private AsyncImageLoader asyncImageLoader;
	private HotCarAdapter adapter;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = ImageLoaderUtil.getOptions();
	private List<CarType> hotList = null;
	// 当前的选择项
	private int selectedPosition = 0;
	
	private Callback mCallback;

	public SortAdapter(Context mContext, List<CarType> list,
			List<CarType> hotList, Callback callback) {
		this.mContext = mContext;
		this.list = list;
		this.hotList = hotList;
		this.asyncImageLoader = new AsyncImageLoader();
		imageLoader = ImageLoader.getInstance();
		this.mCallback = callback;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		// The long id is boxed to Long to match the Callback signature; a null callback would make
		// this throw.
		mCallback.onItemClick(arg0, view, position, id);
	}

	/**
	 * Receives taps on the hot-brand grid, where position is the cell within the grid, not a row
	 * of this list.
	 */
	public interface Callback {
		void onItemClick(AdapterView<?> arg0, View view, int position,
				Long id);
	}
	/**
	 * 当ListView数据发生变化时,调用此方法更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<CarType> list) {
		this.list = list;
		// Cleared before the refresh so the new count and bindings take the plain branch with no
		// hot row; updating the list always drops the hot section.
		hotList = null;
		notifyDataSetChanged();
	}

	public int getCount() {
		// The hot row comes on top of the brands.
		return hotList == null || hotList.size() <= 0 ? list.size() : list.size() + 1;
	}

	public Object getItem(int position) {
		// The hot row has no backing CarType, so it yields null; brand rows read one index back.
		return hotList == null || hotList.size() <= 0 ? list.get(position) : position == 0 ? null : list.get(position - 1);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled: a new view is inflated only when none is passed in, and its child
		// views are cached in the tag. Every branch below resets visibility because a recycled
		// view may last have shown the other row kind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_brand_item, null);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.title);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.brandName);
			viewHolder.tvBrandId = (TextView) convertView
					.findViewById(R.id.brandId);
			viewHolder.hot_img = (HotGridView) convertView
					.findViewById(R.id.hot_img);
			viewHolder.hot_title = (TextView) convertView
					.findViewById(R.id.hot_title);
			viewHolder.rl_brand = (RelativeLayout) convertView
					.findViewById(R.id.rl_brand);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (hotList == null || hotList.size() <= 0) {
			viewHolder.hot_title.setVisibility(View.GONE);
			viewHolder.hot_img.setVisibility(View.GONE);
			viewHolder.tvTitle.setVisibility(View.VISIBLE);
			viewHolder.tvName.setVisibility(View.VISIBLE);
			// 根据position获取分类的首字母的char ascii值
			int section = getSectionForPosition(position);
			// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if (position == getPositionForSection(section)) {
				// Example: titles A, A, B give section 'B' at position 2, and the first B is at
				// index 2, so only that row shows the B header.
				viewHolder.tvTitle.setVisibility(View.VISIBLE);
				viewHolder.tvTitle.setText(list.get(position).getTitle());
			} else {
				viewHolder.tvTitle.setVisibility(View.GONE);
			}
			viewHolder.tvName.setText(list.get(position).getName());
			viewHolder.tvBrandId.setText(list.get(position).getCarTypeId()
					.toString());
		} else {
			if (position == 0) {
				viewHolder.hot_title.setVisibility(View.VISIBLE);
				viewHolder.hot_title.setText("热门品牌");
				viewHolder.hot_img.setVisibility(View.VISIBLE);
				// A new HotCarAdapter is built on every bind of row 0, and the field keeps only
				// the latest one.
				adapter = new HotCarAdapter(mContext, hotList);
				viewHolder.hot_img.setAdapter(adapter);
				viewHolder.tvName.setVisibility(View.GONE);
				viewHolder.tvTitle.setVisibility(View.GONE);
				// Registering this adapter routes grid taps into onItemClick and on to the
				// callback.
				viewHolder.hot_img.setOnItemClickListener(this);
			} else {
				viewHolder.hot_title.setVisibility(View.GONE);
				viewHolder.hot_img.setVisibility(View.GONE);
				viewHolder.tvTitle.setVisibility(View.VISIBLE);
				viewHolder.tvName.setVisibility(View.VISIBLE);
				// 根据position获取分类的首字母的char ascii值
				int section = getSectionForPosition(position - 1);
				// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
				if (position == getPositionForSection(section)) {
					// The section is read at list index position-1, while getPositionForSection
					// answers in rows already shifted for the hot row, so both sides compare rows:
					// with titles A, B, the B entry sits at list index 1 and row 2.
					viewHolder.tvTitle.setVisibility(View.VISIBLE);
					viewHolder.tvTitle.setText(list.get(position - 1)
							.getTitle());
				} else {
					viewHolder.tvTitle.setVisibility(View.GONE);
				}
				viewHolder.tvName.setText(list.get(position - 1).getName());
				viewHolder.tvBrandId.setText(list.get(position - 1)
						.getCarTypeId().toString());
			}
		}
		return convertView;
	}

	final static class ViewHolder {
		TextView tvTitle;
		TextView tvName;
		TextView tvBrandId;
		HotGridView hot_img;
		TextView hot_title;
		RelativeLayout rl_brand;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Takes a list index, not a row; the char's code is the section number, so 'B' gives 66.
		return list.get(position).getTitle().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan in which the first entry whose uppercased first character equals section
		// wins, so a repeated letter maps to its earliest entry; no match gives -1.
		for (int i = 0; i < list.size(); i++) {
			String sortStr = list.get(i).getTitle();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (Integer.valueOf(firstChar) == section) {
				// The row of list item i, one further down below the hot row.
				return hotList == null || hotList.size() <= 0 ? i : i + 1;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
}
