/*
 * Tree node that passes id, parent id, level and expand flag to Node and adds a name and car type
 * id.
 */
package org.bratano.model;

import cn.torberio.treeadapter.Node;

public class Item extends Node<Item> {
    public String name;
    public int carTypeId;

    public Item(int id, int pId, int level, boolean isExpand, String name, int carTypeId) {
        super(id, pId, level, isExpand);
        this.name = name;
        this.carTypeId = carTypeId;
    }
}
