/*
 * Stand-in for Android-PickerView's time picker (no registry serves it): a dialog with a date and
 * a time of day, starting at the date it is given; each change is reported, and OK reports the
 * date picked.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener listener;
    private final OnTimeSelectChangeListener changeListener;
    private final boolean[] type;
    private Calendar date = Calendar.getInstance();
    private DatePicker datePicker;
    private TimePicker timePicker;

    public TimePickerView(Context context, OnTimeSelectListener listener, OnTimeSelectChangeListener changeListener, boolean[] type) {
        super(context);
        this.listener = listener;
        this.changeListener = changeListener;
        this.type = type;
    }

    /** Moves the picker to the date, also while it is shown. */
    public void setDate(Calendar date) {
        this.date = (Calendar) date.clone();
        if (datePicker != null) {
            datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            timePicker.setCurrentHour(date.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(date.get(Calendar.MINUTE));
        }
    }

    @Override
    protected Dialog createDialog() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        setDate(date);
        datePicker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        changed();
                    }
                });
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                changed();
            }
        });
        // Of type only the hour and minute flags are read: the date part always shows and seconds
        // are never offered, unlike the library, which shows just the wheels that type enables.
        if (type != null && type.length > 4 && !type[3] && !type[4]) {
            timePicker.setVisibility(TimePicker.GONE);
        }
        layout.addView(datePicker);
        layout.addView(timePicker);
        return new AlertDialog.Builder(context).setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onTimeSelect(picked().getTime(), datePicker);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void changed() {
        if (changeListener != null) {
            changeListener.onTimeSelectChanged(picked().getTime());
        }
    }

    private Calendar picked() {
        Calendar picked = Calendar.getInstance();
        // Seconds stay 0 after clear() in this stub, where the library's picker reads them from
        // its seconds wheel when type shows it.
        picked.clear();
        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        return picked;
    }
}
