// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.ColorTemplate (the library is
// not on Maven Central). Own code: a set of bar colours from the Material palette.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    // Green, amber, red and blue (Material 500 shades)
    public static final int[] MATERIAL_COLORS = {0xFF4CAF50, 0xFFFFC107, 0xFFF44336, 0xFF2196F3};
}
