/*
 * Displays a book picture as a full-size ImageView on a black background added to the reader's
 * root layout. It replaces any picture this action is already showing, and it is removed on a tap
 * or a call to close.
 */
package com.ixleria.android.kooreader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixleria.kooreader.kooreader.KooReaderApp;

/**
 * Shows a picture of the book (first parameter: a file path or a Bitmap) over the whole reader;
 * a tap closes it. It registers itself as the "openPhoto" action. isOpen tells whether a
 * picture is showing.
 */
class OpenPhotoAction extends KooAndroidAction {
    /**
     * Static, so it is shared by every instance and reads false after any instance's close.
     */
    static boolean isOpen = false;

    private final RelativeLayout myRoot;
    private ImageView myPhotoView;

    OpenPhotoAction(KooReader baseActivity, KooReaderApp reader, RelativeLayout root) {
        super(baseActivity, reader);
        myRoot = root;
        // Registration happens in the constructor, so the reader can run this action under
        // openPhoto as soon as it is built.
        reader.addAction("openPhoto", this);
    }

    @Override
    protected void run(Object... params) {
        if (params.length == 0 || myRoot == null) {
            return;
        }
        Bitmap bitmap = null;
        if (params[0] instanceof Bitmap) {
            bitmap = (Bitmap) params[0];
        } else if (params[0] instanceof String) {
            bitmap = BitmapFactory.decodeFile((String) params[0]);
        }
        // Parameters of any other type, or a file that fails to decode, end in a toast instead of
        // a picture.
        if (bitmap == null) {
            BaseActivity.showToast("图片无法显示");
            return;
        }
        // Any earlier picture is removed first, so at most one photo view from this action sits on
        // the root.
        close();
        myPhotoView = new ImageView(BaseActivity);
        myPhotoView.setBackgroundColor(0xFF000000);
        myPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        myPhotoView.setImageBitmap(bitmap);
        myPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        myRoot.addView(myPhotoView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        isOpen = true;
    }

    void close() {
        if (myPhotoView != null) {
            myRoot.removeView(myPhotoView);
            myPhotoView = null;
        }
        isOpen = false;
    }
}
