// Stand-in for com.youth.picker.listener.OnPickerClickListener (a region picker library that no registry serves
// here); written from the app's callers, not the real thing. Told when the last level is chosen and when the
// confirm button is pressed.
package com.youth.picker.listener;

import com.youth.picker.entity.PickerData;

public interface OnPickerClickListener {

    void OnPickerClick(PickerData pickerData);

    void OnPickerConfirmClick(PickerData pickerData);
}
