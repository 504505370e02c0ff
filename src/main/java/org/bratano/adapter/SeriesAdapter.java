/*
 * Renders Item nodes as rows of a tree list by plugging two row layouts into the TreeAdapter base:
 * nodes with children get an icon row, and the rest get an indented text row. getItemViewType
 * picks the layout for each position, and getHolder builds the matching holder. Each holder caches
 * its views in createConvertView, and setData then binds a node to them. dip2px converts the
 * indent step to pixels using the screen density.
 */
package org.bratano.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torberio.treeadapter.TreeAdapter;

import java.util.List;

import org.bratano.app.R;
import org.bratano.model.Item;

public class SeriesAdapter extends TreeAdapter<Item> {

	private Context context;

	public SeriesAdapter(Context context, ListView lv, List<Item> list) {
		super(lv, list);
		this.context = context;
	}

	@Override
	public int getViewTypeCount() {
		// Raises the base count by one to cover the second layout, since getItemViewType hands out
		// both 0 and 1.
		return super.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		Item node = getItem(position);
		// Type 1 means the node has children and uses the icon layout; any other node is type 0.
		return node.hasChild() ? 1 : 0;
	}

	@Override
	protected Holder<Item> getHolder(int position) {
		Holder<Item> holder = null;
		switch (getItemViewType(position)) {
		case 1:
			// setData relies on the fields assigned in createConvertView of the same holder
			// instance, so the view must be created before any bind.
			holder = new Holder<Item>() {
				private ImageView iv;
				private TextView tv;
				private TextView carTypeId;

				@Override
				protected void setData(Item node) {
					iv.setVisibility(node.hasChild() ? View.VISIBLE
							: View.INVISIBLE);
					// The icon follows the node's isExpand flag, so a rebind after a toggle shows
					// the new state.
					iv.setBackgroundResource(node.isExpand ? R.mipmap.up
							: R.mipmap.expand);
					tv.setText(node.name);
					carTypeId.setText(String.valueOf(node.carTypeId));
				}

				@Override
				protected View createConvertView() {
					View view = View.inflate(context,
							R.layout.item_tree_list_has_child, null);
					iv = (ImageView) view.findViewById(R.id.ivIcon);
					tv = (TextView) view.findViewById(R.id.tvName);
					carTypeId = (TextView) view.findViewById(R.id.carTypeId);
					return view;
				}
			};
			break;

		default:
			holder = new Holder<Item>() {
				private TextView tv;
				private TextView carTypeId;

				@Override
				protected void setData(Item node) {
					tv.setText(node.name);
					carTypeId.setText(String.valueOf(node.carTypeId));
					// 根据item的级别不同来设置item相对父容器的左边距
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv
							.getLayoutParams();
					// The indent grows by one 5 dp step per level, offset by three steps; at
					// density 1.5 a step is 8 px, so level 2 gets (2+3)*8 = 40 px.
					params.leftMargin = (node.level + 3) * dip2px(5);
					tv.setLayoutParams(params);
				}

				@Override
				protected View createConvertView() {
					View view = View.inflate(context,
							R.layout.item_tree_list_no_child, null);
					tv = (TextView) view.findViewById(R.id.tvName);
					carTypeId = (TextView) view.findViewById(R.id.carTypeId);
					return view;
				}

			};
			break;
		}
		return holder;
	}

	// 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	public int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: 5 dp at density 1.5 gives 7.5 + 0.5 =
		// 8 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
