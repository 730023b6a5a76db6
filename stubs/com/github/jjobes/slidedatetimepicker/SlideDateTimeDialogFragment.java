/*
 * Shows one DatePicker in an AlertDialog, held between the builder's minimum and maximum dates,
 * and sends the picked date, or a cancel, to the builder's listener; the library's own dialog
 * instead slides between a date page and a time page.
 */
package com.github.jjobes.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Stand-in for jjobes SlideDateTimePicker's SlideDateTimeDialogFragment (not served by any
 * registry): the dialog SlideDateTimePicker.show() opens, a DatePicker with OK and cancel.
 */
public class SlideDateTimeDialogFragment extends DialogFragment {

    public static final String TAG = "tagSlideDateTimeDialogFragment";

    private SlideDateTimePicker.Builder settings;

    /** The dialog reads the picker's settings when it is made. */
    static SlideDateTimeDialogFragment newInstance(SlideDateTimePicker.Builder settings) {
        SlideDateTimeDialogFragment fragment = new SlideDateTimeDialogFragment();
        fragment.settings = settings;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final SlideDateTimeListener listener = settings.listener;
        final Calendar calendar = Calendar.getInstance();
        if (settings.initialDate != null) {
            calendar.setTime(settings.initialDate);
        }
        final DatePicker datePicker = new DatePicker(getActivity());
        if (settings.minDate != null) {
            datePicker.setMinDate(settings.minDate.getTime());
        }
        if (settings.maxDate != null) {
            datePicker.setMaxDate(settings.maxDate.getTime());
        }
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        return new AlertDialog.Builder(getActivity(), settings.theme)
                .setTitle(settings.title)
                .setView(datePicker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Keeps the initial date's time of day; only the date changes.
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        listener.onDateTimeSet(calendar.getTime());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDateTimeCancel();
                    }
                })
                .create();
    }

    /** Back or a touch outside cancels too. */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        settings.listener.onDateTimeCancel();
    }
}
