package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DecimalUtils {

    /**
     * Rounds half up to the given number of decimal places, e.g. round(1.005, 2) gives 1.01.
     */
    public static double round(double value, int places) {
        return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
