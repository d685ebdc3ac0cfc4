/*
 * Scores one night of sleep on a 0 to 100 scale and returns the result with text advice as a
 * string map. getSleepQuality takes total, light, deep and wake minutes, plus bedtime and rise
 * time as "H:M" strings. The private helpers turn minutes into hours and stage minutes into
 * one-decimal percentages, and the method then adds six capped partial scores. Their raw maximum
 * is 80, so the sum is divided by 0.8 before it is bucketed into a rating label and an advice
 * paragraph. Every method is static and keeps no state between calls.
 */
package com.hihonor.iotlink.iotdevice.jstyle.sleep;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class JstyleSleep {

    private static String formatHour(int time){
        double hours = Math.floor(time/60);
        int hourValue = (int) hours ;
        return hourValue + "";
    }
    private static String formatMinte(int time){
        int minutes = time%60;
        return minutes + "";
    }

    /**
     * A total under 60 minutes returns a map holding only sleepScore "0", so callers must not
     * expect the other keys in that case.
     */
    public static Map<String,String> getSleepQuality(int sleep, int light, int deep, int wake , String downTime , String upTime){
        Map<String,String> map = new HashMap<>();
        if (sleep<60){
            map.put("sleepScore","0");
            return map;
        }
        int score = 0;
        // Duration points peak at 8 hours: 480 minutes gives 8.0, and 30 - 0 + 0.5 truncates to
        // 30, while 420 minutes gives 30 - 3.5 + 0.5, or 27. Above 16 hours no points are added.
        double sleepHours = minutesToHours(sleep);
        //睡眠时长：满分30；点数公式：0 ~ 16
        if (sleepHours<=16){
            score+= Double.valueOf(30D-Math.abs(8D -sleepHours)*3.5 + 0.5).intValue();
        }
        // Each stage is a percentage of the total, rounded to one decimal by roundToOneDecimal before it
        // is scored.
        float deepScore = (deep / (float) sleep) * 100;
        float wakeScore = (wake / (float) sleep) * 100;
        float lightScore = (light / (float )sleep) * 100;
        //浅睡眠：满分10分
        lightScore = roundToOneDecimal(lightScore);
        if (lightScore <= 80){
            // Adding 0.5 before intValue rounds the non-negative result to the nearest integer;
            // light sleep scores 10 at 40% and 0 at 80%.
            score += Double.valueOf(10D - Math.abs(40D-lightScore)/4D + 0.5).intValue();
        }

        deepScore = roundToOneDecimal(deepScore);
        // Deep sleep has no cap check: 50% gives 10 points, and every 5 percentage points away
        // from 50 costs one point.
        score += Double.valueOf(10D - Math.abs(50D-deepScore)/5D + 0.5).intValue();  //获取满分的深度睡眠得分点数

        //醒来打点数：满分10分
        wakeScore = roundToOneDecimal(wakeScore);
        // Wake time scores 10 at 20%; above 40% a gentler slope starting at 5 applies and reaches
        // 0 at 100%.
        if (wakeScore <= 40 ){
            score += Double.valueOf(10D - Math.abs(20D-wakeScore)/4D + 0.5).intValue();
        }else {
            score += Double.valueOf(5D-Math.abs(wakeScore - 40D)/12D + 0.5).intValue();
        }

        //入睡时间：满分10分
        double downTimeDbl = clockToHours(downTime);  //上床时间
        // Both clock times become decimal hours; a missing or colon-free string reads as 0 and so
        // lands in the first bedtime and rise-time bands.
        double upTimeDbl = clockToHours(upTime); //起床时间
        String downTimeHint = "";
        if (0<= downTimeDbl && downTimeDbl < 2){
            score += Double.valueOf(7 - 2*downTimeDbl + 0.5).intValue();
            downTimeHint = "上床时间较晚，最好在0点之前进入睡眠。\n";
        }else if (2<= downTimeDbl && downTimeDbl < 12){
            score += Double.valueOf(3D - Math.abs(downTimeDbl - 2)/4D + 0.5).intValue();
            downTimeHint = "上床时间太晚，容易生物钟混乱，黑白颠倒。最好在0点之前进入睡眠。\n";
        }else if (12 <= downTimeDbl && downTimeDbl <14){
            score += 5;
            downTimeHint = "在适合午睡的时间点睡觉。除了午休之外还要保证每天的主睡眠更重要。\n";
        }else if (14<= downTimeDbl && downTimeDbl <19){
            score +=2;
            downTimeHint = "在适合工作、运动和交友的时间段上床睡觉，容易黑白颠倒扰乱生物钟，请保证每天的主睡眠。\n";
        }else if (19<= downTimeDbl && downTimeDbl <=21){
            score += Double.valueOf(9D - Math.abs(21-downTimeDbl)*2 +0.5).intValue();
            downTimeHint = "上床时间稍早，可以睡前泡脚半个小时，缓和心情后上床。\n";
        }else if (21< downTimeDbl && downTimeDbl <=23){
            // Bedtimes between 21 and 23 hours give the maximum: 22:00 yields 10 - 0 + 0.5,
            // truncated to 10.
            score += Double.valueOf(10D - Math.abs(22 - downTimeDbl) + 0.5).intValue();
            downTimeHint = "上床睡觉时间合适。\n";
        }else {
            score += Double.valueOf(9D - Math.abs(23 - downTimeDbl)*2 + 0.5).intValue();
            downTimeHint = "上床睡觉时间可以，最好提前半个小时开始睡觉。\n";
        }

        //起床时间：满分10分
        String upTimeHint = "";
        double upTimeCount = 0;
        if (0<= upTimeDbl && upTimeDbl < 4){
            upTimeCount = 5 - Math.abs((upTimeDbl - 4))*1;
            upTimeCount += 0.5;
            score += Double.valueOf(upTimeCount).intValue();
            upTimeHint = "虽说三更灯火五更鸡，可是睡眠对健康非常好重要。磨刀不误砍柴工，晚一点起床保证睡眠的时间，养成良好的作息习惯，效率会更高，身体会更好。\n";
        }else if (4<= upTimeDbl && upTimeDbl < 6){
            upTimeCount = 9 - Math.abs((upTimeDbl - 6))*2;
            upTimeCount += 0.5;
            score += Double.valueOf(upTimeCount).intValue();

            upTimeHint = "您起来的非常早，虽然早起的鸟儿有虫吃，可是早起的虫儿被鸟吃。早上醒来后可以在床上做些拉伸和伸展锻炼，等到太阳光线能够照到大地上再起床。\n";
        }else if (6<= upTimeDbl && upTimeDbl < 8){
            // Rising at 7:00 scores 10, and 6:00 or 8:00 each lose about one point.
            upTimeCount = 10 - Math.abs((upTimeDbl - 7));
            upTimeCount += 0.5;
            score += Double.valueOf(upTimeCount).intValue();

            upTimeHint = "起床时间非常合适，跟随大自然的节奏开始一天的活动。\n";
        }else if (8<= upTimeDbl && upTimeDbl < 9){
            upTimeCount = 9 - Math.abs((upTimeDbl - 8))*2;
            upTimeCount += 0.5;
            score += Double.valueOf(upTimeCount).intValue();

            upTimeHint = "在身体恢复良好的情况下可以提前一个小时起床状态更佳。\n";
        }else if (9<= upTimeDbl && upTimeDbl <12.5){
            upTimeCount = 7 - Math.abs((upTimeDbl - 9))*2;
            upTimeCount += 0.5;
            score += Double.valueOf(upTimeCount).intValue();

            upTimeHint = "今天赖床了，太阳公公明天等着跟您一起晨练呢。\n";
        }else if (16<= upTimeDbl && upTimeDbl <24){
            upTimeCount = 1;
            score += Double.valueOf(upTimeCount).intValue();

            upTimeHint = "在今天这个时间点起床，容易黑白颠倒扰乱生物钟，请保证每天的主睡眠。\n";
        }else {
            upTimeCount = 3;
            score += Double.valueOf(upTimeCount).intValue();

            upTimeHint = "在适合午睡的时间点睡觉起床。除了午休之外还要保证每天的主睡眠更重要。\n";
        }

        // The six partial maxima sum to 80, so dividing by 0.8 rescales to 100; for example, a raw
        // 64 becomes 80, which is rated 良好.
        int totalScore = Float.valueOf((score/0.8F)).intValue();
        String sleepScore = "";
        String advice = "";
        if (totalScore < 30){
            sleepScore = "糟糕透了";
            advice = "如果一个人得不到充足的睡眠，整个人就会无精打采，久而久之身体健康也会受损。睡眠不好，会出现头痛、困倦乏力、精神萎靡、食欲不振、记忆力下降、反应迟钝、精神不集中等。因此，把心态放平，晚上的时间就留给自己休息的，放松身体和心情，好的睡眠让您拥有康健的体魄和愉悦的心情。";
        }else if (totalScore >=30 && totalScore < 60){
            sleepScore = "较差";
            advice = "睡眠是保持健康必不可少的要素。俗话说药补不如食补，食补不如睡（水）补。长期缺乏睡眠将会扰乱生物钟，降低身体抵抗能力进入亚健康状态。请增加睡眠时间，提高睡眠效率，稳定作息习惯，同时补充水分，把身体调养至活力四射的状态。";
        }else if(totalScore >=60 && totalScore < 70){
            sleepScore = "尚可";
            advice = "运动、营养和睡眠是健康的三驾马车，请像爱护自己的眼睛一样注重睡眠。准时上床，定时休息，准时起床，维持正常的生活节律，提高睡眠品质，养成良好的作息习惯，保持健康的身体和愉悦的心情。";
        }else if (totalScore >=70 && totalScore < 85){
            sleepScore = "良好";
            advice = "准时上床，定时休息，准时起床，有助于提高睡眠品质，养成良好的作息习惯，睡醒后在床上做一下拉伸运动，保持健康的身体和愉悦的心情。";
        }else {
            sleepScore = "非常棒";
            advice = "科学睡眠，健康生活，永葆青春活力，请继续保持良好的生活习惯，享受幸福生活！";
        }

        map.put("sleepScore",totalScore+"");
        map.put("fallAsleepSuggestion",downTimeHint);
        map.put("getOutOfBedSuggestion",upTimeHint);
        map.put("sleepState",sleepScore);
        map.put("sleepSuggestion",advice);
        return map;
    }

    private static double minutesToHours(int sleep){
        // The input is treated as minutes: 450 gives 7 whole hours plus 30/60, or 7.5. Results
        // above 25 hours come back as 0 and are then scored as a zero-hour duration.
        double d = Math.floor(sleep/60.0);
        double v = d + ((sleep%60)/60.0);
        if (v > 25){
            return 0;
        }
        return v;
    }

    private static double clockToHours(String time){
        if(TextUtils.isEmpty(time) || !time.contains(":")){
            return 0;
        }else {
            String downtime_h = time.split(":")[0];
            String downtime_m = time.split(":")[1];

            // Only the first two colon-separated parts are used, so "7:30" gives 7.5; a
            // non-numeric part makes Integer.parseInt throw NumberFormatException.
            return  Integer.parseInt(downtime_h) + (Integer.parseInt(downtime_m)/60.0);
        }
    }

    private static float roundToOneDecimal(float amount) {
        // Rounds to one decimal: 12.34 becomes 123.4, rounds to 123, then becomes 12.3.
        return (float) Math.round(amount*10)/10;
    }

}
