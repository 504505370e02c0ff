// Stand-in for cn.torberio.treeadapter.TreeAdapter (a tree-list adapter library that no registry serves here);
// written from the app's callers, not the real thing. Shows the top-level nodes and the children of expanded
// nodes in a ListView; a tap on a node with children opens or closes it, a tap or long tap on a leaf goes to the
// inner listeners. A node's parent is the node one level up whose id is its pId.
package cn.torberio.treeadapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeAdapter<T extends Node<T>> extends BaseAdapter {

    public abstract static class Holder<T> {

        protected abstract void setData(T node);

        protected abstract View createConvertView();
    }

    private final List<T> nodes;
    private final List<T> shown = new ArrayList<>();
    private OnInnerItemClickListener<T> innerClickListener;
    private OnInnerItemLongClickListener<T> innerLongClickListener;

    public TreeAdapter(ListView lv, List<T> nodes) {
        this.nodes = nodes;
        for (T node : nodes) {
            if (node.level > 0) {
                for (T parent : nodes) {
                    if (parent.level == node.level - 1 && parent.id == node.pId) {
                        parent.children.add(node);
                        break;
                    }
                }
            }
        }
        refreshShown();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                T node = getItem(position);
                if (node.hasChild()) {
                    node.isExpand = !node.isExpand;
                    refreshShown();
                    notifyDataSetChanged();
                } else if (innerClickListener != null) {
                    innerClickListener.onClick(node, parent, view, position);
                }
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                T node = getItem(position);
                if (node.hasChild() || innerLongClickListener == null) {
                    return false;
                }
                innerLongClickListener.onLongClick(node, parent, view, position);
                return true;
            }
        });
    }

    private void refreshShown() {
        shown.clear();
        for (T node : nodes) {
            if (node.level == 0) {
                addShown(node);
            }
        }
    }

    private void addShown(T node) {
        shown.add(node);
        if (node.isExpand) {
            for (T child : node.children) {
                addShown(child);
            }
        }
    }

    public void setOnInnerItemClickListener(OnInnerItemClickListener<T> listener) {
        innerClickListener = listener;
    }

    public void setOnInnerItemLongClickListener(OnInnerItemLongClickListener<T> listener) {
        innerLongClickListener = listener;
    }

    protected abstract Holder<T> getHolder(int position);

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public T getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder<T> holder;
        if (convertView == null) {
            holder = getHolder(position);
            convertView = holder.createConvertView();
            convertView.setTag(holder);
        } else {
            holder = (Holder<T>) convertView.getTag();
        }
        holder.setData(getItem(position));
        return convertView;
    }
}
