/*
 * Returns true with probability percent/100 for 1 to 100. nextInt(100) yields 0 to 99, so 100
 * always passes and values outside that range always fail.
 */
package com.ads.util;

import java.util.Random;

public class PercentChance {
    public static boolean rollPercent(int percent) {
        return percent > 0 && percent <= 100 && (new Random().nextInt(100) < percent);
    }
}
