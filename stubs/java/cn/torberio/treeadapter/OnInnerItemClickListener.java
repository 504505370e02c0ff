// Stand-in for cn.torberio.treeadapter.OnInnerItemClickListener (a tree-list adapter library that no registry
// serves here); written from the app's callers, not the real thing. Told when a row without children is tapped.
package cn.torberio.treeadapter;

import android.view.View;
import android.widget.AdapterView;

public interface OnInnerItemClickListener<T> {

    void onClick(T node, AdapterView<?> parent, View view, int position);
}
