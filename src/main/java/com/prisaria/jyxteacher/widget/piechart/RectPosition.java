package com.prisaria.jyxteacher.widget.piechart;

/**
 * 矩形坐标
 */
public class RectPosition {
}
