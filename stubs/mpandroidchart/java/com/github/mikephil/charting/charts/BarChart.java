// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.BarChart (the library is not
// on Maven Central). Own code, written from the app's calls: a View that draws the bars of its
// BarData (x in order, heights scaled to the largest value, each value over its bar and its x
// under it), the data set's label and the description text, and grows the bars in animateY.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extends View directly, so MPAndroidChart's axes, legend, touch handling and highlighting do not
 * exist here.
 */
public class BarChart extends View {

    /** The text drawn at the bottom right of the chart. */
    public static class Description {
        /**
         * The description starts empty here, while MPAndroidChart's Description starts as
         * "Description Label".
         */
        private String text = "";

        public void setText(String text) {
            this.text = text == null ? "" : text;
        }

        public String getText() {
            return text;
        }
    }

    private BarData data;
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // How far the bars have grown, 0 to 1
    private float phaseY = 1f;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    // Grows the bars from the axis to their height over durationMillis
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            phaseY = (Float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float smallText = 12 * density;
        float left = getPaddingLeft() + 4 * density;
        float right = getWidth() - getPaddingRight() - 4 * density;
        float top = getPaddingTop() + 4 * density;
        float bottom = getHeight() - getPaddingBottom() - 2 * smallText - 8 * density;

        paint.setTextSize(smallText);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description.getText(), right, getHeight() - getPaddingBottom() - 2 * density, paint);

        BarDataSet set = data == null ? null : data.getDataSet();
        if (set == null || set.getEntries().isEmpty()) {
            paint.setTextAlign(Paint.Align.CENTER);
            // MPAndroidChart's own text when there is no data is "No chart data available.".
            canvas.drawText("No chart data", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(set.getColor(0));
        canvas.drawRect(left, getHeight() - getPaddingBottom() - 2 * density - smallText * 0.8f,
                left + smallText * 0.8f, getHeight() - getPaddingBottom() - 2 * density, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(set.getLabel() == null ? "" : set.getLabel(), left + smallText,
                getHeight() - getPaddingBottom() - 2 * density, paint);

        List<BarEntry> entries = new ArrayList<>(set.getEntries());
        Collections.sort(entries, (a, b) -> Float.compare(a.getX(), b.getX()));
        float max = 0f;
        for (BarEntry e : entries) {
            max = Math.max(max, Math.abs(e.getY()));
        }
        float valueTextSize = set.getValueTextSize() * density;
        float plotTop = top + valueTextSize + 2 * density;
        float axis = bottom - smallText - 2 * density;
        float slot = (right - left) / entries.size();

        paint.setColor(Color.GRAY);
        canvas.drawLine(left, axis, right, axis, paint);
        for (int i = 0; i < entries.size(); i++) {
            BarEntry e = entries.get(i);
            // Negative values are drawn upward by their size, while MPAndroidChart draws them
            // below the zero line.
            float height = max == 0f ? 0f : Math.abs(e.getY()) / max * (axis - plotTop) * phaseY;
            float barLeft = left + slot * i + slot * 0.1f;
            float barRight = barLeft + slot * 0.8f;
            float centre = (barLeft + barRight) / 2f;
            paint.setColor(set.getColor(i));
            canvas.drawRect(barLeft, axis - height, barRight, axis, paint);

            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(set.getValueTextColor());
            paint.setTextSize(valueTextSize);
            canvas.drawText(format(e.getY()), centre, axis - height - 2 * density, paint);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(smallText);
            canvas.drawText(format(e.getX()), centre, axis + smallText + 2 * density, paint);
        }
    }

    // 12.0 as "12", 12.5 as "12.5"
    private static String format(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
