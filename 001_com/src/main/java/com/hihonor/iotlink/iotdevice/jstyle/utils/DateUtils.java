/*
 * Date and time helpers built on SimpleDateFormat in the device's default time zone. They parse
 * strings to epoch values, take minute differences, shift times by minutes or days, and format
 * results. Most methods build a new formatter for each call, while getDefaultLongMi and
 * getSleepStartTime use the static format. getDefaultLongMi is synchronized on the class. Parse
 * failures are caught and turned into fallback values such as 0, -1, the current time or an empty
 * string, and are not thrown.
 */
package com.hihonor.iotlink.iotdevice.jstyle.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    private static final String TAG = "DateUtils";

    public static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINESE);

    private static final long oneMinMillis = 60 * 1000;

    public static final String Format = "yyyy-MM-dd HH:mm:ss";

    public static synchronized long getDefaultLongMi(String date) {
        // If parsing fails, this returns the current time, since currentTime keeps its initial new
        // Date().
        Date currentTime = new Date();
        try {
            currentTime = format.parse(date);
        } catch (Exception ex) {
        }
        return currentTime.getTime();
    }


    /**
     * Epoch seconds of a yyyy-MM-dd HH:mm:ss string, or -1 if it does not parse.
     */
    public static int getSecondMill(String date){
        long second;
        try {
            SimpleDateFormat myFmt2 = new SimpleDateFormat(Format,Locale.CHINESE);
            second = myFmt2.parse(date).getTime()/1000;
            return (int)second;
        } catch (Exception e) {
            return -1;
        }
    }


    public static int getSecondMillForTime(String date, String nowDate){
        long second;
        try {
            SimpleDateFormat myFmt2 = new SimpleDateFormat(Format,Locale.CHINESE);
            SimpleDateFormat myFmt3 = new SimpleDateFormat("HH:mm",Locale.CHINESE);
            myFmt3.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            // An HH:mm string alone parses to that clock time on 1970-01-01 in UTC+8, so adding
            // 8 hours gives the time of day in seconds in any zone: 21:30 gives 77400.
            second = myFmt3.parse(date).getTime()/1000;
            int s = (int)second;
            int s2 = 20*3600;
            int s3 = 24*3600;
            // Times strictly between 20:00 and 24:00 go on the date from getSleepStartTime. All
            // others go on nowDate itself.
            if (s2 < s+8*3600 && s+8*3600 < s3){
                String time = getSleepStartTime(nowDate+" 00:00:00");
                return (int)(myFmt2.parse(time + " " + date + ":00").getTime()/1000);
            }else {
                second = myFmt2.parse(nowDate + " " + date + ":00").getTime()/1000;
                return (int)second;
            }
        } catch (Exception e) {
            return -1;
        }
    }


    /**
     * Returns a yyyy-MM-dd date string, or an empty string on failure. For a midnight input,
     * setting the 12-hour field to -24 on the lenient calendar moves back one day, so the previous
     * date is returned.
     */
    public static String getSleepStartTime(String date){
        String startTimeString = "";
        try {
            SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINESE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            calendar.set(Calendar.HOUR, -24);
            Date startTime = calendar.getTime();
            startTimeString = myFmt2.format(startTime);
            return startTimeString;
        } catch (Exception e) {
            return startTimeString;
        }
    }


    /**
     * Whole minutes from start to curr, truncated toward zero and negative when curr is earlier.
     * Returns 0 if either string fails to parse.
     */
    public static int get5MIndexer(String curr,String start) {
        int indexer=0;
        try {
            SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINESE);
            Date date=myFmt2.parse(curr);
            Date date2=myFmt2.parse(start);
            long min=(date.getTime()-date2.getTime())/oneMinMillis;
            indexer=(int)min;

        } catch (Exception ex) {

        }
        return indexer;
    }
    //从20:00起第count分钟的时间
    public static String getCountTimeer(int count){
        // Parsing 20:00 alone gives that time on 1970-01-01. Formatting back to HH:mm wraps past
        // midnight, so count 300 gives 01:00 and count 1439 gives 19:59. The 1000L keeps the
        // multiplication in long.
        long timeMill = 0L;
        SimpleDateFormat myFmt2 =  new SimpleDateFormat("HH:mm",Locale.CHINESE);
        try {
            long startTimeMill = myFmt2.parse("20:00").getTime();
            timeMill = count*60*1000L+startTimeMill;
        } catch (Exception ex) {

        }
        return myFmt2.format(new Date(timeMill));
    }

    //判断两个时间是否在同一天
    public  static  boolean isTonToday(String strTime,String strData){
        // Both strings must be yyyy-MM-dd HH:mm:ss. Returns true only when year, month and day
        // match in the default zone, and false if either fails to parse.
        Calendar calEnd = Calendar.getInstance();
        Calendar calstart = Calendar.getInstance();
        SimpleDateFormat format2 = new SimpleDateFormat(Format,Locale.CHINESE);
        Date dateEnd;
        Date dateStart;
        boolean temp=false;
        try {
            dateEnd = format2.parse(strTime);
            dateStart = format2.parse(strData);
            calEnd.setTime(dateEnd);
            calstart.setTime(dateStart);
            if (calEnd.get(Calendar.YEAR) == calstart.get(Calendar.YEAR)
                    && (calEnd.get(Calendar.MONTH) + 1) == (calstart
                    .get(Calendar.MONTH) + 1)
                    && calEnd.get(Calendar.DAY_OF_MONTH) == calstart
                    .get(Calendar.DAY_OF_MONTH)
                    ) {
                temp=true;
            }
        } catch (ParseException e) {

        }
        return temp;
    }



    /**
     * Inclusive at both ends. Returns false if any of the three strings fails to parse.
     */
    public static boolean isTimeIn(String nowtime,String startTime, String endTime ) {

        boolean result = false;
        long nowtimeMills=0;
        long startMills=0;
        long endMills=0;
        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINESE);
            cal.setTime(myFmt2.parse(startTime));
            startMills = cal.getTimeInMillis();
            cal.setTime(myFmt2.parse(endTime));
            endMills = cal.getTimeInMillis();
            cal.setTime(myFmt2.parse(nowtime));
            nowtimeMills=cal.getTimeInMillis();

        } catch (Exception ex) {

            return result;
        }
        if(startMills<=nowtimeMills&&nowtimeMills<=endMills){
            result=true;
            return result;
        }
        return result;
    }

    /**
     * Minutes from sdate to edate, computed as edate minus sdate under the given pattern and
     * truncated toward zero. Returns 0 if either fails to parse. With HH:mm both fall on one day,
     * so 22:30 to 23:15 gives 45, while 23:50 to 00:10 gives -1420.
     */
    public static int getMFomat(String sdate,String edate,String pattern){
        SimpleDateFormat myFmt2 = new SimpleDateFormat(pattern,Locale.CHINESE);
        int min=0;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(myFmt2.parse(edate));
            long time1 = calendar.getTimeInMillis();
            calendar.setTime(myFmt2.parse(sdate));
            long time2 = calendar.getTimeInMillis();
            long betweenMilles=time1-time2;
            min=(int) (betweenMilles/oneMinMillis);
        } catch (Exception e) {
        }
        return min;
    }

    public static int getGapMinutesone(String strStartDate,String strEndDate) {
        int MilliSec = 0;
            Date dataOne = null;
            Date dataTwo = null;
        long startTime = 0;
        long endTime = 0;
            try {
                // Both strings are cut to 16 characters, yyyy-MM-dd HH:mm, before parsing. If either
                // fails, the result is 0.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINESE);
                dataOne = sdf.parse(strStartDate.substring(0,16));
                startTime = dataOne.getTime();
                dataTwo = sdf.parse(strEndDate.substring(0,16));
                endTime = dataTwo.getTime();
            } catch (Exception e) {
                return 0;
            }
        MilliSec=(int)((endTime-startTime)/oneMinMillis);
        return MilliSec;
    }

    public static String getToday(String format){
        SimpleDateFormat sDateFormat = new SimpleDateFormat(format,
                new Locale("en"));
        return sDateFormat.format(new Date(
                System.currentTimeMillis()));
    }

    public static String getTime(String timeSmp,String format){
        // timeSmp is epoch seconds as a decimal string. It is multiplied by 1000L after the int
        // parse, and input that is not numeric throws NumberFormatException.
        int timeT = Integer.parseInt(timeSmp);
        long timeL = timeT * 1000L;
        SimpleDateFormat sDateFormat = new SimpleDateFormat(format,
                new Locale("en"));
        return sDateFormat.format(new Date(timeL));
    }


    public static String getFormatTimeString(long time) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINESE);
        return sDateFormat.format(new Date(time));
    }

    public static String getFormatTimeString(long time, String format) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(format,Locale.CHINESE);
        String result = "";
        // Exceptions from formatting are caught and give an empty string.
        try {
            result = sDateFormat.format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    //获取当天的前一天20:00:00
    public static String TimeLastDay20() {
        String shijian = "yyyy-MM-dd HH:mm:ss";
        DateFormat sdf = new SimpleDateFormat(shijian);
        // Today's date at 20:00:00, stepped back one calendar day. The output formatter uses the
        // default locale, not the Chinese locale used elsewhere.
        long currentTime = getDefaultLongMi(getFormatTimeString(System.currentTimeMillis(),"yyyy-MM-dd")+" 20:00:00");
        // 创建一个时期显示对象
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(currentTime));// 设置当前日期
        calendar.add(Calendar.DAY_OF_MONTH, -1);// 设置为前一天
        Date date = new Date(calendar.getTime().getTime());// 前一天日期
        return sdf.format(date);// 返回前一天
    }

    //获取指定时间的前一天同一时刻
    public static String TimeLastDay20(String time) {
        String shijian = "yyyy-MM-dd HH:mm:ss";
        DateFormat sdf = new SimpleDateFormat(shijian);
        // If time fails to parse, getDefaultLongMi falls back to now, so the result is this moment
        // one day earlier.
        long currentTime = getDefaultLongMi(time);
        // 创建一个时期显示对象
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(currentTime));// 设置当前日期
        calendar.add(Calendar.DAY_OF_MONTH, -1);// 设置为前一天
        Date date = new Date(calendar.getTime().getTime());// 前一天日期
        return sdf.format(date);// 返回前一天
    }

    /**
     * 功能描述 :在时间上加 num 分钟
     **/
    public static String addfive(int num, String time,String pattern){
        // Parses and formats with the same pattern, so adding 1 to 01:00:30 in yyyy-MM-dd HH:mm:ss
        // gives 01:01:30. A negative num moves the time back. A time that does not parse gives an
        // empty string.
        SimpleDateFormat  s = new SimpleDateFormat(pattern,Locale.CHINESE);
        Date date=null;
        Date date1 = null;
        try {
            date = s.parse(time);
            long startTime = date.getTime();
            date1 = new Date(startTime+num*oneMinMillis);

        } catch (Exception ex) {

        }
        return date1 == null ? "" : s.format(date1);
    }

    /**在HH:mm时间上加 num 分钟**/
    public static String addfive_or_one(int num, String time) {
        // Only HH:mm is kept, so the result wraps past midnight: 2 minutes after 23:59 gives
        // 00:01. A time that does not parse gives an empty string.
        SimpleDateFormat  s = new SimpleDateFormat("HH:mm",Locale.CHINESE);
        Date date=null;
        Date date1=null;
        try {
            date = s.parse(time);
            date1 = new Date(date.getTime()+num*oneMinMillis);
        } catch (Exception ex) {

        }
        return date1 == null ? "" : s.format(date1);
    }
}
