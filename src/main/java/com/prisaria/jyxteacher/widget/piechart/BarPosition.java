package com.prisaria.jyxteacher.widget.piechart;

/**
 * 滚动条坐标
 */

public class BarPosition extends RectPosition{

}
