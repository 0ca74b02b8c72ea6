/*
 * Stand-in for AChartEngine (not served by any registry here): the point shapes of a series.
 */
package org.achartengine.chart;

/**
 * Only CIRCLE exists here, while AChartEngine also has X, TRIANGLE, SQUARE and other shapes.
 */
public enum PointStyle {
    CIRCLE
}
