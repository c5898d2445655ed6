package com.prisaria.jyxteacher.widget.piechart;

/**
 * 点坐标
 */
public class PointPosition {
}
