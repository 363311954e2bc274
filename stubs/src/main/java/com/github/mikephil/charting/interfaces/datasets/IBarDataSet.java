// Stand-in for MPAndroidChart 2.2.x (not served): the bar data set type.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
