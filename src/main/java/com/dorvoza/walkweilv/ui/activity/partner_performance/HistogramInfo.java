package com.dorvoza.walkweilv.ui.activity.partner_performance;

/**
 * One bar of the top-5 chart: the partner's name, the order amount (number), its share of the
 * largest amount (percent, 0..1) and the bar colour.
 */
public class HistogramInfo {

    private int number;
    private String name;
    private float percent;
    private int color;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
