/*
 * Holds a string resource id and a row layout id for one dialog row. onClick is the hook the
 * dialog calls when the row is tapped.
 */
package com.jalvoza.campus.views.custom;

/**
 * One row of the dialog built by Tools.createCustomDialog: its text, the layout of the row (a
 * TextView) and what a tap does. The dialog closes after every tap.
 */
public class DialogItem {
    private final int textId;
    private final int viewId;

    public DialogItem(int textId, int viewId) {
        this.textId = textId;
        this.viewId = viewId;
    }

    public int getTextId() {
        return textId;
    }

    public int getViewId() {
        return viewId;
    }

    /**
     * Does nothing by default; a row that should act on a tap overrides this.
     */
    public void onClick() {
    }
}
