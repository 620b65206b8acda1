/*
 * Single-method callback for a click that carries no data at all.
 */
package com.cyviro.honeybee.itf;

/**
 * 无参数点击回调
 */
public interface MyNoParamsClickListener {

    void myclick();
}
