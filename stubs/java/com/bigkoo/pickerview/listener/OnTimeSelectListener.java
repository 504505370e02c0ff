// Stand-in for com.bigkoo.pickerview.listener.OnTimeSelectListener (Android-PickerView, which no registry serves
// here); written from the app's callers, not the real thing. Told the date chosen in a TimePickerView.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
