package com.cyviro.honeybee.itf;

/**
 * 日期选择对话框回调
 */
public interface MyDateDialogListener {
}
