/*
 * Callback for a tap on a chart arc, receiving the touch point and the arc's position.
 */
package com.prisaria.jyxteacher.widget.piechart;

import android.graphics.PointF;

public interface ChartArcListener {
    void onClick(PointF point, ArcPosition position);
}
