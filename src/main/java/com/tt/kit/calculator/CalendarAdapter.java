/*
 * Supplies a grid view with the day cells of one month, built by MonthDayBuilder from year, month
 * and an offset. markRecords expands each record's start/end dates into day strings, reads cycle
 * and period lengths from preferences, and gives each cell of the shown month a mark code. getView
 * turns a cell's state, mark and the selected position into text, colours and backgrounds.
 * Rendering also fills shared state: the first in-month cell drawn becomes the anchor, and the
 * selected cell's ordinal from that anchor becomes cycleDay. So the anchor and cycleDay getters
 * only return real values after the grid has drawn.
 */
package com.tt.kit.calculator;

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

import com.tt.kit.ResourceIds;
import com.tt.kit.calculator.util.CalendarDateUtils;
import com.tt.kit.calculator.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced by whatever array MonthDayBuilder returns, in the constructor and in refreshDays,
     * so getCount follows that array's length.
     */
    public CalendarDay[] days = new CalendarDay[42];
    int monthOffset;
    int year;
    int month;
    private MonthDayBuilder helper = new MonthDayBuilder();
    private Resources resources = null;
    private int selectedPosition = -1;//选中的position
    /**
     * Becomes true once getView has moved a zero selection onto an in-month cell, so that move
     * happens only once per adapter.
     */
    boolean selectionInitialized = false;
    /**
     * Null until getView draws its first cell with state 0; nothing here resets it.
     */
    private CalendarDay anchorDay;  //本月第一天
    public int anchorPosition;      //本月第一天的position
    /**
     * Computed in getView when the selected cell is drawn, so it lags behind setSelectedPosition
     * until the grid redraws.
     */
    private int cycleDay; //选中日期在本月中的序号

    public CalendarAdapter(Context context, int monthOffset, int year, int month) {
        this.context = context;
        this.monthOffset = monthOffset;
        this.year = year;
        this.month = month;
        this.resources = context.getResources();
        days = helper.buildMonthDays(year, month, monthOffset);
        // The selected index is read from the builder after buildMonthDays runs, so these two
        // lines must stay in this order.
        selectedPosition = helper.selectedIndex;

    }

    public CalendarDay getAnchorDay() {
        return anchorDay;
    }


    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Redraws so that getView restyles the selection and recomputes cycleDay.
        notifyDataSetChanged();
    }

    /**
     * 标记数据
     */
    public void markRecords(ArrayList<EmmeniaRecord> emmeniaRecords) {
        // With no records, every cell is reset to mark 10, including cells outside the month.
        if (emmeniaRecords == null || emmeniaRecords.size() == 0) {
            for (CalendarDay item : days) {
                item.setMark(10);
            }
            notifyDataSetChanged();
            return;
        }
        List<String> listdate = new ArrayList<>();
        for (EmmeniaRecord record : emmeniaRecords) {
            String start = record.getRecordDate();
            String end = record.getRecordEndDate();
            // Start and end are epoch-millisecond strings; an empty end extends the range to
            // today. Days are kept as yyyy-MM-dd strings, so time of day is ignored when they are
            // matched below.
            List<String> dates = CalendarDateUtils.listDates(DateFormatUtils.formatDate(new Date(Long.parseLong(start)), "yyyy-MM-dd"),
                    end.isEmpty() ? DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd") :
                            DateFormatUtils.formatDate(new Date(Long.parseLong(end)), "yyyy-MM-dd"));
            listdate.addAll(dates);
        }
        Calendar calendar = Calendar.getInstance();
        // Predictions are measured from the first record's start date, so the order of the list
        // decides which period is used.
        calendar.setTimeInMillis(Long.parseLong(emmeniaRecords.get(0).getRecordDate()));
        Date lastTime = calendar.getTime();
        SharedPreferences sharedPreferences = context.getSharedPreferences("info", Context.MODE_PRIVATE);
        // Both lengths come from the "info" preferences, falling back to a 5-day period and a
        // 28-day cycle.
        int periodDays = sharedPreferences.getInt("during", 5);  //默认为5
        int cycleLength = sharedPreferences.getInt("cycle", 28);  //默认为28
        if (lastTime != null) {
            for (CalendarDay item : days) {
                String day = DateFormatUtils.formatDate(item.getDate(), "yyyy-MM-dd");
                int state = CalendarDateUtils.resolveStatus(context, lastTime, item.getDate(), cycleLength, periodDays);
                // Only cells with state 0 are re-marked; the others keep whatever mark they
                // already had.
                if (item.getState() == 0) {
                    // Precedence runs from 12 as the base, to the status-based mark, to 11 for a
                    // recorded day. For example, a recorded day that resolveStatus returns 4 for
                    // ends up as 11.
                    item.setMark(12);
                    if (state == 3) {
                        item.setMark(13);
                    } else if (state == 2) {
                        item.setMark(14);
                    } else if (state == 4) {
                        item.setMark(15);
                    }
                    if (listdate.contains(day)) { //已经标记
                        item.setMark(11);
                    }
                }
            }
        } else {
            for (CalendarDay item : days) {
                item.setMark(10);
            }
        }
        notifyDataSetChanged();
    }

    public int getAnchorPosition() {
        return anchorPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getCycleDay() {
        return cycleDay;
    }

    /**
     * 重新生成日期数据
     */
    public void refreshDays() {
        // Rebuilds the cells for the same year, month and offset without notifying the grid, and
        // leaves selectedPosition, the anchor and the marks set earlier on the old cells as they
        // were.
        days = helper.buildMonthDays(year, month, monthOffset);
    }

    /**
     * 获取当天日期
     *
     * @return 当天
     */

    public CalendarDay findToday() {
        // Returns the first cell flagged as today, or null if the month shown has none.
        CalendarDay today = null;
        for (int i = 0; i < days.length; i++) {
            if (days[i].isToday()) {
                today = days[i];
                break;
            }
        }
        return today;
    }

    public int getCount() {
        return days.length;
    }

    public Object getItem(int position) {
        return days[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            // Inflated without a parent; the holder is kept in the tag so reused views skip the
            // findViewById lookups.
            view = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.kit_item_calendar, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CalendarDay item = days[position];
        Calendar c = Calendar.getInstance();
        c.setTime(item.getDate());
        holder.dateText.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));  //设置日期
        if (item.isToday()) {
            // The today cell shows "今" in place of its day number.
            holder.dateText.setText("今");
        }
        if (item.getState() == 0) {
            // The anchor is the first in-month cell drawn, which in top-down grid order is the
            // month's first day.
            if (anchorDay == null) {  //默认设置选中第一天
                anchorDay = item;
                this.anchorPosition = position;
            }
            // A selection of 0 is moved to the first in-month cell drawn. For example, if cells
            // 0–2 belong to the previous month, the selection becomes 3.
            if (selectedPosition == 0 && !selectionInitialized) {
                selectedPosition = position;
                selectionInitialized = true;
            }
            holder.dateText.setTextColor(Color.BLACK);
            holder.dateText.setVisibility(View.VISIBLE);
            holder.dataLayout.setVisibility(View.VISIBLE);
        } else {
            // Out-of-month cells hide their content area and stop taking clicks.
            holder.dataLayout.setVisibility(View.INVISIBLE);
            holder.dataLayout.setClickable(false);
            holder.dataLayout.setBackgroundResource(ResourceIds.ColorIds.white);
        }

        if (anchorDay != null && selectedPosition == position) {  //选中日期
            holder.dateText.setBackgroundResource(ResourceIds.DrawableIds.calendar_selected_item_bg);
            // For example, with the anchor at 3 and the selection at 10, cycleDay is 8.
            cycleDay = position - anchorPosition + 1;
        } else {
            holder.dateText.setBackgroundResource(ResourceIds.DrawableIds.calendar_other_item_bg);
        }
        // Mark 10 leaves the selection background chosen above in place.
        if (item.getMark() == 10) {    //默认
            holder.ovulationText.setVisibility(View.INVISIBLE);
        } else {
            // Each marked style overrides the background set above. If the cell is also selected,
            // it switches to the matching "select" drawable with black text.
            switch (item.getMark()) {
                case 11:   //月经
                    holder.dateText.setTextColor(Color.WHITE);
                    holder.dateText.setBackgroundResource(ResourceIds.DrawableIds.calendar_event_emmenia_item_bg);
                    if (anchorDay != null && selectedPosition == position) {
                        holder.dateText.setBackgroundResource(ResourceIds.DrawableIds.calendar_event_emmenia_select_item_bg);
                        holder.dateText.setTextColor(Color.BLACK);
                    }
                    holder.ovulationText.setVisibility(View.INVISIBLE);
                    break;
                case 12:
                    holder.ovulationText.setVisibility(View.INVISIBLE);
                    break;
                case 13:  //受孕
                    holder.dateText.setTextColor(Color.WHITE);
                    holder.dateText.setBackgroundResource(ResourceIds.DrawableIds.calendar_event_pregnant_item_bg);
                    if (anchorDay != null && selectedPosition == position) {
                        holder.dateText.setBackgroundResource(ResourceIds.DrawableIds.calendar_event_pregnant_select_item_bg);
                        holder.dateText.setTextColor(Color.BLACK);
                    }
                    holder.ovulationText.setVisibility(View.INVISIBLE);
                    break;
                case 14:    //排卵
                    holder.dateText.setTextColor(Color.WHITE);
                    // Mark 14 is the only case that shows the ovulation text.
                    holder.ovulationText.setVisibility(View.VISIBLE);
                    holder.dateText.setBackgroundResource(ResourceIds.DrawableIds.calendar_event_pregnant_item_bg);
                    if (anchorDay != null && selectedPosition == position) {
                        holder.dateText.setBackgroundResource(ResourceIds.DrawableIds.calendar_event_pregnant_select_item_bg);
                        holder.dateText.setTextColor(Color.BLACK);
                    }
                    break;
                case 15:   //预测
                    holder.dateText.setTextColor(Color.WHITE);
                    holder.dateText.setBackgroundResource(ResourceIds.DrawableIds.calendar_event_forecast_item_bg);
                    if (anchorDay != null && selectedPosition == position) {
                        holder.dateText.setBackgroundResource(ResourceIds.DrawableIds.calendar_event_forecast_select_item_bg);
                        holder.dateText.setTextColor(Color.BLACK);
                    }
                    holder.ovulationText.setVisibility(View.INVISIBLE);
                    break;
                case 16:
                    holder.dateText.setTextColor(Color.WHITE);
                    holder.dateText.setBackgroundResource(ResourceIds.DrawableIds.calendar_event_emmenia_item_bg);
                    if (anchorDay != null && selectedPosition == position) {
                        holder.dateText.setBackgroundResource(ResourceIds.DrawableIds.calendar_event_emmenia_select_item_bg);
                        holder.dateText.setTextColor(Color.BLACK);
                    }
                    holder.ovulationText.setVisibility(View.INVISIBLE);
                    break;
                case 17:
                    holder.dateText.setTextColor(Color.WHITE);
                    holder.dateText.setBackgroundResource(ResourceIds.DrawableIds.calendar_event_emmenia_item_bg);
                    if (anchorDay != null && selectedPosition == position) {
                        holder.dateText.setBackgroundResource(ResourceIds.DrawableIds.calendar_event_emmenia_select_item_bg);
                        holder.dateText.setTextColor(Color.BLACK);
                    }
                    holder.ovulationText.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
        return view;
    }

    class ViewHolder {
        private TextView dateText;
        private TextView ovulationText;
        private RelativeLayout dataLayout;

        public ViewHolder(View view) {
            this.dateText = view.findViewById(ResourceIds.IdIds.tx_date);
            this.ovulationText = view.findViewById(ResourceIds.IdIds.tv_ovulation);
            this.dataLayout = view.findViewById(ResourceIds.IdIds.ll_data);
        }
    }
}
