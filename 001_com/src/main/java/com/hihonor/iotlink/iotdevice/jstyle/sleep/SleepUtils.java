/*
 * Turns one night of minute-by-minute sleep readings into runs of equal sleep level, then picks
 * which runs count as the main sleep. Getdata2 is the entry point. newdataOneMinute2 fills short
 * gaps with 1111 entries, and each reading is placed in a 1440-slot array of minutes counted from
 * 20:00 on the day before the given date. SleepDataAll1 then splits that array at -1 gaps into
 * segments of Sleepfordata runs with HH:mm begin and end times. The other methods work on those
 * segment lists: they measure gaps between neighbouring segments, flag short segments through
 * setLingXin, and choose segments by gap and span.
 */
package com.hihonor.iotlink.iotdevice.jstyle.sleep;

import android.text.TextUtils;

import com.hihonor.iotlink.iotdevice.jstyle.utils.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SleepUtils {
    private static final String TAG = "SleepUtils";

    //判断集合中相邻两个时间段之间，有没有一个间隔超过 time 分钟
    public static boolean AllDifferenceOfTwoHours(List<List<Sleepfordata>> dates, int time) {
        // Compares the last run's end time of each segment with the first run's begin time of the
        // next one. The check stops at the first pair whose gap is larger than time. For example,
        // an end of 01:10 and a begin of 03:30 give 140, so a time of 120 returns true. An empty
        // or single-segment list returns false.
        boolean isLong = false;
        for (int i = 0; i < dates.size(); i++) {
            // Stops at the last segment so that dates.get(i + 1) stays in range.
            if (i + 1 > dates.size() - 1) {
                break;
            }
            String endTime = dates.get(i).get(dates.get(i).size() - 1).getEndtime();
            String beginTime = dates.get(i + 1).get(0).getBegintime();
            int differenceOfTwoHours = minutesTo(endTime, beginTime);
            if (Math.abs(differenceOfTwoHours) > time) {
                isLong = true;
                break;
            }
        }
        return isLong;
    }

    //将集合中所有不计数（睡眠时间小于60分钟）的标记出来
    public static List<List<Sleepfordata>> ALLdataLingxing(List<List<Sleepfordata>> dataLists) {
        // Returns a new outer list in the same order. Segments with fewer than 60 counted minutes
        // are replaced by the list from sleepfordata, and the others are added unchanged.
        List<List<Sleepfordata>> data = new ArrayList<>();
        for (int i = 0; i < dataLists.size(); i++) {
            if (islingxing(dataLists.get(i))) {
                data.add(sleepfordata(dataLists.get(i), i));
            } else {
                data.add(dataLists.get(i));
            }
        }
        return data;
    }

    //将一个不计数的集合标记出来
    public static List<Sleepfordata> sleepfordata(List<Sleepfordata> list, int index) {
        // The new list holds the same Sleepfordata objects as the input, so the caller's entries
        // are flagged too.
        List<Sleepfordata> data = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Sleepfordata sdata = list.get(i);
            sdata.setLingXin(true);
            data.add(sdata);
        }
        return data;
    }

    //判断其中一个时间段内是否有不计时的时间段
    public static boolean islingxing(List<Sleepfordata> list) {
        boolean is = false;
        int countall = 0;
        for (int i = 0; i < list.size(); i++) {
            // Adds up the minutes of every run in the segment. For example, runs of 20 and 30
            // total 50, which returns true. A total of exactly 60 returns false, and an empty list
            // totals 0 and returns true.
            countall = countall + list.get(i).getCount();
        }
        if (countall < 60)
            return true;
        else
            return is;
    }

    //判断无数据时间段是否都不计时、
    public static boolean isAllLingXing(List<List<Sleepfordata>> dataLists) {
        // Returns false as soon as any segment totals more than 60 minutes. It returns true only
        // when there is at least one segment and none exceeds 60. An empty list returns false.
        boolean isAll = false;
        for (int i = 0; i < dataLists.size(); i++) {
            int countall = 0;
            for (int j = 0; j < dataLists.get(i).size(); j++) {
                countall = countall + dataLists.get(i).get(j).getCount();
            }
            if (countall > 60)
                return false;
            isAll = true;
        }
        return isAll;
    }

    //将一个时间集合进行合并
    public static List<List<Sleepfordata>> SleepDataAll1(int data[]) {
        // Takes minute slots counted from 20:00, where -1 means no reading. The array is rewritten
        // in place: every value other than -1 is replaced by ResolveData.getSleepLevelerOneMinute
        // of it, so the caller's array changes.
        List<List<Sleepfordata>> list = new ArrayList<List<Sleepfordata>>();
        List<Sleepfordata> sdList = null;
        Sleepfordata sdate = null;
        /**
         * 先用flag 把是否开始的条件弄清楚 true=开始 false=关闭
         */
        boolean flag = false;

        // Position in sdList of the run now being extended. It resets to 0 with each new segment
        // and goes up by one each time a run is appended, so it points at the segment's last run.
        int chuxianxieya = 0;
        //第一次遍历
        for (int i = 0; i < data.length; i++) {
            if (data[i] != -1) {
                data[i] = ResolveData.getSleepLevelerOneMinute(data[i]);
            }
            // The last slot is converted but is never added to a run. Breaking here keeps data[i +
            // 1] in range.
            if (i + 1 == data.length) {
                break;
            }
            // A reading in slot 0 opens the first segment, because no preceding -1 exists to
            // trigger the check below.
            if (i == 0 && data[i] != -1) {
                flag = true;
                sdList = new ArrayList<>();
                sdate = null;
                chuxianxieya = 0;
            }
            // A -1 followed by a reading starts a new segment: the segment built so far is stored
            // if it is not empty, and a fresh one begins. For example, levels A A -1 B B B give
            // segments [A, count 2] and [B, count 2], because the final slot is skipped.
            if (data[i] == -1 && data[i + 1] != -1) {
                flag = true;
                if (sdList != null) {
                    if (sdList.size() > 0) {
                        list.add(sdList);
                    }
                    sdList = new ArrayList<>();
                } else {
                    sdList = new ArrayList<>();
                }
                sdate = null;
                chuxianxieya = 0;
            }
            if (data[i] != -1) {
                if (sdList != null) {
                } else {
                    continue;
                }
                // The first reading of a segment opens a run at its minute with count 1. add is
                // true only when the converted level equals 1111.
                if (flag) {
                    sdate = new Sleepfordata();
                    sdate.setIndex(data[i]);
                    sdate.setAdd(1111 == data[i]);
                    sdate.setBegintime(DateUtils.getCountTimeer((i - 0)));
                    sdate.setCount(1);
                    sdList.add(sdate);
                    flag = false;
                } else {
                    if (sdList != null && sdList.size() != 0) {
                        // The same level extends the current run: its end moves to this minute and
                        // its count goes up by one. A different level ends the current run at this
                        // minute and opens a new run at the same minute, so neighbouring runs
                        // share a boundary time.
                        if (data[i] == sdList.get(chuxianxieya).getIndex()) {
                            sdList.get(chuxianxieya).setEndtime(DateUtils.getCountTimeer((i - 0)));
                            sdList.get(chuxianxieya).setCount(sdList.get(chuxianxieya).getCount() + 1);
                        } else {
                            sdList.get(chuxianxieya).setEndtime(DateUtils.getCountTimeer((i - 0)));
                            sdate = new Sleepfordata();
                            sdate.setIndex(data[i]);
                            sdate.setAdd(1111 == data[i]);
                            sdate.setBegintime(DateUtils.getCountTimeer((i - 0)));
                            sdate.setCount(1);
                            sdList.add(sdate);
                            chuxianxieya++;
                        }

                    }
                }
            }
        }
        // Stores the segment still open when the loop ends. The second pass then sets each
        // segment's last end time to its begin time plus count minutes. In the A A -1 B B B
        // example, A ends at 20:02 and B at 20:05.
        if (sdList != null && sdList.size() != 0) {
            list.add(sdList);//穿入最后一个信息
            //第二次遍历
            for (int i = 0; i < list.size(); i++) {
                String time = list.get(i).get(list.get(i).size() - 1).getBegintime();
                // getBegintime returns an empty string for an unset time, and such runs are
                // skipped.
                if (TextUtils.isEmpty(time)) {
                    continue;
                }
                int count = list.get(i).get(list.get(i).size() - 1).getCount();
                time = DateUtils.addfive_or_one(count, time);

                list.get(i).get(list.get(i).size() - 1).setEndtime(time);

            }
        }
        return list;
    }

    // 将相邻两条间隔 2~60 分钟的数据按分钟补齐
    public static List<SleepData> newdataOneMinute2(List<SleepData> list) {
        // Where the next reading is 2 to 60 minutes later, this copies the current reading and
        // then inserts one SleepData with value 1111 and add set to true for each missing minute.
        // For example, readings at 01:00 and 01:04 produce three fillers, at 01:01, 01:02 and
        // 01:03. Gaps of 1 minute or over 60 minutes are left as they are.
        List<SleepData> datanewall = new ArrayList<SleepData>();
        for (int i = 0; i < list.size(); i++) {
            //值大于5时用下一条的值矫正
            if (Integer.parseInt(list.get(i).getDateString()) > 5 && i + 1 < list.size()) {
                list.get(i).setDateString(list.get(i + 1).getDateString());

            }
            if (i + 1 == list.size()) {
                datanewall.add(list.get(i));
                break;
            } else {
                SleepData data_old = list.get(i);
                SleepData data_new = list.get(i + 1);
                // Both times are cut to minute precision, so seconds play no part in the gap.
                long differenceOfTwoHours = DateUtils.getGapMinutesone(data_old.getCurrTime(), data_new.getCurrTime());
                if (differenceOfTwoHours > 1 && differenceOfTwoHours <= 60) {
                    datanewall.add(list.get(i));
                    for (int j = 0; j < differenceOfTwoHours - 1; j++) {
                        SleepData data = new SleepData();
                        data.setDateString("1111");
                        data.setAdd(true);
                        data.setCurrTime(DateUtils.addfive((j + 1), data_old.getCurrTime(), "yyyy-MM-dd HH:mm:ss"));
                        datanewall.add(data);
                    }
                } else {
                    datanewall.add(list.get(i));
                }
            }
        }
        return datanewall;
    }

    public static List<List<Sleepfordata>> Getdata2(List<SleepData> list, String time, boolean isdata, boolean remTest) {
        // One slot for each minute of a 24-hour window. -1 marks minutes with no reading.
        int[] data = new int[1440];
        Arrays.fill(data, -1);

        for (SleepData sleepData : newdataOneMinute2(list)) {
            String time2 = sleepData.getCurrTime();
            // Adding 1440 moves 20:00 of the previous evening to slot 0. For example, 23:30 that
            // evening is -1230 minutes from time's 20:00, which gives slot 210. Readings outside
            // the window are dropped, and so is a failed parse, since 0 becomes slot 1440.
            int index = DateUtils.get5MIndexer(time2, time + " 20:00:00") + 1440;
            if (index < 0 || index > 1439) {
                continue;
            }
            // A later reading in the same minute overwrites the earlier one.
            data[index] = Integer.parseInt(sleepData.getDateString());
        }
        return SleepDataAll1(data);
    }

    public static List<Sleepfordata> LongdataSleepfordata(List<List<Sleepfordata>> dates) {
        // Compares the span of each neighbouring pair, from first begin to last end, parsed as
        // HH:mm. Each segment is measured against the longest one before it, and the later
        // segment wins when its span is at least that of the longest so far. For example, spans of
        // 120, 90 and 60 return the first segment. With fewer than two segments the result is an
        // empty list.
        List<Sleepfordata> data = new ArrayList<>();
        for (int i = 0; i < dates.size(); i++) {
            if (i + 1 > dates.size() - 1) {
                break;
            }
            List<Sleepfordata> longest = i == 0 ? dates.get(i) : data;
            String time1 = longest.get(0).getBegintime();
            String time2 = longest.get(longest.size() - 1).getEndtime();
            String time3 = dates.get(i + 1).get(0).getBegintime();
            String time4 = dates.get(i + 1).get(dates.get(i + 1).size() - 1).getEndtime();
            int int1 = minutesTo(time1, time2);
            int int2 = minutesTo(time3, time4);
            data = Math.abs(int1) <= Math.abs(int2) ? dates.get(i + 1) : longest;
        }
        return data;
    }
    public static List<List<Sleepfordata>> ResetSleepfordata(List<List<Sleepfordata>> dates, int time) {
        List<List<Sleepfordata>> data = new ArrayList<>();
        List<List<Sleepfordata>> ma = new ArrayList<>();
        List<List<Sleepfordata>> mi = new ArrayList<>();
        List<Sleepfordata> datas = new ArrayList<>();
        // With exactly two segments the one with the longer span wins, and ma and mi stay empty.
        if (2 == dates.size()) {
            data.add(LongdataSleepfordata(dates));
        } else {
            for (int i = 0; i < dates.size() + 1; i++) {
                if (i + 1 > dates.size() - 1) {
                    break;
                }
                String time1 = dates.get(i).get(dates.get(i).size() - 1).getEndtime();
                String time2 = dates.get(i + 1).get(0).getBegintime();
                int difference = minutesTo(time1, time2);
                // Collects segments followed by a gap of more than time minutes. A segment
                // already present is not added again.
                if (difference > time) {
                    if (!ma.contains(dates.get(i)))
                        ma.add(dates.get(i));
                }
            }
            for (int i = 0; i < dates.size() + 1; i++) {
                if (i + 1 > dates.size() - 1) {
                    break;
                }
                String time1 = dates.get(i).get(dates.get(i).size() - 1).getEndtime();
                String time2 = dates.get(i + 1).get(0).getBegintime();
                int difference = minutesTo(time1, time2);
                // Collects segments that come after a gap of at most time minutes, so these
                // join their predecessor closely.
                if (difference <= time) {
                    if (!mi.contains(dates.get(i + 1)))
                        mi.add(dates.get(i + 1));
                }
            }
        }
        // When close joins exist, the whole mi group is measured from its first begin to its last
        // end. Each ma segment whose own span is longer than that replaces the group, and the last
        // such segment is kept as the only result. If no ma segment is longer, all of mi is
        // returned.
        if (mi.size() > 0) {
            if (ma.size() > 0) {
                datas = null;
                for (int i = 0; i < ma.size(); i++) {
                    String time1 = ma.get(i).get(0).getBegintime();
                    String time2 = ma.get(i).get(ma.get(i).size() - 1).getEndtime();
                    String time3 = mi.get(0).get(0).getBegintime();
                    String time4 = mi.get(mi.size() - 1).get(mi.get(mi.size() - 1).size() - 1).getEndtime();
                    int difference1 = minutesTo(time1, time2);
                    int difference2 = minutesTo(time3, time4);
                    if (difference1 > difference2) {
                        datas = ma.get(i);
                    }
                }
                if (datas == null) {
                    data.addAll(mi);
                } else {
                    data.add(datas);
                }
            } else {
                data.addAll(mi);
            }
        } else {
            // With no close joins, a single long-gap segment is returned as it is, and several are
            // narrowed by LongdataSleepfordata. An empty input gives an empty result.
            if (ma.size() > 0) {
                if (1 == ma.size()) {
                    data.addAll(ma);
                } else {
                    datas = LongdataSleepfordata(ma);
                    data.add(datas);
                }
            }
        }
        return data;
    }

    // Minutes from one HH:mm time to the next, counted past midnight: 23:50 to 00:10 gives 20.
    private static int minutesTo(String sdate, String edate) {
        return (DateUtils.getMFomat(sdate, edate, "HH:mm") + 1440) % 1440;
    }
}
