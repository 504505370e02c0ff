// Stand-in for com.bigkoo.pickerview.view.TimePickerView (Android-PickerView, which no registry serves here);
// written from the app's callers, not the real thing. Wraps the date dialog that TimePickerBuilder makes.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;

public class TimePickerView {

    private final DatePickerDialog dialog;

    public TimePickerView(DatePickerDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }
}
