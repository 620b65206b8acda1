// Stand-in for the Umeng social SDK's UMImage share media (not served by any registry).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** An image to share: either a URL or a bitmap. */
public class UMImage {

    private final String url;
    private final Bitmap bitmap;

    public UMImage(Context context, String url) {
        this.url = url;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.url = null;
        this.bitmap = bitmap;
    }

    /** The image's URL, or null for a bitmap image. */
    public String getUrl() {
        return url;
    }

    /** The image's bitmap, or null for a URL image. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
