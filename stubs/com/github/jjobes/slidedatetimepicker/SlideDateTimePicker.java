package com.github.jjobes.slidedatetimepicker;

import android.support.v4.app.FragmentManager;

import java.util.Date;

/**
 * Stand-in for jjobes SlideDateTimePicker (not served by any registry), in the app's modified form:
 * it picks a date only and shows a title. show() opens a dialog whose date is kept between the
 * minimum and maximum dates.
 */
public class SlideDateTimePicker {

    private final Builder settings;

    private SlideDateTimePicker(Builder settings) {
        this.settings = settings;
    }

    public void show() {
        SlideDateTimeDialogFragment.newInstance(settings).show(settings.fm, SlideDateTimeDialogFragment.TAG);
    }

    /** Collects the picker's settings; build() makes the picker. */
    public static class Builder {

        final FragmentManager fm;
        SlideDateTimeListener listener;
        Date initialDate;
        Date minDate;
        Date maxDate;
        int theme;
        String title;

        public Builder(FragmentManager fm) {
            this.fm = fm;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setMinDate(Date minDate) {
            this.minDate = minDate;
            return this;
        }

        public Builder setMaxDate(Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        /** The dialog's theme, a style resource (0: the app's default dialog theme). */
        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        /** The dialog's title (the app's addition). */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }
}
