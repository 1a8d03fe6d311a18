/*
 * Holds one account menu row: its id, icon resource, title and red-dot flag. The id is set at
 * construction and can be changed later. The other fields stay at their defaults (0, null, false)
 * until their setters are called.
 */
package com.gs.android.usercenterlib.model;

public class AccountMenuItem {

    private int iconRes;
    private String title;
    private int id;
    private boolean isReadDotVisible;

    public int getIconRes() {
        return iconRes;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public AccountMenuItem(int id) {
        this.id = id;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isReadDotVisible() {
        return isReadDotVisible;
    }

    public void setReadDotVisible(boolean readDotVisible) {
        isReadDotVisible = readDotVisible;
    }
}
