/*
 * Callback for a tap on a bar scale, receiving the touch point and the bar position.
 */
package com.prisaria.jyxteacher.widget.piechart;

import android.graphics.PointF;

/**
 * 滚动条刻度监听
 */

public interface ChartBarListener {
    void onClick(PointF point, BarPosition position);
}
