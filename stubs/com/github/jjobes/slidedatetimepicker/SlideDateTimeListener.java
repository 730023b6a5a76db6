package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

/**
 * Stand-in for jjobes SlideDateTimePicker's SlideDateTimeListener (not served by any registry):
 * told the date the user picked, or that the picker was cancelled.
 */
public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);

    /** Does nothing unless overridden. */
    public void onDateTimeCancel() {
    }
}
