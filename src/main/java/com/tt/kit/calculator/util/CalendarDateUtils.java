/*
 * Classifies calendar days for a cycle tracker and maintains the records behind them, using
 * EmmeniaDao for every stored record lookup and write. resolveStatus turns a query date into a
 * code from 1 to 5, based on a begin date, a cycle length and a period length. getDateStatus turns
 * a yyyy-MM-dd day into a code from 11 to 17, or 0, based on the stored records around it. Stored
 * dates travel as millisecond timestamps inside strings, and every day comparison uses the
 * whole-day offsets from daysBetween. The selection helpers show a one-button dialog and return -2
 * when a span exceeds 14 days, otherwise -1.
 */
package com.tt.kit.calculator.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.tt.kit.ResourceIds;
import com.tt.kit.calculator.EmmeniaDao;
import com.tt.kit.calculator.EmmeniaRecord;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarDateUtils {

	public static int resolveStatus(Context context, Date beginDate, Date queryDate,
			int multipleMonthPeriod, int settingPeriod) {
		// 5 is the fallback when no rule below matches, and it is returned at once when either
		// length is zero or negative.
		int status = 5;

		if(multipleMonthPeriod<=0 || settingPeriod<=0){
			return status;
		}
		
		Calendar calendar = Calendar.getInstance();
		Date currentDate = calendar.getTime();

		// 有效周期外显示
		long queryDayOffset = daysBetween(beginDate , queryDate);
		// Splits on whether today is more than one cycle past beginDate.
		if (daysBetween(beginDate , currentDate) > multipleMonthPeriod) {
			// Offsets are signed, so a query before beginDate gives a negative offset; the -14 and
			// -19..-10 tests therefore cover days up to 19 before the begin date.
			if (queryDayOffset>=0 && queryDayOffset<=settingPeriod-1) {
				status = 1;
			} else if (queryDayOffset == -14) {// 排卵日
				if (Math.abs(daysBetween(beginDate , queryDate)) > multipleMonthPeriod) {
					status = 5;
				} else {
					EmmeniaDao  emmeniaDao = new EmmeniaDao(context);
					// getPreviousEndDate yields a millisecond timestamp as a string; if that end
					// falls after the query date the day becomes 5, and an empty result keeps
					// status 2.
					String recordTime = emmeniaDao.getPreviousEndDate(beginDate.getTime());
					if(!TextUtils.isEmpty(recordTime)){
						if(Long.parseLong(recordTime)>queryDate.getTime()){
							status = 5;
						}else{
							status = 2;
						}
					}else{
						status = 2;
					}
					
				}
			} else if (queryDayOffset>=-19 && queryDayOffset<=-10) {
				if (Math.abs(daysBetween(beginDate , queryDate)) >= multipleMonthPeriod) {
					status = 5;
				} else {
					EmmeniaDao  emmeniaDao = new EmmeniaDao(context);
					String recordTime = emmeniaDao.getPreviousEndDate(beginDate.getTime());
					if(!TextUtils.isEmpty(recordTime)){
						if(Long.parseLong(recordTime)>queryDate.getTime()){
							status = 5;
						}else{
							status = 3;
						}
					}else{
						status = 3;
					}
				}	
			} else {
				// 超过周期需要进行处理
				calendar.add(Calendar.DAY_OF_MONTH, -1);
				Date tempQueryDate = calendar.getTime();
				// calendar now holds yesterday, so days counts from yesterday to the query. Java's
				// % keeps the sign of the dividend, so queries before yesterday give negative
				// cycleDays, which the -14 and -19..-10 tests depend on. Example: cycle 28 with a
				// query 30 days after yesterday gives cycleDays 2, which is status 4 when
				// settingPeriod is at least 3.
				int days = daysBetween(tempQueryDate,  queryDate);
				int cycleDays = -1;
				int mPeriod = multipleMonthPeriod;
				// An exact multiple of the cycle is measured again against today. It counts as day
				// 0 if the query is today, -1 (outside the period window) if the query is in the
				// past, and 0 if it is in the future. From here on tempQueryDate is today rather
				// than yesterday, which shifts the later daysBetween checks.
				if (days % mPeriod == 0) {
					calendar.add(Calendar.DAY_OF_MONTH, 1);
					tempQueryDate = calendar.getTime(); 
					String beginTime = DateFormatUtils.formatDate(tempQueryDate, "yyyy-MM-dd");
					String queryTime = DateFormatUtils.formatDate(queryDate, "yyyy-MM-dd");
					if(TextUtils.equals(beginTime, queryTime)){
						cycleDays = days % mPeriod;
					}else{
						if(queryDate.getTime()<System.currentTimeMillis()){
							cycleDays = -1;
						}else{
							cycleDays = days % mPeriod;
						}
					}
						
				} else {
					cycleDays = days % mPeriod;
				}
				if (cycleDays>=0 && cycleDays <= settingPeriod-1) {
					status = 4;
				} else if (cycleDays == -14) {// 排卵日
					if (Math.abs(daysBetween(tempQueryDate , queryDate)) > multipleMonthPeriod) {
						status = 5;
					} else {
						status = 2;
					}
				} else if (cycleDays>=-19 && cycleDays <= -10) {// 易孕期
					if (Math.abs(daysBetween(tempQueryDate ,  queryDate)) > multipleMonthPeriod) {
						status = 5;
					} else {
						status = 3;
					}
				} else if (cycleDays == mPeriod - 14) {// 排卵日
					status = 2;
				} else if (cycleDays>=mPeriod - 19&&cycleDays<=mPeriod-10) {// 易孕期
					// For cycles of 18 days or fewer with a query before the reference day, only
					// offsets -19 to -15 give 3; the rest of this window falls back to 5.
					if(multipleMonthPeriod<=18&&daysBetween(tempQueryDate,  queryDate)<0){
						int day = daysBetween(tempQueryDate,  queryDate);
						if (day<=-15&&day>=-19) {
							status = 3;
						}else{
							status = 5;
						}
					}else{
						status = 3;
					}	
				} else {
					status = 5;
				}
			}
		} else {// 周期内
			// Here day is measured from beginDate itself, so periodDay is the position within the
			// repeating cycle counted from the begin date.
			int day = daysBetween(beginDate, queryDate);
			int periodDay = day % multipleMonthPeriod;
			calendar.setTime(queryDate);

			Date date1 = calendar.getTime();// 查询日期
			int mPeriod = multipleMonthPeriod;
			// Queries later than exactly 24 hours before now take this branch; older ones go to
			// the else branch, which checks the previous record instead.
			if (date1.getTime() > System.currentTimeMillis() - 24 * 60 * 60 * 1000) {
				if (periodDay >= 0 && periodDay <= settingPeriod-1) {// 周期内
					EmmeniaDao  emmeniaDao = new EmmeniaDao(context);
					String recordTime = emmeniaDao.getNextEndDate(beginDate.getTime());
					if(!TextUtils.isEmpty(recordTime)){
						// getNextEndDate matters only while the query lies inside the first cycle:
						// if that recorded end comes before the query, the day shows 5 instead of
						// 4.
						if(day < multipleMonthPeriod && Long.parseLong(recordTime)<queryDate.getTime()){
							status = 5;
						}else{
							status = 4;
						}
					}else{
						status = 4;
					}	
				} else {
					if (periodDay == mPeriod - 14) {// 排卵日
						status = 2;
					} else if (periodDay>=mPeriod - 19
							&&periodDay<=mPeriod-10) {// 易孕期
						status = 3;
					} else {
						status = 5;
					}
				}	
			}else {
				// A periodDay of 0 on a different calendar day than beginDate means the two are a
				// whole number of cycles apart. It is forced to -1 so it is not counted as the
				// first period day. Example: cycle 28 with a query 28 days before beginDate gives
				// day -28, periodDay 0, then -1.
				if (periodDay == 0&&!TextUtils.equals(DateFormatUtils.formatDate(beginDate, "yyyy-MM-dd"), DateFormatUtils.formatDate(queryDate, "yyyy-MM-dd"))) {
					periodDay = -1;
				}

				if (periodDay >= 0 && periodDay <= settingPeriod-1) {
					status = 1;
				} else if (periodDay == -14) {// 排卵日
					if (Math.abs(daysBetween(beginDate , queryDate)) > multipleMonthPeriod) {
						status = 5;
					} else {
						EmmeniaDao  emmeniaDao = new EmmeniaDao(context);
						String recordTime = emmeniaDao.getPreviousEndDate(beginDate.getTime());
						if(!TextUtils.isEmpty(recordTime)){
							if(Long.parseLong(recordTime)>queryDate.getTime()){
								status = 5;
							}else{
								status = 2;
							}
						}else{
							status = 2;
						}
						
					}

				} else if (periodDay>=-19 && periodDay <= -10) {// 易孕期
					if (Math.abs(daysBetween(beginDate , queryDate)) > multipleMonthPeriod) {
						status = 5;
					} else {
						EmmeniaDao  emmeniaDao = new EmmeniaDao(context);
						String recordTime = emmeniaDao.getPreviousEndDate(beginDate.getTime());
						if(!TextUtils.isEmpty(recordTime)){
							if(Long.parseLong(recordTime)>queryDate.getTime()){
								status = 5;
							}else{
								status = 3;
							}
						}else{
							status = 3;
						}
					}
				} else if (periodDay == mPeriod - 14) {// 排卵日
					status = 2;
				} else if(periodDay>=mPeriod - 19 
						&& periodDay<=mPeriod-10) {// 易孕期
					
					if(multipleMonthPeriod<=18&&daysBetween(beginDate,  queryDate)<0){
						int day1 = daysBetween(beginDate,  queryDate);
						if(day1<=-15&&day1>=-19){
							status = 3;
						}else{
							status = 5;
						}
					}else{
						status = 3;
					}
				} else {
					status = 5;
				}
			}
		}

		return status;
	}

	/**
	 * Checks run in order and the first match wins: a record on the day gives 11, a record ending
	 * on it gives 12, and a day inside a record gives 13. Otherwise the nearest records before and
	 * after decide between 14 and 17. The result is 0 when the earlier record has no end or the
	 * date does not parse.
	 */
	public static int getDateStatus(String date, Context context) {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		try {

			long time = format.parse(date).getTime();
			EmmeniaDao emmeniaDao = new EmmeniaDao(context);

			int rtn = 0;

			//情况1.目标日落在某一天内(单日事件)
			boolean hasDate = emmeniaDao.hasRecordOnDate(time);
			if(hasDate){
				return 11;
			}
			
			//情况2.目标日为某一聚合事件最后一日
			boolean hasEndDate = emmeniaDao.hasRecordEndingOn(time);
			if(hasEndDate){
				return 12;
			}
			
			//情况3.目标日落在某一事件内
			boolean isInPeriod = emmeniaDao.isInPeriod(time);
			if(isInPeriod){
				return 13;
			}
			
			//情况4.查找目标日前后两个聚合事件
			EmmeniaRecord afterRecord = emmeniaDao.getRecordAfter(time);
			EmmeniaRecord beforeRecord = emmeniaDao.getRecordBefore(time);
			
			// 432000000L 为5天的毫秒数
			if (beforeRecord == null && afterRecord == null) {
				rtn = 14;
			} else if (beforeRecord != null && afterRecord == null) {
				String endDate = beforeRecord.getRecordEndDate();
				if(TextUtils.isEmpty(endDate)){
					rtn = 13;
				}else{
					long futureTime = Long.parseLong(endDate) + 432000000L;
					// Example: a previous end on day 10 with a query on day 16 gives 15 < 16, so
					// 14; a query on day 14 gives 15.
					rtn = futureTime < time ? 14 : 15;
				}
				
			} else if (beforeRecord == null && afterRecord != null) {
				SharedPreferences perf = context.getSharedPreferences("info", Context.MODE_PRIVATE);
				int during = perf.getInt("during", -1);
				
				// during comes from the "info" preferences and defaults to -1 when absent; the
				// lookahead is 5 days plus during days, so a missing value shortens it by one day.
				long futureTime = time + 432000000L + (24*3600*1000*during);
				
				rtn = futureTime > Long.parseLong(afterRecord.getRecordDate()) ? 16 : 14;
			} else if (beforeRecord != null && afterRecord != null) {
				SharedPreferences perf = context.getSharedPreferences("info", Context.MODE_PRIVATE);
				int during = perf.getInt("during", -1);

				String endRecordTime = beforeRecord.getRecordEndDate();
				if(TextUtils.isEmpty(endRecordTime)){
					rtn = 0;
				}else{
					long previousEndTime = Long.parseLong(beforeRecord.getRecordEndDate());
					long nextStartTime = Long.parseLong(afterRecord.getRecordDate());

					// Backward means the query is at most 5 days after the previous end; forward
					// means the next start is at most 5 days after the query. Example: end on day
					// 10, query on day 13 and next start on day 25 give true and false, so 15.
					boolean canExtendBackWards = previousEndTime + 432000000L >= time ? true : false;
					boolean canExtendForwards = time + 432000000L >= nextStartTime ? true : false;
					
					Logger.log("hhh---,clickTime...canExtendBackward..."+canExtendBackWards+"...canExtendForward..."+canExtendForwards);

					if (canExtendBackWards && canExtendForwards) {
						rtn = 17;
					} else if (canExtendBackWards && !canExtendForwards) {
						rtn = 15;
					} else if (!canExtendBackWards && canExtendForwards) {
						rtn = 16;
					} else {
						// Neither 5-day reach applies here, so the wider lookahead of 5 plus
						// during days decides between 16 and 14.
						boolean canResetEnd = time + 432000000L + (24 * 3600 * 1000 * during) > nextStartTime ? true
								: false;
						rtn = canResetEnd ? 16 : 14;
					}
				}
			}

			return rtn;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * 获取日期之间跨天数
	 */
	public static int daysBetween(Date smdate, Date bdate) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(smdate);
		long time1 = calendar.getTimeInMillis();
		calendar.setTime(bdate);
		long time2 = calendar.getTimeInMillis();
		// Subtracting millis and dividing by 86400 gives thousandths of a day; the branches below
		// floor that to whole days, rounding negatives down rather than toward zero. Example: 36
		// hours forward gives 1500 and then 1; 36 hours back gives -1500 and then -2; anything
		// from -1 to -1000 gives -1.
		long between_days = (time2 - time1) / 86400L;
		long days1;
		if(between_days<0&&between_days>-1000){
			days1 = -1L;
		}else if(between_days<-1000){
			days1 = between_days % 1000L == 0 ? between_days / 1000L : between_days / 1000L - 1L;
		}else{
			days1 = between_days / 1000L;
		}
		return Integer.parseInt(String.valueOf(days1));
	}

	/**
	 * 获取月份的最后一天
	 */
	public static String lastDayOfMonth(int year, int month) {
		// month is 1-based and is converted for Calendar's 0-based field. Example: month 2 in a
		// leap year yields day 29.
		Calendar cal = Calendar.getInstance();
		// 设置年份
		cal.set(Calendar.YEAR, year);
		// 设置月份
		cal.set(Calendar.MONTH, month - 1);
		// The day is set to 1 before asking for the maximum, so that a current day such as the
		// 31st cannot roll the lenient calendar into the next month.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// 获取某月最大天数
		int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// 设置日历中月份的最大天数
		cal.set(Calendar.DAY_OF_MONTH, lastDay);
		// 格式化日期
		return DateFormatUtils.formatDate(cal.getTime(), "yyyy-MM-dd");
	}
	
	/**
	 * 获取所有在两个日期之间的日期
	 */
	public static List<String> listDates(String begin, String end) {
		List<String> dates = null;
		try {
			dates = new ArrayList<String>();
			Calendar calBegin = Calendar.getInstance();
			Calendar calEnd = Calendar.getInstance();
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			calBegin.setTime(df.parse(begin));
			calEnd.setTime(df.parse(end));
			// Comparing against end plus one day makes the range include both ends; a begin after
			// end gives an empty list, and an unparseable string gives null rather than a list.
			while (calBegin.getTimeInMillis() < calEnd.getTimeInMillis() + 24 * 3600 * 1000) {
				// 填充日期
				dates.add(df.format(calBegin.getTime()));
				// 加一天
				calBegin.add(Calendar.DAY_OF_MONTH, 1);
			}
		} catch (ParseException e) {
			e.printStackTrace();
			dates = null;
		}
		return dates;
	}
	/**
	 * 根据日期删除记录
	 */
	public static void removeRecord(Context context,String startTime) {
		EmmeniaDao emmeniaDao = new EmmeniaDao(context);
		emmeniaDao.deleteRecord(startTime);
	}
	/**
	 * 修改或插入结束日期
	 */
	public static void updateRecord(boolean b,Context context,String endDate){
		EmmeniaDao emmeniaDao = new EmmeniaDao(context);
		// endDate is a millisecond timestamp string; when no stored record covers it, nothing is
		// written. The stored day count is inclusive, so a record from day 1 to day 5 stores 5.
		EmmeniaRecord emmeniaRecord = emmeniaDao
				.getRecordCovering(Long.parseLong(endDate));
		if (emmeniaRecord != null) {
			String createTime = emmeniaRecord.getCreateTime();
			long beginTime = Long.parseLong(emmeniaRecord.getRecordDate());
			long endTime = Long.parseLong(endDate);
			Date beginData = new Date(beginTime);
			Date endData = new Date(endTime);
			int days = daysBetween(beginData, endData)+1;
			//更新
			emmeniaDao.updateRecordEndDate(b,createTime, String.valueOf(beginTime),
					String.valueOf(endTime), String.valueOf(days));
		}
	}
	/**
	 * 月经记录表
	 */
	public static void insertRecord(boolean b,Context context, String userId, String recordDate,
			String recordEndDate, String rocordDuration, String duration,
			String montDuration, String updateTime, String createTime) {
		EmmeniaDao emmeniaDao = new EmmeniaDao(context);
		emmeniaDao.insertRecord(b,userId, recordDate, recordEndDate, rocordDuration,
				duration, montDuration, updateTime, createTime);
	}
	/**
	 * yyyy-MM-dd格式的日期类型判断 
	 */
	public static boolean isValidDate(String date){
		
		boolean convertSuccess=true;
		 if(TextUtils.isEmpty(date)){
			 return false;
		 }
		// 指定日期格式为四位年/两位月份/两位日期，注意yyyy/MM/dd区分大小写；  
		 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");  
		 try {
		// 设置lenient为false.  否则SimpleDateFormat会比较宽松地验证日期，比如2007/02/29会被接受，并转换成2007/03/01  
		 format.setLenient(false);  
		 // parse(String) accepts a valid leading date and ignores any trailing text.
		 format.parse(date);  
		 } catch (Exception e) {  
		 e.printStackTrace();  
		 // 如果throw java.text.ParseException或者NullPointerException，就说明格式不对  
		 convertSuccess=false;  
		 }  
		 return convertSuccess;
		
	}
	/**
	 * 日历选择的在上次结束的时间范围内和次日的范围内的规则判断
	 */
	public static int handleSelection(Context context,String date){
		EmmeniaDao emmeniaDao = new EmmeniaDao(context);
		// date must be a millisecond timestamp with a stored record before it, because the result
		// is used without a null check. The span from that record's start to date is counted
		// inclusively. Over 14 days shows the error dialog and leaves the record unchanged;
		// otherwise the new end date is written and -1 is returned.
		EmmeniaRecord emmeniaRecord = emmeniaDao.
				getRecordBefore(Long.parseLong(date));
		String createTime = emmeniaRecord.getCreateTime();
		long beginTime = Long.parseLong(emmeniaRecord.getRecordDate());
		long endTime = Long.parseLong(date);
		Date beginData = new Date(beginTime);
		Date endData = new Date(endTime);
		int days = (int) CalendarDateUtils.daysBetween(beginData, endData)+1;
		if(days>14){
			PickerBuilder.Builder confirmDialog =   PickerBuilder.create(context,"提示",context.getResources().getString(ResourceIds.StringIds.click_error_long),"确定","");
			confirmDialog.getCancelButton().setVisibility(View.GONE);
			confirmDialog.setConfirmListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
				}
			});
			confirmDialog.show();
			return -2;
		}
			//更新
			emmeniaDao.updateRecordEndDate(true,createTime, String.valueOf(beginTime),
					String.valueOf(endTime), String.valueOf(days));		
		return -1;
	}

	/**
	 * 生成完整日期
	 * @return 2017-02-01
	 */
	public static String padToFullDate(String date){
		boolean result = isValidDate(date);
		if(!result){
			// Only invalid strings are rewritten. Year and month are read from fixed yyyy-MM-dd
			// positions, and the last two characters are replaced with that month's last day, so
			// day 31 in month 04 becomes 30.
			int year = Integer.parseInt(date.substring(0,4));
			int month = Integer.parseInt(date.substring(5,7));
			String tempDate = lastDayOfMonth(year,month);
			tempDate = date.substring(0,date.length() - 2) + tempDate.substring(tempDate.length() - 2);
			date = tempDate;
		}
		return date;
	}

	/**
	 *判断日历点击的日期是否在记录的时间范围内
	 * @return 失败返回-2,否则返回-1
	 */
	public static int checkRangeLimit(Context context, String date) {
		EmmeniaDao emmeniaDao = new EmmeniaDao(context);
		EmmeniaRecord emmeniaRecord = emmeniaDao.
				getRecordAfter(Long.parseLong(date));
		String createTime = emmeniaRecord.getCreateTime();
		String endDate = emmeniaRecord.getRecordEndDate();
		// A record with an empty end date is measured up to now. The span runs from the clicked
		// date to that end, counted inclusively; unlike handleSelection, nothing is written when
		// it stays within 14 days.
		long endTime = !endDate.isEmpty() ? Long.parseLong(endDate) : System.currentTimeMillis();
		long beginTime = Long.parseLong(date);
		Date beginData = new Date(beginTime);
		Date endData = new Date(endTime);
		int days = (int) CalendarDateUtils.daysBetween(beginData, endData)+1;
		if(days>14){
			PickerBuilder.Builder confirmDialog =   PickerBuilder.create(context,"提示",context.getResources().getString(ResourceIds.StringIds.click_error_long),"确定","");
			confirmDialog.getCancelButton().setVisibility(View.GONE);
			confirmDialog.setConfirmListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
				}
			});
			confirmDialog.show();
			return -2;
		}
		return -1;
	}
}
