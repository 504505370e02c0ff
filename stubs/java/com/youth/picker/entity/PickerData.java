// Stand-in for com.youth.picker.entity.PickerData (a region picker library that no registry serves here); written
// from the app's callers, not the real thing. Holds the three levels of names (the second and third looked up by
// the name chosen one level up) and the names chosen so far.
package com.youth.picker.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PickerData {

    private String[] firstDatas;
    private Map<String, String[]> secondDatas;
    private Map<String, String[]> thirdDatas;
    private int height;
    private final String[] texts = {"", "", ""};

    public void setFirstDatas(String[] firstDatas) {
        this.firstDatas = firstDatas;
    }

    public void setSecondDatas(Map<String, String[]> secondDatas) {
        this.secondDatas = secondDatas;
    }

    public void setThirdDatas(Map<String, String[]> thirdDatas) {
        this.thirdDatas = thirdDatas;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    // Used by PickerView: the height of the popup in pixels.
    public int getHeight() {
        return height;
    }

    public void setInitSelectText(String first, String second, String third) {
        texts[0] = first;
        texts[1] = second;
        texts[2] = third;
    }

    public String getFirstText() {
        return texts[0];
    }

    public String getSecondText() {
        return texts[1];
    }

    public String getThirdText() {
        return texts[2];
    }

    public String getSelectText() {
        return texts[0] + texts[1] + texts[2];
    }

    // Used by PickerView: the names chosen so far, one per level.
    public String getText(int level) {
        return texts[level];
    }

    // Used by PickerView: the names of a level (0, 1 or 2) under the names chosen above it. Null entries are
    // skipped; a level not loaded yet is empty. The arrays and maps are read now, so data that arrived after
    // the picker was built is seen.
    public List<String> getDatas(int level) {
        List<String> list = new ArrayList<>();
        String[] names = null;
        if (level == 0) {
            names = firstDatas;
        } else if (level == 1 && secondDatas != null) {
            names = secondDatas.get(texts[0]);
        } else if (level == 2 && thirdDatas != null) {
            names = thirdDatas.get(texts[1]);
        }
        if (names != null) {
            for (String name : names) {
                if (name != null) {
                    list.add(name);
                }
            }
        }
        return list;
    }

    // Used by PickerView: chooses a name at a level and clears the levels below it.
    public void select(int level, String name) {
        texts[level] = name;
        for (int i = level + 1; i < texts.length; i++) {
            texts[i] = "";
        }
    }
}
