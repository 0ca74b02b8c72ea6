/*
 * Stand-in for AChartEngine (not served by any registry here): how a chart is drawn. The
 * background, margins, Y range, point size, series colours and selection buffer are used when
 * drawing; the other settings are accepted and not drawn.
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

    /**
     * This setter and the ones below it accept their argument and store nothing, unlike
     * AChartEngine, whose renderer keeps these settings and draws titles, labels, legend, grid and
     * zoom buttons from them.
     */
    public void setAxisTitleTextSize(float size) {
    }

    public void setChartTitleTextSize(float size) {
    }

    public void setLabelsTextSize(float size) {
    }

    public void setLegendTextSize(float size) {
    }

    public void setZoomButtonsVisible(boolean visible) {
    }

    public void setShowLabels(boolean show) {
    }

    public void setDisplayValues(boolean display) {
    }

    public void setPanEnabled(boolean enabled) {
    }

    public void setBarWidth(float width) {
    }

    public void setXTitle(String title) {
    }

    public void setYTitle(String title, int scale) {
    }

    public void setShowGrid(boolean show) {
    }

    public void setClickEnabled(boolean enabled) {
    }

    public void setAntialiasing(boolean antialiasing) {
    }
}
