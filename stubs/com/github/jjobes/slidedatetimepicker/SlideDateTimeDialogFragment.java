package com.github.jjobes.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for jjobes SlideDateTimePicker's SlideDateTimeDialogFragment (not served by any
 * registry): the dialog SlideDateTimePicker.show() opens, a DatePicker with OK and cancel.
 */
public class SlideDateTimeDialogFragment extends DialogFragment {

    public static final String TAG = "tagSlideDateTimeDialogFragment";

    private SlideDateTimeListener listener;
    private Date initialDate;
    private Date minDate;
    private Date maxDate;
    private int theme;
    private String title;

    static SlideDateTimeDialogFragment newInstance(SlideDateTimeListener listener, Date initialDate,
                                                   Date minDate, Date maxDate, int theme, String title) {
        SlideDateTimeDialogFragment fragment = new SlideDateTimeDialogFragment();
        fragment.listener = listener;
        fragment.initialDate = initialDate;
        fragment.minDate = minDate;
        fragment.maxDate = maxDate;
        fragment.theme = theme;
        fragment.title = title;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(initialDate);
        final DatePicker datePicker = new DatePicker(getActivity());
        if (minDate != null) {
            datePicker.setMinDate(minDate.getTime());
        }
        if (maxDate != null) {
            datePicker.setMaxDate(maxDate.getTime());
        }
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        return new AlertDialog.Builder(getActivity(), theme)
                .setTitle(title)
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
        listener.onDateTimeCancel();
    }
}
