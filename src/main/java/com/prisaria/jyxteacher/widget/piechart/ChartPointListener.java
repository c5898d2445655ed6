/*
 * Callback for a tap on a radar chart point, receiving the touch point and its position.
 */
package com.prisaria.jyxteacher.widget.piechart;

import android.graphics.PointF;

/**
 * 雷达仪坐标监听
 */

public interface ChartPointListener {

    void onClick(PointF point, PointPosition position);
}
