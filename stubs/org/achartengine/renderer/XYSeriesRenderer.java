/*
 * Stand-in for AChartEngine (not served by any registry here): how one series is drawn. Only the
 * colour is used when drawing; the other settings are accepted and not drawn.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

import java.io.Serializable;

public class XYSeriesRenderer implements Serializable {

    private int color = Color.BLUE;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPointStyle(PointStyle pointStyle) {
    }

    public void setFillPoints(boolean fillPoints) {
    }

    public void setDisplayChartValues(boolean displayChartValues) {
    }

    public void setDisplayChartValuesDistance(int displayChartValuesDistance) {
    }
}
