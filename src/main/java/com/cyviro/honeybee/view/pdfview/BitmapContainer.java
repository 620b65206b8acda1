/*
 * Declares lookup, removal and clearing of bitmaps keyed by page position.
 */
package com.cyviro.honeybee.view.pdfview;

import android.graphics.Bitmap;

/**
 * Bitmap容器接口，按页码存取位图
 */
public interface BitmapContainer {

    void remove(int pagePosition);

    Bitmap get(int pagePosition);

    void clear();

}
