/*
 * One entry in an actions panel: an icon resource id, a title given either as text or as a string
 * resource id, and an abstract onClick that subclasses implement.
 */
package com.cyviro.honeybee.view.zhibo;

import android.content.Context;

/**
 * 操作面板中的一个操作：图标、标题和点击时要做的事
 */
public abstract class BaseAction {

    private int iconResId;
    private int titleId;
    private String title;

    /**
     * @param iconResId 图标资源id
     * @param titleId   标题字符串资源id
     */
    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    /**
     * @param iconResId 图标资源id
     * @param title     标题文字
     */
    protected BaseAction(int iconResId, String title) {
        this.iconResId = iconResId;
        this.title = title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    /**
     * 标题文字：有文字时用文字，否则读取资源
     */
    public String getTitle(Context context) {
        if (title != null) {
            return title;
        }
        // Text set in the constructor wins over the resource id; with neither, the title is an
        // empty string.
        return titleId != 0 ? context.getString(titleId) : "";
    }

    /**
     * 点击操作
     */
    public abstract void onClick();
}
