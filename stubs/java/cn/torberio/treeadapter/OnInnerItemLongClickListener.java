// Stand-in for cn.torberio.treeadapter.OnInnerItemLongClickListener (a tree-list adapter library that no registry
// serves here); written from the app's callers, not the real thing. Told when a row without children is held.
package cn.torberio.treeadapter;

import android.view.View;
import android.widget.AdapterView;

public interface OnInnerItemLongClickListener<T> {

    void onLongClick(T node, AdapterView<?> parent, View view, int position);
}
