/*
 * Single-method callback that receives the ZLViewEnums.PageIndex of each page turn.
 */
package com.cyviro.honeybee.itf;

import com.ixleria.klibrary.core.view.ZLViewEnums;

/**
 * 阅读器翻页回调（由阅读引擎在每次翻页后调用）
 */
public interface OnPageChangeListener {

    void onPageChagned(ZLViewEnums.PageIndex pageIndex);
}
