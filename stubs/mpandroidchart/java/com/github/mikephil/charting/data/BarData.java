// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarData (the library is not on
// Maven Central). Own code, written from the app's calls: the data set a BarChart draws.
package com.github.mikephil.charting.data;

public class BarData {
    private final BarDataSet dataSet;

    public BarData(BarDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public BarDataSet getDataSet() {
        return dataSet;
    }
}
