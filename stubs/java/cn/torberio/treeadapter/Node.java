// Stand-in for cn.torberio.treeadapter.Node (a tree-list adapter library that no registry serves here); written
// from the app's callers, not the real thing. One row of a TreeAdapter: its id, its parent's id, its level and
// whether its children are shown.
package cn.torberio.treeadapter;

import java.util.ArrayList;
import java.util.List;

public class Node<T> {

    int id;
    int pId;
    public int level;
    public boolean isExpand;
    final List<T> children = new ArrayList<>();

    public Node(int id, int pId, int level, boolean isExpand) {
        this.id = id;
        this.pId = pId;
        this.level = level;
        this.isExpand = isExpand;
    }

    public boolean hasChild() {
        return !children.isEmpty();
    }
}
