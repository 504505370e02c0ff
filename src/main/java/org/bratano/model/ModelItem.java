/*
 * Car models sharing one initial letter, used for letter-grouped lists.
 */
package org.bratano.model;

import java.util.List;

/**
 * 按字母分组的车型
 */
public class ModelItem {

    private String letter;

    /**
     * The models in this group; null when the reply omits the list.
     */
    private List<ModelBean> modelList;

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public List<ModelBean> getModelList() {
        return modelList;
    }

    public void setModelList(List<ModelBean> modelList) {
        this.modelList = modelList;
    }
}
