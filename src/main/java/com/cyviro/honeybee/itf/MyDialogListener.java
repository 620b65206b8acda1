package com.cyviro.honeybee.itf;

/**
 * 对话框按钮回调
 */
public interface MyDialogListener {

    /**
     * 点击确认
     */
    void onSure();

    /**
     * 点击取消或对话框关闭
     */
    void onExit();
}
