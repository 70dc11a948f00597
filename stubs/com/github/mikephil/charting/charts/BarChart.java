// Stand-in for MPAndroidChart's BarChart (the chart library is not served here): a plain view that
// draws the first data set's bars, its values when enabled, the X axis line and labels and, when
// enabled, the left axis' grid lines and labels. At most the visible X range shows at once; a
// horizontal drag scrolls the rest.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;

public class BarChart extends View {
    private static final int LEFT_AXIS_STEPS = 5;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData mData;
    private boolean mScaleEnabled = true;
    private float mExtraLeftOffset, mExtraTopOffset, mExtraRightOffset, mExtraBottomOffset;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    private float mScrollOffset;
    private float mLastTouchX;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /**
     * The right axis is only stored and is never drawn here, whereas MPAndroidChart draws the
     * right axis when it is enabled.
     */
    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * This stub never draws the legend or the description, while the library shows both by
     * default.
     */
    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    /**
     * The flag is stored but never read, so this stub has no pinch zoom; in the library this call
     * turns scaling on or off.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setExtraLeftOffset(float offset) {
        mExtraLeftOffset = Utils.convertDpToPixel(offset);
    }

    public void setExtraTopOffset(float offset) {
        mExtraTopOffset = Utils.convertDpToPixel(offset);
    }

    public void setExtraRightOffset(float offset) {
        mExtraRightOffset = Utils.convertDpToPixel(offset);
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = Utils.convertDpToPixel(offset);
    }

    public void setData(BarData data) {
        mData = data;
    }

    public BarData getData() {
        return mData;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSetCount() == 0 || mData.getDataSetByIndex(0).getEntryCount() == 0) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(Utils.convertDpToPixel(12f));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available", getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        // Only the first data set is drawn, while the library draws every set in the data.
        BarDataSet set = mData.getDataSetByIndex(0);
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            minX = Math.min(minX, e.getX());
            maxX = Math.max(maxX, e.getX());
            maxY = Math.max(maxY, e.getY());
        }
        float yMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : 0f;
        float yMax = maxY > yMin ? maxY : yMin + 1f;
        // Half a bar of room on either side of the first and last X values.
        float xStart = minX - 0.5f;
        float xRange = maxX - minX + 1f;
        float visible = Math.min(xRange, mVisibleXRangeMaximum);

        mPaint.setTextSize(mXAxis.getTextSize());
        float labelHeight = mXAxis.isEnabled() ? mPaint.getFontSpacing() : 0f;
        float left = getPaddingLeft() + mExtraLeftOffset;
        float right = getWidth() - getPaddingRight() - mExtraRightOffset;
        float top = getPaddingTop() + mExtraTopOffset + (set.isDrawValuesEnabled() ? set.getValueTextSize() : 0f);
        float bottom = getHeight() - getPaddingBottom() - mExtraBottomOffset - labelHeight;
        if (mAxisLeft.isEnabled()) {
            mPaint.setTextSize(mAxisLeft.getTextSize());
            left += mPaint.measureText(format(mAxisLeft.getValueFormatter(), yMax, mAxisLeft)) + 8f;
        }
        float pxPerX = (right - left) / visible;
        float height = bottom - top;
        mScrollOffset = Math.max(0f, Math.min(mScrollOffset, (xRange - visible) * pxPerX));

        if (mAxisLeft.isEnabled()) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            // Left-axis labels here are five equal steps from yMin to the largest value, not the
            // library's rounded label intervals.
            for (int i = 0; i <= LEFT_AXIS_STEPS; i++) {
                float value = yMin + (yMax - yMin) * i / LEFT_AXIS_STEPS;
                float y = bottom - height * i / LEFT_AXIS_STEPS;
                if (mAxisLeft.isDrawGridLinesEnabled()) {
                    mPaint.setColor(mAxisLeft.getGridColor());
                    mPaint.setStrokeWidth(mAxisLeft.getGridLineWidth());
                    canvas.drawLine(left, y, right, y, mPaint);
                }
                mPaint.setColor(mAxisLeft.getTextColor());
                canvas.drawText(format(mAxisLeft.getValueFormatter(), value, mAxisLeft), left - 4f, y, mPaint);
            }
        }

        canvas.save();
        canvas.clipRect(left, 0f, right, getHeight());
        float halfBar = mData.getBarWidth() * pxPerX / 2f;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            float cx = left + (e.getX() - xStart) * pxPerX - mScrollOffset;
            float barTop = bottom - height * (e.getY() - yMin) / (yMax - yMin);
            mPaint.setColor(set.getColor());
            canvas.drawRect(cx - halfBar, barTop, cx + halfBar, bottom, mPaint);
            if (set.isDrawValuesEnabled()) {
                mPaint.setColor(set.getValueTextColor());
                mPaint.setTextSize(set.getValueTextSize());
                canvas.drawText(format(set.getValueFormatter(), e.getY(), null), cx, barTop - 4f, mPaint);
            }
        }
        if (mXAxis.isEnabled()) {
            mPaint.setTextSize(mXAxis.getTextSize());
            float step = Math.max(1f, mXAxis.getGranularity());
            for (float x = minX; x <= maxX; x += step) {
                float cx = left + (x - xStart) * pxPerX - mScrollOffset;
                if (mXAxis.isDrawGridLinesEnabled()) {
                    mPaint.setColor(mXAxis.getGridColor());
                    mPaint.setStrokeWidth(mXAxis.getGridLineWidth());
                    canvas.drawLine(cx, top, cx, bottom, mPaint);
                }
                mPaint.setColor(mXAxis.getTextColor());
                float labelY = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? top - mPaint.descent()
                        : bottom + labelHeight - mPaint.descent();
                canvas.drawText(format(mXAxis.getValueFormatter(), x, mXAxis), cx, labelY, mPaint);
            }
            mPaint.setColor(mXAxis.getAxisLineColor());
            mPaint.setStrokeWidth(mXAxis.getAxisLineWidth());
            float axisY = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? top : bottom;
            canvas.drawLine(left, axisY, right, axisY, mPaint);
        }
        canvas.restore();
    }

    private static String format(ValueFormatter formatter, float value, com.github.mikephil.charting.components.AxisBase axis) {
        if (formatter == null) {
            return String.valueOf((int) value);
        }
        return axis == null ? formatter.getFormattedValue(value) : formatter.getAxisLabel(value, axis);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null) {
            return super.onTouchEvent(event);
        }
        // Only horizontal drag scrolling is handled here; the library's chart also flings, zooms
        // by pinch or double tap, and highlights a tapped bar.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mScrollOffset += mLastTouchX - event.getX();
            invalidate();
        }
        mLastTouchX = event.getX();
        return true;
    }
}
