/*
 * A serializable callback that receives one event object per onEvent call.
 */
package com.cyviro.honeybee.receiver;

import java.io.Serializable;

public interface Observer<T> extends Serializable{

    void onEvent(T object);

}
