/*
 * Draws the pie and legend straight onto the canvas from the slice list given at construction. A
 * single loop draws each slice as a wedge after the previous one and as the next legend row. All
 * sizes are dp scaled by screen density.
 */
package com.prisaria.jyxteacher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.prisaria.jyxteacher.widget.piechart.PieData;

import java.util.ArrayList;

/**
 * Pie chart on the left half, starting at 12 o'clock, with a legend of colour, label, value and
 * percent on the right half.
 */
public class JYXPieChartView extends View {

    private final ArrayList<PieData> mData;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public JYXPieChartView(Context context, ArrayList<PieData> data) {
        super(context);
        mData = data;
        // Text size of 14 dp in pixels. The same paint draws wedges, swatches and text.
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        // The diameter fits the smaller of the full height and half the width, less a 10 dp margin
        // each side. A 400x300 px view at density 1 gives min(300, 200) - 20 = 180.
        float size = Math.min(getHeight(), getWidth() / 2) - 20 * d;
        float top = (getHeight() - size) / 2;
        mOval.set(10 * d, top, 10 * d + size, top + size);
        float x = getWidth() / 2 + 10 * d;
        float line = 24 * d;
        // Centres the legend rows, 24 dp each. Three slices in a 300 px high view at density 1
        // start at (300 - 72) / 2 = 114.
        float y = (getHeight() - line * mData.size()) / 2;
        // -90 degrees is 12 o'clock, since drawArc angles run clockwise from 3 o'clock.
        float start = -90;
        for (PieData data : mData) {
            mPaint.setColor(data.getColor());
            // Percent to degrees, so 25 sweeps 90. The pie is only closed when the percents total
            // 100.
            float sweep = data.getPercent() * 3.6f;
            canvas.drawArc(mOval, start, sweep, true, mPaint);
            start += sweep;
            canvas.drawRect(x, y + 4 * d, x + 12 * d, y + 16 * d, mPaint);
            // Switches to the text colour after the swatch. The next slice sets its own colour
            // again at the top of the loop.
            mPaint.setColor(0xFF333333);
            canvas.drawText(data.getLabel() + " " + data.getValueText() + " " + data.getPercent() + "%", x + 18 * d, y + 15 * d, mPaint);
            y += line;
        }
    }
}
