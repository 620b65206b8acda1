package com.cyviro.honeybee.itf;

/**
 * 打开图书的结果
 */
public interface BookResultListener {

    /**
     * 打开成功
     */
    void openSuccess(String msg);

    /**
     * 打开失败
     */
    void error(String msg);
}
