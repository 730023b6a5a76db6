/*
 * Static helpers for a cycle calendar: status codes for a day, day arithmetic, record edits and
 * date-string utilities. getDayStatus classifies a day from a start date, cycle and period, while
 * getDateStatus classifies a tapped day from the stored records around it. Both read EmmeniaDao,
 * and each method that needs it builds a new instance. getDayStatus and the span checks count days
 * through daysBetween, so its rounding of negative gaps shapes their results. syncRecord,
 * applyRecord and checkPeriodLength parse clickDate as a millisecond timestamp string, and the
 * last two show a dialog themselves when a span exceeds 14 days.
 */
package com.braretix.headline.view.calendar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.gardato.aqq.R;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.view.DialogFactory;
import com.tt.kit.calculator.EmmeniaDao;
import com.tt.kit.calculator.EmmeniaRecord;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarHelper {

    //根据周期和经期天数返回某一天的显示类型
    public static int getDayStatus(Context context, Date lastClickDate, Date clickTime, int cycle, int period) {

        // Returns a code from 1 to 5, with 5 as the default. When more than cycle days separate
        // lastClickDate from now, in-period days count from lastClickDate itself and give 1, or
        // are projected from yesterday and give 4. Otherwise offsets are taken from lastClickDate:
        // past in-period days give 1, and those from 24 hours ago onward give 4.
        int type = 5;
        // A zero cycle would divide by zero in the % below, so such inputs return 5 at once.
        if(cycle <= 0 || period <= 0){
            return 5;
        }
        Calendar cal = Calendar.getInstance();
        if (CalendarHelper.daysBetween(lastClickDate, cal.getTime()) > cycle) {
            int days1 = CalendarHelper.daysBetween(lastClickDate, clickTime);
            if (days1 >= 0 && days1 <= period - 1) {
                return 1;
            } else if (days1 == -14) {
                if (Math.abs(CalendarHelper.daysBetween(lastClickDate, clickTime)) > cycle) {
                    type = 5;
                } else {
                    EmmeniaDao db=new EmmeniaDao(context);
                    String dateTmp = db.getPreviousEndDate(lastClickDate.getTime());
                    if(!TextUtils.isEmpty(dateTmp) && Long.parseLong(dateTmp)>clickTime.getTime()){
                        type = 5;
                    }else {
                        type = 2;
                    }
                }
            } else if (days1 >= -19 && days1 <= -10) {
                // This test uses >=, unlike the > above, so with cycle 10 an offset of -10 already
                // gives 5.
                if (Math.abs(CalendarHelper.daysBetween(lastClickDate, clickTime)) >= cycle) {
                    type = 5;
                } else {
                    EmmeniaDao db=new EmmeniaDao(context);
                    String dateTmp = db.getPreviousEndDate(lastClickDate.getTime());
                    if(!TextUtils.isEmpty(dateTmp) && Long.parseLong(dateTmp)>clickTime.getTime()){
                        type = 5;
                    }else {
                        type = 3;
                    }
                }
            } else {
                // Projection: offsets are measured from yesterday and wrapped by cycle. Java %
                // keeps the dividend's sign, so days before yesterday give negative remainders,
                // e.g. -30 % 28 = -2, which the negative ranges below test.
                cal.add(Calendar.DATE, -1);
                Date lastLastClickTime = cal.getTime();
                int days2 = CalendarHelper.daysBetween(lastLastClickTime, clickTime) % cycle;
                // A zero remainder moves the anchor to today; if clickTime is then a past day
                // other than today, days2 becomes -1 so it misses the in-period window.
                if (days2 == 0) {
                    cal.add(Calendar.DATE, 1);
                    lastLastClickTime = cal.getTime();
                    String tep1 = DateFormatter.formatWithPattern(lastLastClickTime, "yyyy-MM-dd");
                    String tep2 = DateFormatter.formatWithPattern(clickTime, "yyyy-MM-dd");
                    if (!TextUtils.equals(tep1, tep2) && clickTime.getTime() < System.currentTimeMillis()) {
                        days2 = -1;
                    }
                }
                // Example with cycle 28 and period 5: clickTime 29 days after yesterday gives 29 %
                // 28 = 1, inside 0..4, so 4.
                if (days2 >= 0 && days2 <= period - 1) {
                    type = 4;
                } else if (days2 == -14) {
                    if (Math.abs(CalendarHelper.daysBetween(lastLastClickTime, clickTime)) > cycle) {
                        type = 5;
                    } else {
                        type = 2;
                    }
                } else if (days2 >= -19 && days2 <= -10) {
                    if (Math.abs(CalendarHelper.daysBetween(lastLastClickTime, clickTime)) > cycle) {
                        type = 5;
                    } else {
                        type = 3;
                    }
                } else if (days2 == cycle - 14) {
                    type = 2;
                } else if (days2 >= cycle - 14 - 5 && days2 <= cycle - 14 + 4) {
                    type = 3;
                    // With cycle 18 or less the window reaches negative remainders; before the
                    // anchor, only raw offsets -15 to -19 keep 3 and the others become 5.
                    if (cycle <= 18 && CalendarHelper.daysBetween(lastLastClickTime, clickTime) < 0) {//周期18天以内
                        int tt1 = CalendarHelper.daysBetween(lastLastClickTime, clickTime);
                        if (tt1 <= -15 && tt1 >= -19) {
                            type = 3;
                        } else {
                            type = 5;
                        }
                    }
                } else {
                    type = 5;
                }
            }
        } else {
            // Offsets come straight from lastClickDate, e.g. cycle 28, period 5, clickTime 40 days
            // after: 40 % 28 = 12 misses 0..4 and 14 but lies in 9..18, so 3.
            int days1 = CalendarHelper.daysBetween(lastClickDate, clickTime);
            int a = days1 % cycle;
            cal.setTime(clickTime);
            if (cal.getTime().getTime() > System.currentTimeMillis() - 1000*60*60*24) {
                if (a >= 0 && a <= period - 1) {

                    EmmeniaDao db=new EmmeniaDao(context);
                    String dateTmp = db.getNextEndDate(lastClickDate.getTime());
                    // An in-period day still gives 5 when it lies within the first cycle and after
                    // EmmeniaDao's next end date for lastClickDate; days1 30 with cycle 28 skips
                    // the test and gives 4.
                    if(!TextUtils.isEmpty(dateTmp) && days1<cycle && Long.parseLong(dateTmp)<clickTime.getTime()){
                        type = 5;
                    }else {
                        type = 4;
                    }
                } else if (a == cycle - 14) {
                    type = 2;
                } else if (a >= cycle - 14 - 5 && a <= cycle - 14 + 4) {
                    type = 3;
                } else {
                    type = 5;
                }
            } else {
                // A past day that is a whole number of cycles from lastClickDate, but not that day
                // itself, gives remainder 0; turning it into -1 keeps it from being marked 1.
                if (a == 0) {
                    //判断是否是同一天
                    String tep1 = DateFormatter.formatWithPattern(lastClickDate, "yyyy-MM-dd");
                    String tep2 = DateFormatter.formatWithPattern(clickTime, "yyyy-MM-dd");
                    if (!TextUtils.equals(tep1, tep2)) {
                        a = -1;
                    }
                }
                if (a >= 0 && a <= period - 1) {
                    type = 1;
                } else if (a == -14) {
                    if (Math.abs(CalendarHelper.daysBetween(lastClickDate, clickTime)) > cycle) {
                        type = 5;
                    } else {
                        EmmeniaDao db=new EmmeniaDao(context);
                        String dateTmp = db.getPreviousEndDate(lastClickDate.getTime());
                        if(!TextUtils.isEmpty(dateTmp) && Long.parseLong(dateTmp)>clickTime.getTime()){
                            type = 5;
                        }else {
                            type = 2;
                        }
                    }
                } else if (a >= -19 && a <= -10) {
                    if (Math.abs(CalendarHelper.daysBetween(lastClickDate, clickTime)) > cycle) {
                        type = 5;
                    } else {
                        EmmeniaDao db=new EmmeniaDao(context);
                        String dateTmp = db.getPreviousEndDate(lastClickDate.getTime());
                        if(!TextUtils.isEmpty(dateTmp) && Long.parseLong(dateTmp)>clickTime.getTime()){
                            type = 5;
                        }else {
                            type = 3;
                        }
                    }
                } else if (a == cycle - 14) {
                    type = 2;
                } else if (a >= cycle - 14 - 5 && a <= cycle - 14 + 4) {
                    type = 3;
                    if (cycle <= 18 && CalendarHelper.daysBetween(lastClickDate, clickTime) < 0) {//周期18天以内
                        int tt1 = CalendarHelper.daysBetween(lastClickDate, clickTime);
                        if (tt1 <= -15 && tt1 >= -19) {
                            type = 3;
                        } else {
                            type = 5;
                        }
                    }
                } else {
                    type = 5;
                }
            }
        }
        return type;
    }

    //根据点击日期前后的记录判断点击日期的状态
    public static int getDateStatus(String clickDate, Context context) {
        // Returns a code from 11 to 17, or 0. A record starting on the day, one ending on it, and
        // a day inside one are checked first, in that order. After that the nearest records before
        // and after decide, using a 5-day margin (432000000 ms) and the saved during day count. 0
        // comes back when clickDate does not parse, or when both neighbours exist and the earlier
        // one has no end date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            long clickTime = dateFormat.parse(clickDate).getTime();
            EmmeniaDao database = new EmmeniaDao(context);

            if (database.hasRecordOnDate(clickTime)) {
                return 11;
            } else if (database.hasRecordEndingOn(clickTime)) {
                return 12;
            } else if (database.isInPeriod(clickTime)) {
                return 13;
            }

            EmmeniaRecord nextRecord = database.getRecordAfter(clickTime);
            EmmeniaRecord beforeRecord = database.getRecordBefore(clickTime);
            if (beforeRecord == null && nextRecord == null) {
                return 14;
            } else if (beforeRecord != null && nextRecord == null) {
                // Only an earlier record: an open one with no end date gives 13; otherwise a day
                // more than 5 days past its end gives 14, and a nearer one gives 15.
                String tmp1 = beforeRecord.getRecordEndDate();
                if (TextUtils.isEmpty(tmp1)) {
                    return 13;
                } else {
                    long tmp13 = Long.parseLong(tmp1);
                    long tmp12 = tmp13 + 432000000L;//5天
                    if (tmp12 < clickTime) {
                        return 14;
                    } else {
                        return 15;
                    }
                }
            } else if (beforeRecord == null && nextRecord != null) {
                SharedPreferences sp= context.getSharedPreferences("info", Context.MODE_PRIVATE);
                // during reads -1 when never saved. Only a later record: reach forward during days
                // plus 5 days; passing the next start gives 16, else 14. With during 5, a day 9
                // days before the next start reaches 10 days and gives 16.
                int during = sp.getInt("during", -1);
                long startTmp = clickTime + during * 86400000 + 432000000L;
                long endTmp = Long.parseLong(nextRecord.getRecordDate());
                if (startTmp > endTmp) {
                    return 16;
                } else {
                    return 14;
                }
            } else {
                SharedPreferences sp= context.getSharedPreferences("info", Context.MODE_PRIVATE);
                int during = sp.getInt("during", -1);
                if (!TextUtils.isEmpty(beforeRecord.getRecordEndDate())) {
                    long startTmp = Long.parseLong(beforeRecord.getRecordEndDate());
                    long endTmp = Long.parseLong(nextRecord.getRecordDate());
                    // isBeforeQJ means within 5 days after the earlier end, and isAfterQJ means
                    // within 5 days before the later start. Both give 17, only the first gives 15,
                    // only the second gives 16, and neither falls back to the during-based reach.
                    boolean isBeforeQJ = startTmp + 432000000L >= clickTime;
                    boolean isAfterQJ = clickTime + 432000000L >= endTmp;
                    Logger.info("hhh---,clickTime...canExtendBackward..." + isBeforeQJ + "...canExtendForward..." + isAfterQJ);

                    if (isBeforeQJ && isAfterQJ) {
                        return 17;
                    } else if (isBeforeQJ && !isAfterQJ) {
                        return 15;
                    } else if (!isBeforeQJ && isAfterQJ) {
                        return 16;
                    } else {
                        long tmp4 = clickTime + 432000000L + during * 86400000;
                        if (tmp4 > endTmp) {
                            return 16;
                        } else {
                            return 14;
                        }
                    }
                }

            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Whole days from startTime to endTime. Positive gaps are truncated. Negative gaps of more
     * than a day that are not whole days subtract one after truncating: -1.5 days is
     * -129,600,000 ms, /86,400 = -1500, then -1500/1000 - 1 = -2.
     */
    public static int daysBetween(Date startTime, Date endTime) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(startTime);
        long a = cal.getTimeInMillis();
        cal.setTime(endTime);
        long b = cal.getTimeInMillis();
        //毫秒差先除以86400，再除以1000得到天数
        long day = (b - a) / (24 * 60 * 60);
        // Any negative gap shorter than a day, -999 to -1 after the first division, becomes -1;
        // exactly one day back (-1000) takes the last branch and also gives -1.
        if (day < 0 && day > -1000) {
            day = -1;
        } else if (day < -1000) {
            day = day % 1000 == 0 ? day / 1000 : day / 1000 - 1;
        } else {
            day = day / 1000;
        }
        String dayTip = String.valueOf(day);
        return Integer.parseInt(dayTip);
    }

    /**
     * month is 1-based and converted to Calendar's 0-based field; returns the month's last day as
     * yyyy-MM-dd.
     */
    public static String getMonthEndDate(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);

        // Calendar applies set fields lazily, so without resetting the day, a current day of 31
        // with month 2 requested would roll into March before getActualMaximum; day 1 keeps the
        // requested month.
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));

        return DateFormatter.formatWithPattern(cal.getTime(), "yyyy-MM-dd");
    }

    /**
     * Emits an object with recordtype 1 for the start date and, when an end date is set, a second
     * object with recordtype 2 sharing days, period and timestamps. Each object ends with a comma,
     * so the result is a fragment, not a complete JSON value.
     */
    public static String buildRecordJson(EmmeniaRecord calendarRecord) {
        String json = "";
        json += "{";
        json += "\"date\":\"" + calendarRecord.getRecordDate() + "\",";
        json += "\"recordtype\":\"1\",";
        json += "\"days\":\"" + calendarRecord.getPeriod() + "\",";
        json += "\"period\":\"" + calendarRecord.getSettingMonthPeriod() + "\",";
        json += "\"updatetime\":\"" + calendarRecord.getUpdateTime() + "\",";
        json += "\"createtime\":\"" + calendarRecord.getCreateTime() + "\"";
        json += "},";
        if (!TextUtils.isEmpty(calendarRecord.getRecordEndDate())) {
            json += "{";
            json += "\"date\":\"" + calendarRecord.getRecordEndDate() + "\",";
            json += "\"recordtype\":\"2\",";
            json += "\"days\":\"" + calendarRecord.getPeriod() + "\",";
            json += "\"period\":\"" + calendarRecord.getSettingMonthPeriod() + "\",";
            json += "\"updatetime\":\"" + calendarRecord.getUpdateTime() + "\",";
            json += "\"createtime\":\"" + calendarRecord.getCreateTime() + "\"";
            json += "},";
        }
        return json;
    }

    /**
     * Lists each day from since through until as yyyy-MM-dd. The one-day allowance in the loop
     * bound includes until itself, so equal inputs give one entry and since after until gives an
     * empty list. Returns null when either string fails to parse.
     */
    public static List<String> getDatesBetween(String since, String until) {
        try {
            List<String> days = new ArrayList<>();
            Calendar beginCal = Calendar.getInstance();
            Calendar endCal = Calendar.getInstance();
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            beginCal.setTime(df.parse(since)); /** 设置开始日期和结束日期 **/
            endCal.setTime(df.parse(until));
            while (beginCal.getTimeInMillis() < endCal.getTimeInMillis() + 60 * 60 * 24 * 1000) {
                days.add(df.format(beginCal.getTime()));
                beginCal.add(Calendar.DATE, 1);
            }
            return days;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void clearRecord(Context ctx, String clickDate) {
        EmmeniaDao calendarDatabase = new EmmeniaDao(ctx);
        calendarDatabase.deleteRecord(clickDate);
    }
    /**
     * Ends the record covering clickDate there, keyed by its create time. span is an inclusive day
     * count, so a start on the same day gives 0 + 1 = 1. Nothing is written when no record covers
     * clickDate.
     */
    public static void syncRecord(boolean isSync, Context ctx, String clickDate) {
        EmmeniaDao calendarDatabase = new EmmeniaDao(ctx);
        EmmeniaRecord afterRecord = calendarDatabase.getRecordCovering(Long.parseLong(clickDate));
        if (null != afterRecord) {
            String recordId = afterRecord.getCreateTime();
            long startCalculate = Long.parseLong(afterRecord.getRecordDate());
            long endCalculate = Long.parseLong(clickDate);
            int span = CalendarHelper.daysBetween(new Date(startCalculate), new Date(endCalculate)) + 1;
            calendarDatabase.updateRecordEndDate(isSync, recordId, String.valueOf(startCalculate), String.valueOf(endCalculate), String.valueOf(span));
        }
    }

    public static void saveRecord(boolean isSync, Context ctx, String recorddate, String recordtype, String days, String period, String updatetime, String createtime, String deletetime, String deletetxt) {
        EmmeniaDao calendarDatabase = new EmmeniaDao(ctx);
        calendarDatabase.insertRecord(isSync, recorddate, recordtype, days, period, updatetime, createtime, deletetime, deletetxt);
    }

    public static boolean isValidDate(String dateStr) {
        try {
            if (!TextUtils.isEmpty(dateStr)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // Strict parsing rejects day 30 in month 02 instead of rolling it into March; null
                // or empty input returns false without parsing.
                simpleDateFormat.setLenient(false);
                simpleDateFormat.parse(dateStr);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Ends the record EmmeniaDao returns as before clickDate at clickDate, refusing spans over 14
     * inclusive days. A start 13 days earlier gives 14 and is saved with isSync true; 14 days
     * earlier gives 15 and shows the dialog. Returns -2 on refusal and -1 after the update.
     */
    public static int applyRecord(Context ctx, String clickDate) {
        EmmeniaDao calendarDatabase = new EmmeniaDao(ctx);
        EmmeniaRecord afterRecord = calendarDatabase.getRecordBefore(Long.parseLong(clickDate));
        String recordId = afterRecord.getCreateTime();
        long startCalculate = Long.parseLong(afterRecord.getRecordDate());
        long endCalculate = Long.parseLong(clickDate);
        int span = CalendarHelper.daysBetween(new Date(startCalculate), new Date(endCalculate)) + 1;
        if (span > 14) {
            final DialogFactory.ConfirmDialog dialog = DialogFactory.createConfirmDialog(ctx, "提示",
                    ctx.getResources().getString(R.string.click_error_long), "确定", "");
            dialog.getConfirmButton().setVisibility(View.GONE);
            dialog.setCancelListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return -2;
        } else {
            calendarDatabase.updateRecordEndDate(true, recordId, String.valueOf(startCalculate), String.valueOf(endCalculate), String.valueOf(span));
            return -1;
        }
    }

    /**
     * A yyyy-MM-dd string that fails strict parsing gets its last two characters replaced by its
     * month's last day, e.g. day 31 in month 04 becomes 30; valid strings return unchanged. Year
     * and month are read from characters 0..4 and 5..7.
     */
    public static String normalizeDate(String clickDate) {
        if (!isValidDate(clickDate)) {
            String endDay = getMonthEndDate(Integer.parseInt(clickDate.substring(0, 4)), Integer.parseInt(clickDate.substring(5, 7)));
            String rightEnd = endDay.substring(endDay.length() - 2);
            clickDate = clickDate.substring(0, clickDate.length() - 2) + rightEnd;
        }
        return clickDate;
    }

    /**
     * Checks without writing: counts inclusive days from clickDate to the end date of the record
     * EmmeniaDao returns as after clickDate, or to now when that end date is empty. Over 14 shows
     * the same dialog as applyRecord and returns -2; otherwise it returns -1.
     */
    public static int checkPeriodLength(Context ctx, String clickDate) {
        EmmeniaDao calendarDatabase = new EmmeniaDao(ctx);
        EmmeniaRecord beforeRecord = calendarDatabase.getRecordAfter(Long.parseLong(clickDate));
        String recordId = beforeRecord.getCreateTime();
        String startTime = beforeRecord.getRecordEndDate();
        long startCalculate = startTime.isEmpty() ? System.currentTimeMillis() : Long.parseLong(startTime);
        long endCalculate = Long.parseLong(clickDate);
        int span = CalendarHelper.daysBetween(new Date(endCalculate), new Date(startCalculate)) + 1;
        if (span > 14) {
            final DialogFactory.ConfirmDialog dialog = DialogFactory.createConfirmDialog(ctx, "提示",
                    ctx.getResources().getString(R.string.click_error_long), "确定", "");
            dialog.getConfirmButton().setVisibility(View.GONE);
            dialog.setCancelListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return -2;
        } else {
            return -1;
        }
    }

    /**
     * Adds 280 calendar days to a yyyy-MM-dd date; returns null when parsing fails.
     */
    public static Date getDueDate(String LastClick) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = df.parse(LastClick);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.DATE, 280);
            date = c.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        return date;
    }
}
