package com.cyviro.honeybee.itf;

/**
 * 带输入框的对话框回调
 */
public interface MyDialogEditListener {

    /**
     * 点击确认，idea 为输入的内容
     */
    void onSure(String idea);

    /**
     * 点击取消
     */
    void onExit();
}
