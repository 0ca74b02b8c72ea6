/*
 * Stand-in for AChartEngine (not served by any registry here): a line chart view. Each series is
 * drawn as a line through its points, in the series colour, on the renderer's background, with Y
 * on the renderer's range (the data's range where none is set) and X on the data's range.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX = -1;
    private float touchY = -1;

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public void repaint() {
        postInvalidate();
    }

    /** [minX, maxX, minY, maxY] over all points, with the renderer's Y range where it is set. */
    private double[] range() {
        double[] r = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                r[0] = Math.min(r[0], series.getX(i));
                r[1] = Math.max(r[1], series.getX(i));
                r[2] = Math.min(r[2], series.getY(i));
                r[3] = Math.max(r[3], series.getY(i));
            }
        }
        if (!Double.isNaN(renderer.getYAxisMin())) r[2] = renderer.getYAxisMin();
        if (!Double.isNaN(renderer.getYAxisMax())) r[3] = renderer.getYAxisMax();
        if (r[1] <= r[0]) { r[0] -= 1; r[1] += 1; }
        if (r[3] <= r[2]) { r[2] -= 1; r[3] += 1; }
        return r;
    }

    private float toScreenX(double x, double[] r) {
        int[] m = renderer.getMargins();
        return (float) (m[1] + (x - r[0]) / (r[1] - r[0]) * (getWidth() - m[1] - m[3]));
    }

    private float toScreenY(double y, double[] r) {
        int[] m = renderer.getMargins();
        return (float) (getHeight() - m[2] - (y - r[2]) / (r[3] - r[2]) * (getHeight() - m[0] - m[2]));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getBackgroundColor());
        }
        double[] r = range();
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            // A series without a renderer is drawn white here, while AChartEngine rejects such a
            // mismatch when the view is built.
            paint.setColor(s < renderer.getSeriesRendererCount() ? renderer.getSeriesRendererAt(s).getColor() : 0xFFFFFFFF);
            paint.setStrokeWidth(2f);
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = toScreenX(series.getX(i), r);
                float y = toScreenY(series.getY(i), r);
                canvas.drawCircle(x, y, renderer.getPointSize(), paint);
                if (i > 0) {
                    canvas.drawLine(toScreenX(series.getX(i - 1), r), toScreenY(series.getY(i - 1), r), x, y, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        return super.onTouchEvent(event);
    }

    /**
     * The point nearest to the last touch, within the renderer's selectable buffer in pixels; null
     * when there is none.
     */
    public SeriesSelection getCurrentSeriesAndPoint() {
        SeriesSelection nearest = null;
        double best = renderer.getSelectableBuffer();
        double[] r = range();
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                double d = Math.hypot(toScreenX(series.getX(i), r) - touchX, toScreenY(series.getY(i), r) - touchY);
                if (d <= best) {
                    best = d;
                    nearest = new SeriesSelection(s, i, series.getX(i), series.getY(i));
                }
            }
        }
        return nearest;
    }
}
