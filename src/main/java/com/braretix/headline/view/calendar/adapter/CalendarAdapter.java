/*
 * Supplies a month grid of CalendarDay cells to an AdapterView and paints each cell from its
 * state, the current selection and a numeric mark. The constructor takes the days and the initial
 * selection from one MonthGridBuilder call. setEvents turns a list of EmmeniaRecord date ranges,
 * plus cycle settings stored in preferences, into a mark on each day. getView maps state,
 * selection and mark to text, colour, background and the visibility of an indicator view. getView
 * also writes state back: the first state-0 day it binds becomes selectedDay and todayPosition,
 * and the selected cell's binding updates selectedDayNumber.
 */
package com.braretix.headline.view.calendar.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.view.calendar.util.CalendarHelper;
import com.braretix.headline.view.calendar.util.DateFormatter;
import com.braretix.headline.view.calendar.util.MonthGridBuilder;
import com.tt.kit.calculator.CalendarDay;
import com.tt.kit.calculator.EmmeniaRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {
    private CalendarDay selectedDay;
    /**
     * The constructor and rebuildDays replace this 42-slot array with the builder's array, so
     * getCount follows the length of whatever array the builder returns.
     */
    public CalendarDay[] days = new CalendarDay[42];
    private Context context;

    private MonthGridBuilder calendarGenerator = new MonthGridBuilder();

    private Resources resources = null;

    /**
     * Set in getView to the position of the first state-0 day bound while selectedDay is still
     * null; isToday is not checked there. selectedDayNumber counts from this position.
     */
    public int todayPosition;
    /**
     * The constructor overwrites the -1 with the builder's todayIndex. A value of 0 is special:
     * the first time getView binds a state-0 cell, it moves the selection there.
     */
    private int selectedPosition = -1;
    /**
     * One-based distance from todayPosition to the selected cell. For example, todayPosition 3 and
     * selectedPosition 10 give 10 - 3 + 1 = 8. It is only recomputed when the selected cell is
     * bound.
     */
    private int selectedDayNumber;
    /**
     * Makes the move of a zero selectedPosition in getView happen only once, so a later explicit
     * setSelectedPosition(0) is kept.
     */
    boolean initialized = false;

    //当前年，月，日
    int baseYear;
    int baseMonth;
    int baseDay;

    public CalendarAdapter(Context context, int baseYear, int baseMonth, int baseDay) {
        this.context = context;
        this.baseYear = baseYear;
        this.baseMonth = baseMonth;
        this.baseDay = baseDay;
        resources = context.getResources();
        days = calendarGenerator.buildMonthDays(baseMonth, baseDay, baseYear);

        // todayIndex is read right after buildMonthDays, so it refers to the grid just built.
        // rebuildDays does not refresh selectedPosition this way.
        selectedPosition = calendarGenerator.todayIndex;
    }

    public CalendarDay getSelectedDay() {
        return selectedDay;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Needed so the selection background moves right away and selectedDayNumber is recomputed
        // on the next bind.
        notifyDataSetChanged();
    }

    /**
     * Recomputes the mark of every day in the current grid and redraws the view. Call it again
     * after rebuildDays, because the new CalendarDay objects start with whatever mark the builder
     * gave them.
     */
    public void setEvents(ArrayList<EmmeniaRecord> events) {
        // With no records, every day, whatever its state, is reset to mark 10 and preferences are
        // not read.
        if (events == null || events.size() == 0) {
            for (CalendarDay mDay : days) {
                mDay.setMark(10);
            }
            notifyDataSetChanged();
        } else {
            List<String> everyDayList = new ArrayList<String>();
            int length = events.size();
            for (int i = 0; i < length; i++) {
                EmmeniaRecord record = events.get(i);
                String start = record.getRecordDate();
                String enDate = record.getRecordEndDate();
                // Record dates are epoch milliseconds stored as strings. Long.parseLong throws
                // NumberFormatException on any other text, and that aborts the whole update.
                String date = DateFormatter.formatWithPattern(new Date(Long.parseLong(start)), "yyyy-MM-dd");
                String endDate = "";
                // An empty end date is treated as a range still running, so it is extended to the
                // current date.
                if (!enDate.isEmpty()) {
                    endDate = DateFormatter.formatWithPattern(new Date(Long.parseLong(enDate)), "yyyy-MM-dd");
                } else {
                    endDate = DateFormatter.formatWithPattern(new Date(), "yyyy-MM-dd");
                }
                // Every day of every record is gathered into one flat list of yyyy-MM-dd strings,
                // the same format used for the lookup below. Overlapping records simply add
                // duplicates.
                List<String> dayList = CalendarHelper.getDatesBetween(date, endDate);
                everyDayList.addAll(dayList);
            }

            Calendar calendar = Calendar.getInstance();
            // Only the first record's start date anchors the cycle calculation, so the order of
            // the list decides the predicted days.
            calendar.setTimeInMillis(Long.parseLong(events.get(0).getRecordDate()));
            Date date = calendar.getTime();
            SharedPreferences preferences = context.getSharedPreferences("info", Context.MODE_PRIVATE);
            // Period length and cycle length default to 5 and 28 when the info preferences have no
            // value.
            int during = preferences.getInt("during", 5);
            int cycle = preferences.getInt("cycle", 28);
            if (date != null) {
                for (CalendarDay day : days) {
                    String dayS = DateFormatter.formatWithPattern(day.getDate(), "yyyy-MM-dd");
                    int status = CalendarHelper.getDayStatus(context, date, day.getDate(), cycle, during);
                    // Only state-0 days are re-marked. Days in any other state keep their previous
                    // mark.
                    if (day.getState() == 0) {
                        // The mark starts at 12, then status 3 gives 13, status 2 gives 14 and
                        // status 4 gives 15; any other status leaves 12. A day inside a recorded
                        // range ends as 11 last of all, so a day with status 2 inside a record
                        // becomes 11, not 14.
                        day.setMark(12);

                        if (status == 3) {
                            day.setMark(13);
                        } else if (status == 2) {
                            day.setMark(14);
                        } else if (status == 4) {
                            day.setMark(15);
                        }
                        if (everyDayList.contains(dayS)) {
                            day.setMark(11);
                        }
                    }
                }
            } else {
                for (CalendarDay day : days) {
                    day.setMark(10);
                }
            }
            notifyDataSetChanged();
        }
    }

    public int getTodayPosition() {
        return todayPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getSelectedDayNumber() {
        return selectedDayNumber;
    }

    public void rebuildDays() {
        days = calendarGenerator.buildMonthDays(baseMonth, baseDay, baseYear);
    }

    public CalendarDay findToday() {
        for (int i = 0; i < days.length; i++) {
            if (days[i].isToday()) {
                return days[i];
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return days.length;
    }

    @Override
    public Object getItem(int position) {
        return days[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled cell reuses its cached ViewHolder. Every property that differs between cells
        // must therefore be set on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CalendarDay today = days[position];
        Calendar calendar= Calendar.getInstance();
        calendar.setTime(today.getDate());

        viewHolder.dateView.setText(String.valueOf((calendar.get(Calendar.DAY_OF_MONTH))));

        if (today.isToday()) {
            // The day number is replaced by a single character for the day the model reports as
            // today.
            viewHolder.dateView.setText("今");
        }

        if (today.getState() == 0) {
            // selectedDay latches the first state-0 day bound and is never cleared, so every later
            // selection check only tests that one exists.
            if (selectedDay == null) {
                selectedDay = today;
                todayPosition = position;
            }
            if (selectedPosition == 0 && !initialized) {
                selectedPosition = position;
                initialized = true;
            }
            viewHolder.dateView.setTextColor(Color.BLACK);
            viewHolder.dateView.setVisibility(View.VISIBLE);
            viewHolder.eventLayout.setVisibility(View.VISIBLE);
        } else {
            // Cells with a non-zero state hide their event layout. Their text colour and date
            // visibility are left as the recycled view had them.
            viewHolder.eventLayout.setVisibility(View.INVISIBLE);
            viewHolder.eventLayout.setClickable(false);
            viewHolder.eventLayout.setBackgroundResource(R.color.white);
        }
        // This sets the default background. The mark switch below may replace it with an event
        // background, or with the event's selected variant.
        if (selectedDay != null && selectedPosition == position) {
            viewHolder.dateView.setBackgroundResource(R.drawable.calendar_selected_item_bg);

            selectedDayNumber = position - todayPosition + 1;
        } else {
            viewHolder.dateView.setBackgroundResource(R.drawable.calendar_other_item_bg);
        }
        // Marks 10 and 12 only hide the indicator. Marks 11, 16 and 17 draw alike. Marks 13 and 14
        // share a background, but only 14 shows the indicator. Any selected marked cell gets the
        // select drawable and black text.
        switch (today.getMark()) {
            case 10://默认状态
                viewHolder.ovulationView.setVisibility(View.INVISIBLE);
                break;
            case 11://月经期
                viewHolder.dateView.setTextColor(Color.WHITE);
                viewHolder.dateView.setBackgroundResource(R.drawable.calendar_event_emmenia_item_bg);
                if (selectedDay != null && selectedPosition == position) {
                    viewHolder.dateView.setBackgroundResource(R.drawable.calendar_event_emmenia_select_item_bg);
                    viewHolder.dateView.setTextColor(Color.BLACK);
                }
                viewHolder.ovulationView.setVisibility(View.INVISIBLE);
                break;
            case 12:
                viewHolder.ovulationView.setVisibility(View.INVISIBLE);
                break;
            case 13://怀孕期
                viewHolder.dateView.setTextColor(Color.WHITE);
                viewHolder.dateView.setBackgroundResource(R.drawable.calendar_event_pregnant_item_bg);
                if (selectedDay != null && selectedPosition == position) {
                    viewHolder.dateView.setBackgroundResource(R.drawable.calendar_event_pregnant_select_item_bg);
                    viewHolder.dateView.setTextColor(Color.BLACK);
                }
                viewHolder.ovulationView.setVisibility(View.INVISIBLE);
                break;
            case 14://排卵期
                viewHolder.dateView.setTextColor(Color.WHITE);
                viewHolder.ovulationView.setVisibility(View.VISIBLE);
                viewHolder.dateView.setBackgroundResource(R.drawable.calendar_event_pregnant_item_bg);
                if (selectedDay != null && selectedPosition == position) {
                    viewHolder.dateView.setBackgroundResource(R.drawable.calendar_event_pregnant_select_item_bg);
                    viewHolder.dateView.setTextColor(Color.BLACK);
                }
                break;
            case 15://预测
                viewHolder.dateView.setTextColor(Color.WHITE);
                viewHolder.dateView.setBackgroundResource(R.drawable.calendar_event_forecast_item_bg);
                if (selectedDay != null && selectedPosition == position) {
                    viewHolder.dateView.setBackgroundResource(R.drawable.calendar_event_forecast_select_item_bg);
                    viewHolder.dateView.setTextColor(Color.BLACK);
                }
                viewHolder.ovulationView.setVisibility(View.INVISIBLE);
                break;
            case 16:
                viewHolder.dateView.setTextColor(Color.WHITE);
                viewHolder.dateView.setBackgroundResource(R.drawable.calendar_event_emmenia_item_bg);
                if (selectedDay != null && selectedPosition == position) {
                    viewHolder.dateView.setBackgroundResource(R.drawable.calendar_event_emmenia_select_item_bg);
                    viewHolder.dateView.setTextColor(Color.BLACK);
                }
                viewHolder.ovulationView.setVisibility(View.INVISIBLE);
                break;
            case 17://月经期
                viewHolder.dateView.setTextColor(Color.WHITE);
                viewHolder.dateView.setBackgroundResource(R.drawable.calendar_event_emmenia_item_bg);
                if (selectedDay != null && selectedPosition == position) {
                    viewHolder.dateView.setBackgroundResource(R.drawable.calendar_event_emmenia_select_item_bg);
                    viewHolder.dateView.setTextColor(Color.BLACK);
                }
                viewHolder.ovulationView.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Holds the three child views found once per inflated cell, so rebinding needs no findViewById
     * calls.
     */
    class ViewHolder {
        private TextView dateView;
        private TextView ovulationView;
        private RelativeLayout eventLayout;

        public ViewHolder(View view) {
            dateView = (TextView) view.findViewById(R.id.tx_date);
            ovulationView = (TextView) view.findViewById(R.id.tv_ovulation);
            eventLayout = (RelativeLayout) view.findViewById(R.id.ll_data);
        }
    }
}
