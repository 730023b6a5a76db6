/*
 * Copies resource ids from the app's generated R class into constants grouped by resource type, so
 * kit code such as ContainerLayout names ResourceIds.IdIds instead of R.
 */
package com.tt.kit;

import com.gardato.aqq.R;

/**
 * The kit's resource ids, taken from the app's R class.
 */
public class ResourceIds {
    /** Animations. */
    public static class AnimIds {
        /**
         * Each constant holds the id of the R field of the same name; the enclosing class gives
         * the resource type.
         */
        public static final int activity_stay = R.anim.activity_stay;
        public static final int push_bottom_in = R.anim.push_bottom_in;
        public static final int push_bottom_out = R.anim.push_bottom_out;
    }

    /** Colours. */
    public static class ColorIds {
        /**
         * A colour resource id, not a colour value; it still needs resolving through Resources.
         */
        public static final int white = R.color.white;
    }

    /** Drawables. */
    public static class DrawableIds {
        /**
         * For each event kind there is an item background and a select_item background, named as
         * in R.drawable.
         */
        public static final int calendar_event_emmenia_item_bg = R.drawable.calendar_event_emmenia_item_bg;
        public static final int calendar_event_emmenia_select_item_bg = R.drawable.calendar_event_emmenia_select_item_bg;
        public static final int calendar_event_forecast_item_bg = R.drawable.calendar_event_forecast_item_bg;
        public static final int calendar_event_forecast_select_item_bg = R.drawable.calendar_event_forecast_select_item_bg;
        public static final int calendar_event_pregnant_item_bg = R.drawable.calendar_event_pregnant_item_bg;
        public static final int calendar_event_pregnant_select_item_bg = R.drawable.calendar_event_pregnant_select_item_bg;
        public static final int calendar_other_item_bg = R.drawable.calendar_other_item_bg;
        public static final int calendar_selected_item_bg = R.drawable.calendar_selected_item_bg;
        public static final int setting_channel_top_bg = R.drawable.setting_channel_top_bg;
    }

    /** View ids. */
    public static class IdIds {
        /**
         * Ids of views inside the kit's layouts; each is only meaningful for a findViewById on a
         * view from those layouts.
         */
        public static final int container = R.id.container;
        public static final int iv_back_to_today = R.id.iv_back_to_today;
        public static final int ll_data = R.id.ll_data;
        public static final int rl_cycle = R.id.rl_cycle;
        public static final int rl_date = R.id.rl_date;
        public static final int rl_during = R.id.rl_during;
        public static final int rl_setting_calendar = R.id.rl_setting_calendar;
        public static final int tb_emmenia = R.id.tb_emmenia;
        public static final int tv_cycle = R.id.tv_cycle;
        public static final int tv_data = R.id.tv_data;
        public static final int tv_during = R.id.tv_during;
        public static final int tv_ovulation = R.id.tv_ovulation;
        public static final int tv_setting_calendar_save = R.id.tv_setting_calendar_save;
        public static final int tv_switch = R.id.tv_switch;
        public static final int tx_date = R.id.tx_date;
        public static final int tx_today = R.id.tx_today;
        /**
         * ContainerLayout.refreshLayout finds the month pager by this id and sets its height.
         */
        public static final int vp_calender = R.id.vp_calender;
    }

    /** Layouts. */
    public static class LayoutIds {
        /**
         * Layout ids for inflating; the field names match the layout file names.
         */
        public static final int activity_kit = R.layout.activity_kit;
        public static final int activity_kit_calendar = R.layout.activity_kit_calendar;
        public static final int kit_item_calendar = R.layout.kit_item_calendar;
    }

    /** Strings. */
    public static class StringIds {
        /**
         * String resource ids; the text itself lives in the app's resources.
         */
        public static final int click_end_day = R.string.click_end_day;
        public static final int click_error_day = R.string.click_error_day;
        public static final int click_error_long = R.string.click_error_long;
    }
}
