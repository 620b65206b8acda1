/*
 * Shows one image from external storage on a test screen with four buttons. onCreate inflates the
 * progress layout, binds the annotated views through ButterKnife, then initView decodes the fourth
 * path into the ImageView, while all four buttons route through one switch on the clicked view's
 * id.
 */
package com.cyviro.honeybee.Test;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyviro.honeybee.R;
import com.cyviro.honeybee.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyTestAcitvity extends BaseActivity {
    @BindView(R.id.image_fragment1)
    ImageView imageFragment1;

    @BindView(R.id.button_fragment1)
    Button buttonFragment1;
    @BindView(R.id.button_fragment2)
    Button buttonFragment2;
    @BindView(R.id.button_fragment3)
    Button buttonFragment3;
    @BindView(R.id.button_fragment4)
    Button buttonFragment4;

    /**
     * Each path is built once, at field initialization, from the primary external storage root
     * plus a fixed Download/html file name.
     */
    private String path1 = Environment.getExternalStorageDirectory().getPath() + "/Download/html/hh.jpg";
    private String path2 = Environment.getExternalStorageDirectory().getPath() + "/Download/html/lu.jpg";
    private String path3 = Environment.getExternalStorageDirectory().getPath() + "/Download/html/ni.jpg";
    private String path4 = Environment.getExternalStorageDirectory().getPath() + "/Download/html/wo.jpg";
    String[] s = {path1, path2, path3, path4};

    private List<File> files = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress);
        // Binding must follow setContentView so the ids exist in the inflated layout, and must
        // precede initView, which reads imageFragment1.
        ButterKnife.bind(this);
        initView();
    }


    private void initView() {

        // decodeFile returns null when the file is missing or cannot be decoded, and
        // setImageBitmap(null) then leaves the view with no image.
        Bitmap bitmap = BitmapFactory.decodeFile(path4);
        imageFragment1.setImageBitmap(bitmap);

    }




    @OnClick({R.id.button_fragment1, R.id.button_fragment2, R.id.button_fragment3, R.id.button_fragment4})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button_fragment1:


                break;
            case R.id.button_fragment2:

                break;
            case R.id.button_fragment3:

                break;
            case R.id.button_fragment4:

                break;
        }
    }


}
