/*
 * Estimates walking figures from body size and step counts: calories from weight and distance, and
 * distance from steps with either a fixed stride ratio or a stride chosen by cadence (steps per
 * second). All methods are static and hold no state.
 */
package com.mirivan.blewristband.utils;

public class SportUtils {
    /***
     * 计算卡路里
     */
    public static float calculateCalorie(int weight, int distance){
        // Weight times distance, divided by 1000, scaled by 1.036; e.g. weight 60 and distance
        // 5000 give 300000 / 1000 * 1.036 = 310.8.
        return ((weight*distance)/1000f*1.036f);
    }

    /***
     * 计算路程
     */
    public static float calculateDistance2(int height, int steps){
        // Stride is 0.41 of height, and the product is divided by 100; e.g. height 170 and 1000
        // steps give 69.7 * 1000 / 100 = 697.
        return (steps*(height*0.41f))/100;
    }

    /***
     * 计算路程
     */
    public static float calculateDistance(int height, int steps, int timeS){
        float stepLength = 0;
        float step = 0;

        // A zero duration returns 0 before the division, so a cadence is never computed from zero
        // seconds.
        if (timeS == 0){
            return 0;
        } else {
            step = ((float) steps / (timeS));
        }

        // E.g. 600 steps in 200 s is a cadence of 3.0, which selects height / 4; height 170 gives
        // 42 by integer division, so 600 * 42 / 100 = 252.
        stepLength = calculateStepLength(step, height);
        return (steps * stepLength) / 100;
    }

    private static float calculateStepLength(float step, int height){
        // Higher cadence means a longer stride. The first four bands divide height as ints, so any
        // fraction is dropped before the cast.
        if (step <= 2){
            return (float)(height / 5);
        } else if (2 < step && step <= 3){
            return (float)(height / 4);
        } else if (3 < step && step <= 4){
            return (float)(height / 3);
        } else if (4 < step && step <= 5){
            return (float)(height / 2);
        } else if (5 < step && step <= 6){
            return (float)(height / 1.2);
        } else {
            return (float)(height * 1.2);
        }
    }
}
