/*
 * Callback that receives the tapped row's position. MyBaseAdapter holds one as itemclick.
 */
package com.cyviro.honeybee.itf;

/**
 * 列表条目点击
 */
public interface MyListItemClickListener {

    void clickitem(int position);
}
