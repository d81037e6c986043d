package com.dorvoza.walkweilv.widget;

/**
 * One entry of a ListPopWindow: an icon and a title.
 */
public class ListPop {

    private int drawableId;
    private String title;

    public ListPop(int drawableId, String title) {
        this.drawableId = drawableId;
        this.title = title;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getTitle() {
        return title;
    }
}
