/*
 * Lists cities grouped under letter headers, with an optional extra first row holding a grid of
 * hot cities. When the hot list is non-empty every list row is shifted down by one, so getView and
 * getPositionForSection translate between row positions and list indexes by subtracting or adding
 * one. Headers come from the SectionIndexer methods: a row shows its title only if it is the first
 * row whose title starts with the same letter. Clicks in the hot grid are forwarded to the
 * Callback, and updateListView drops the hot row for good.
 */
package org.bratano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

import org.bratano.app.R;
import org.bratano.model.ProCity;
import org.bratano.views.HotGridView;

public class CityAdapter extends BaseAdapter implements SectionIndexer ,AdapterView.OnItemClickListener {
	private Context context;
	private List<ProCity> list;
	private List<ProCity> hotList;

	public CityAdapter(Context context, List<ProCity> list,List<ProCity> hotList,Callback mCallback) {
		this.context = context;
		this.list = list;
		this.hotList = hotList;
		this.mCallback = mCallback;
	}

	/**
	 * Setting hotList to null removes the hot row, so after this call row positions equal list
	 * indexes.
	 */
	public void updateListView(List<ProCity> cityList) {
		this.list = cityList;
		this.hotList = null;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// With hot cities there is one more row than cities: for 20 cities the count is 21, row 0
		// is the hot grid and row 1 shows city 0.
		return hotList != null && hotList.size() > 0 ? list.size() + 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_city_item, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.proCityId = (TextView) convertView.findViewById(R.id.proCityId);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.hot_city = (HotGridView) convertView.findViewById(R.id.hot_city);
			viewHolder.hot_title = (TextView) convertView.findViewById(R.id.hot_title);
			viewHolder.ll_hotview = (LinearLayout) convertView.findViewById(R.id.ll_hotview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if(hotList != null && hotList.size()>0){
			if(position==0){
				viewHolder.hot_title.setVisibility(View.VISIBLE);
				viewHolder.hot_title.setText("热门城市");
				viewHolder.ll_hotview.setVisibility(View.VISIBLE);
				viewHolder.hot_city.setVisibility(View.VISIBLE);
				// A fresh HotCityAdapter is built each time row 0 is bound, from the hot list held
				// at that moment.
				hotAdapter = new HotCityAdapter(context, hotList);
				viewHolder.hot_city.setAdapter(hotAdapter);
				viewHolder.title.setVisibility(View.GONE);
				viewHolder.name.setVisibility(View.GONE);

				viewHolder.hot_city.setOnItemClickListener(CityAdapter.this);
			}else{
				viewHolder.title.setVisibility(View.VISIBLE);
				viewHolder.name.setVisibility(View.VISIBLE);
				viewHolder.ll_hotview.setVisibility(View.GONE);
				viewHolder.hot_title.setVisibility(View.GONE);
				viewHolder.hot_city.setVisibility(View.GONE);
				// Example with a hot row and titles A, A, B: row 3 maps to city 2 with section
				// 'B', getPositionForSection finds city 2 and returns 3, so the header shows; row
				// 2 maps to section 'A', whose first match is row 1, so the header stays hidden.
				int section = getSectionForPosition(position-1);
				if (position == getPositionForSection(section)) {
					viewHolder.title.setVisibility(View.VISIBLE);
					viewHolder.title.setText(list.get(position-1).getTitle());
				} else {
					viewHolder.title.setVisibility(View.GONE);
				}
				viewHolder.name.setText(list.get(position-1).getName());
				viewHolder.proCityId.setText(list.get(position-1).getProCityId().toString());
			}

		}else{
			viewHolder.title.setVisibility(View.VISIBLE);
			viewHolder.name.setVisibility(View.VISIBLE);
			viewHolder.hot_title.setVisibility(View.GONE);
			viewHolder.hot_city.setVisibility(View.GONE);
			viewHolder.ll_hotview.setVisibility(View.GONE);
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				viewHolder.title.setVisibility(View.VISIBLE);
				viewHolder.title.setText(list.get(position).getTitle());
			} else {
				viewHolder.title.setVisibility(View.GONE);
			}
			viewHolder.name.setText(list.get(position).getName());
			viewHolder.proCityId.setText(list.get(position).getProCityId().toString());
		}

		return convertView;
	}
	
	static final class ViewHolder {
		TextView title;
		TextView name;
		TextView proCityId;
		HotGridView hot_city;
		TextView hot_title;
		LinearLayout ll_hotview;
	}
	
	@Override
	public Object[] getSections() {
		return null;
	}
	
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			String sortStr = list.get(i).getTitle();
			// The title is upper-cased before its first letter is compared, while
			// getSectionForPosition uses the first letter as stored; -1 comes back when no title
			// matches.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				// The row of list item i, one further down below the hot row.
				return getCount() > list.size() ? i + 1 : i;
			}
		}
		return -1;
	}
	
	@Override
	public int getSectionForPosition(int position) {
		// The section is the title's first character taken as its char code, for example 65 for a
		// title beginning with 'A'.
		return list.get(position).getTitle().charAt(0);
	}

	private HotCityAdapter hotAdapter;
	public interface Callback{
		void onItemClick(AdapterView<?> parent, View view, int position, Long id); 	
	}
	private Callback mCallback;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position and id are those of the hot grid the click came from, not rows of this
		// list; the long id is boxed to Long for the Callback.
		mCallback.onItemClick(parent, view, position, id);
	}

}
