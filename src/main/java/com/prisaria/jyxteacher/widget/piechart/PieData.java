/*
 * Immutable slice for the pie chart. The percent sets its sweep at 3.6 degrees per point. Label
 * and value text form its legend line, and the ARGB color fills both the wedge and the swatch.
 */
package com.prisaria.jyxteacher.widget.piechart;

/**
 * One pie slice: legend label, value text, share in percent and colour.
 */
public class PieData {

    private final String label;
    private final String valueText;
    private final int percent;
    private final int color;

    public PieData(String label, String valueText, int percent, int color) {
        this.label = label;
        this.valueText = valueText;
        this.percent = percent;
        this.color = color;
    }

    public String getLabel() {
        return label;
    }

    public String getValueText() {
        return valueText;
    }

    public int getPercent() {
        return percent;
    }

    public int getColor() {
        return color;
    }
}
