// Stand-in for com.youth.picker.PickerView (a region picker library that no registry serves here); written from
// the app's callers, not the real thing. A popup at the bottom, built in code: the three chosen names (tap one to
// list its level again), a confirm button and the list of the current level. Choosing a name shows the next
// level; after the last level, or when there is no next level, it calls OnPickerClick. Confirm calls
// OnPickerConfirmClick and closes the popup.
package com.youth.picker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youth.picker.entity.PickerData;
import com.youth.picker.listener.OnPickerClickListener;

import java.util.ArrayList;

public class PickerView {

    private static final int LEVELS = 3;

    private final PickerData data;
    private final PopupWindow popupWindow;
    private final TextView[] levelTexts = new TextView[LEVELS];
    private final ArrayAdapter<String> listAdapter;
    private OnPickerClickListener listener;
    private int level;

    public PickerView(Activity activity, PickerData pickerData) {
        data = pickerData;
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < LEVELS; i++) {
            final int tabLevel = i;
            TextView tab = new TextView(activity);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLevel(tabLevel);
                }
            });
            header.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            levelTexts[i] = tab;
        }
        TextView confirm = new TextView(activity);
        confirm.setText("确定");
        confirm.setTextColor(0xFFFD832A);
        confirm.setPadding(padding, padding, padding, padding);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnPickerConfirmClick(data);
                dismiss();
            }
        });
        header.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView list = new ListView(activity);
        listAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(listAdapter.getItem(position));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, data.getHeight());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setOnPickerClickListener(OnPickerClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        showLevel(0);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private void choose(String name) {
        data.select(level, name);
        if (level < LEVELS - 1 && !data.getDatas(level + 1).isEmpty()) {
            showLevel(level + 1);
        } else {
            showLevel(level);
            listener.OnPickerClick(data);
        }
    }

    private void showLevel(int newLevel) {
        level = newLevel;
        for (int i = 0; i < LEVELS; i++) {
            String text = data.getText(i);
            levelTexts[i].setText(text.isEmpty() ? "请选择" : text);
            levelTexts[i].setTextColor(i == level ? 0xFFFD832A : Color.BLACK);
        }
        listAdapter.clear();
        listAdapter.addAll(data.getDatas(level));
    }
}
