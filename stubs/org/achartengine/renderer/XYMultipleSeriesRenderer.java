/*
 * Stand-in for AChartEngine (not served by any registry here): how a chart is drawn. The
 * background, margins, Y range, point size, series colours and selection buffer are used when
 * drawing; the other settings are kept as given.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer implements Serializable {

    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
    private boolean applyBackgroundColor;
    private int backgroundColor = Color.BLACK;
    private int[] margins = { 20, 30, 10, 20 };
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    private float pointSize = 3f;
    private int selectableBuffer = 15;
    private float axisTitleTextSize;
    private float chartTitleTextSize;
    private float labelsTextSize;
    private float legendTextSize;
    private boolean zoomButtonsVisible;
    private boolean showLabels;
    private boolean displayValues;
    private boolean panEnabled;
    private float barWidth;
    private String xTitle;
    private String yTitle;
    private boolean showGrid;
    private boolean clickEnabled;
    private boolean antialiasing;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int[] getMargins() {
        return margins;
    }

    /** Top, left, bottom, right, in pixels. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    public float getPointSize() {
        return pointSize;
    }

    public void setPointSize(float size) {
        pointSize = size;
    }

    public int getSelectableBuffer() {
        return selectableBuffer;
    }

    public void setSelectableBuffer(int buffer) {
        selectableBuffer = buffer;
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setLegendTextSize(float size) {
        legendTextSize = size;
    }

    public void setZoomButtonsVisible(boolean visible) {
        zoomButtonsVisible = visible;
    }

    public void setShowLabels(boolean show) {
        showLabels = show;
    }

    public void setDisplayValues(boolean display) {
        displayValues = display;
    }

    public void setPanEnabled(boolean enabled) {
        panEnabled = enabled;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public void setXTitle(String title) {
        xTitle = title;
    }

    public void setYTitle(String title, int scale) {
        yTitle = title;
    }

    public void setShowGrid(boolean show) {
        showGrid = show;
    }

    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }
}
