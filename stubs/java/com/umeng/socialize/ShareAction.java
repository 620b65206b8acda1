// Stand-in for the Umeng social SDK's ShareAction share board (not served by any registry).
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A share built up from an image, a list of platforms and a listener. Sharing to another app
 * can not happen here, so {@link #open()} plays a share to the first platform of the list that
 * goes through: the listener hears onStart and then onResult, posted to the main looper.
 */
public class ShareAction {

    private static ShareAction lastOpened;

    private final Activity activity;
    private UMImage media;
    private List<SHARE_MEDIA> displayList = new ArrayList<>();
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms == null ? new ArrayList<SHARE_MEDIA>() : new ArrayList<>(Arrays.asList(platforms));
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    /** Shares to the first platform of the display list; with an empty list nothing is shared. */
    public void open() {
        lastOpened = this;
        if (displayList.isEmpty()) {
            return;
        }
        final SHARE_MEDIA platform = displayList.get(0);
        final UMShareListener listener = callback;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onResult(platform);
            }
        });
    }

    public Activity getActivity() {
        return activity;
    }

    public UMImage getMedia() {
        return media;
    }

    public List<SHARE_MEDIA> getDisplayList() {
        return Collections.unmodifiableList(displayList);
    }

    /** The last share opened in this process (stand-in side, to see what was shared). */
    public static ShareAction getLastOpened() {
        return lastOpened;
    }
}
