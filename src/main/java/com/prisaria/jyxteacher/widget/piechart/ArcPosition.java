package com.prisaria.jyxteacher.widget.piechart;

/**
 * 扇形坐标
 */
public class ArcPosition {
}
