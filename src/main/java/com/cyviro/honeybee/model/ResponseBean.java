/*
 * Declares a message, an integer state and a JSON string, all private.
 */
package com.cyviro.honeybee.model;

/**
 * 服务器数据返回
 */

public class ResponseBean {


    private String msg;
    private int state;
    private String json;
}
