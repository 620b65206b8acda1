/*
 * Builds a view intent typed as video for the system player, and shows a toast when no app can
 * handle it.
 */
package com.ixleria.android.kooreader;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.ixleria.kooreader.kooreader.KooReaderApp;

import java.io.File;

/**
 * Plays a video of the book (first parameter: a file path or an address) in the system player.
 */
class OpenVideoAction extends KooAndroidAction {
    OpenVideoAction(KooReader baseActivity, KooReaderApp reader) {
        super(baseActivity, reader);
    }

    @Override
    protected void run(Object... params) {
        if (params.length == 0 || !(params[0] instanceof String)) {
            return;
        }
        final String path = (String) params[0];
        // A string containing :// is parsed as an address, such as an http one; anything else,
        // such as a plain storage path, becomes a file Uri.
        final Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        try {
            BaseActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            BaseActivity.showToast("无法播放视频");
        }
    }
}
