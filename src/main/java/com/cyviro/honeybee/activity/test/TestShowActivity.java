/*
 * A demo screen whose content depends on the "index" extra. onCreate finds four content views,
 * then setLinearLayoutShow hides all of them and shows and fills one: a banner of web images, a
 * single web image, a PDF from external storage, or a Word file shown as HTML in a WebView.
 * Tapping the image opens a picture popup. The choice made there goes through storage and camera
 * permission callbacks to a camera or gallery activity, and onActivityResult loads the result into
 * the same ImageView with Glide.
 */
package com.cyviro.honeybee.activity.test;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.request.RequestOptions;
import com.github.barteksc.pdfviewer.PDFView;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.base.BaseActivity;
import com.cyviro.honeybee.itf.OnPermissionsResultListener;
import com.cyviro.honeybee.util.Constant;
import com.cyviro.honeybee.util.Tools;
import com.cyviro.honeybee.util.readword.WordUtil;
import com.cyviro.honeybee.view.SelectPicturePopupWindow;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class TestShowActivity extends BaseActivity implements View.OnClickListener, SelectPicturePopupWindow.OnSelectedListener {
    private BGABanner banner;
    private ImageView iv;
    private PDFView pdfview;

    /**
     * Created afresh on each image tap. OnSelected and the permission callbacks dereference it, so
     * they depend on a tap having created it first.
     */
    private SelectPicturePopupWindow mSelectPicturePopupWindow;
    private WebView webview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_testshow);

        // Must run before setLinearLayoutShow, which uses every view field that initview fills.
        initview();

        // A missing extra falls back to 1, the banner.
        int index = this.getIntent().getIntExtra("index", 1);
        setLinearLayoutShow(index);
    }

    public void initview() {
        banner = (BGABanner) findViewById(R.id.testshow_banner_guide_content);
        iv = (ImageView) findViewById(R.id.testshow_iv);
        //加载pdf控件
        pdfview = (PDFView) findViewById(R.id.test_show_pdfview);
        //加载word控件
        webview = (WebView) findViewById(R.id.webview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_ll_return:
                finish();
                break;
            case R.id.testshow_iv:
                mSelectPicturePopupWindow = new SelectPicturePopupWindow(this);
                mSelectPicturePopupWindow.setOnSelectedListener(this);
                mSelectPicturePopupWindow.showPopupWindow(this);
                break;
            default:
                break;
        }
    }

    /**
     * Hiding every view first leaves at most one visible. An index with no case, such as 3, leaves
     * all four hidden.
     */
    public void setLinearLayoutShow(int index) {
        banner.setVisibility(View.GONE);
        iv.setVisibility(View.GONE);
        pdfview.setVisibility(View.GONE);
        webview.setVisibility(View.GONE);
        switch (index) {
            case 1:
                banner.setVisibility(View.VISIBLE);
                showBanner();
                break;
            case 2:
                iv.setVisibility(View.VISIBLE);
                showNetImage();
                break;
            case 5:
                pdfview.setVisibility(View.VISIBLE);
                // Always reads temp.pdf at the root of external storage.
                File pdf_file = new File(Environment.getExternalStorageDirectory().getPath() + "/temp.pdf");
                //显示pdf文件
                pdfview.fromFile(pdf_file)
                        .enableDoubletap(true)
                        .swipeHorizontal(false)
                        .load();
                break;
            case 6:
                webview.setVisibility(View.VISIBLE);
                // The settings are applied before loadUrl so that the page loads with zoom,
                // JavaScript and wide-viewport layout already in effect.
                WebSettings webSettings = webview.getSettings();
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
                webSettings.setSupportZoom(true);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setUseWideViewPort(true);
                //展示word文件
                String temp_file = Environment.getExternalStorageDirectory().getPath() + "/temp.docx";
                WordUtil readWord = new WordUtil(temp_file);
                webview.loadUrl("file:///" + readWord.htmlPath);
                break;
            default:
                break;
        }
    }


    /**
     * 初始化轮播图
     */
    public void showBanner() {
        // Each page's ImageView is filled by Glide from that page's URL, center-cropped.
        banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String feedImageUrl, int position) {
                RequestOptions requestOptions = new RequestOptions().centerCrop();
                Glide.with(TestShowActivity.this)
                        .load(feedImageUrl)
                        .apply(requestOptions)
                        .into(itemView);
            }
        });
        List<String> models = Arrays.asList("http://gaopin-preview.bj.bcebos.com/133104901579.jpg",
                "http://gaopin-preview.bj.bcebos.com/133104901579.jpg",
                "http://gaopin-preview.bj.bcebos.com/133201793345.jpg");
        // The second list supplies one empty tip per page, so both lists have three entries.
        banner.setData(models, Arrays.asList("", "", ""));
        banner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model,
                                          int position) {
                // The toast reports the position that BGABanner passes for the tapped page.
                Toast.makeText(banner.getContext(), "点击了" + position, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 加载网络图片
     */
    public void showNetImage() {
        // Loads without request options, so Glide's default scaling applies.
        Glide.with(this)
                .load("http://cover.example/uploads/source/glidepicasso/cover.jpg")
                .into(iv);
    }

    @Override
    public void OnSelected(View v, int index) {
        // 0, 1 and 2 are the popup's camera, gallery and cancel choices; any other index is
        // ignored.
        switch (index) {
            case 0:// 拍照
                takePhoto();
                break;
            case 1:// 从相册中选择
                takeImages();
                break;
            case 2:// 取消
                mSelectPicturePopupWindow.dismissPopupWindow();
                break;
            default:
                break;
        }
    }

    /**
     * 调用照相机
     */
    private void takePhoto() {
        // From API 23 (M) permissions are requested at runtime. Storage is asked first, and camera
        // is asked only after storage succeeds. Either failure shows a toast and stops. Below M
        // the same steps run directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestReqCodePermission(new OnPermissionsResultListener() {
                @Override
                public void onResult() {
                    requestReqCameraPermission(new OnPermissionsResultListener() {
                        @Override
                        public void onResult() {
                            // Tools.deleteTempPhotoFile is called on the temp path before a new
                            // capture is told to write to that same path.
                            Tools.deleteTempPhotoFile(Constant.TAKE_PHOTO_UP_TEMP);
                            mSelectPicturePopupWindow.dismissPopupWindow();
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(TestShowActivity.this, "com.cyviro.honeybee.provider", new File(Constant.TAKE_PHOTO_UP_TEMP)));
                            startActivityForResult(cameraIntent, Constant.CAMERA_RESULT_CODE);
                        }

                        @Override
                        public void onFail() {
                            showToast("需要赋予相机权限才能进行下一步");
                        }
                    });
                }

                @Override
                public void onFail() {
                    showToast("需要赋予存储权限才能进行下一步");
                }
            });
        } else {
            Tools.deleteTempPhotoFile(Constant.TAKE_PHOTO_UP_TEMP);
            mSelectPicturePopupWindow.dismissPopupWindow();
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Below M a plain file Uri is passed instead.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constant.TAKE_PHOTO_UP_TEMP)));
            startActivityForResult(cameraIntent, Constant.CAMERA_RESULT_CODE);
        }
    }

    /**
     * 调用相册
     */
    private void takeImages() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestReqCodePermission(new OnPermissionsResultListener() {
                @Override
                public void onResult() {
                    // The gallery path also waits for camera permission before it opens the
                    // picker.
                    requestReqCameraPermission(new OnPermissionsResultListener() {
                        @Override
                        public void onResult() {
                            mSelectPicturePopupWindow.dismissPopupWindow();
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, Constant.GALLERY_REQUEST_CODE);
                        }

                        @Override
                        public void onFail() {
                            showToast("需要赋予相机权限才能进行下一步");
                        }
                    });
                }

                @Override
                public void onFail() {
                    showToast("需要赋予存储权限才能进行下一步");
                }
            });
        } else {
            mSelectPicturePopupWindow.dismissPopupWindow();
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
            startActivityForResult(intent, Constant.GALLERY_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results come from the temp file, not from data, since EXTRA_OUTPUT was set. Each
        // shot reuses that path, so the file's time keys Glide's cache.
        if (requestCode == Constant.CAMERA_RESULT_CODE && resultCode == RESULT_OK) {
            File file = new File(Constant.TAKE_PHOTO_UP_TEMP);
            Glide.with(this).load(file).signature(new ObjectKey(file.lastModified())).into(iv);
        }
        // Gallery results carry their image in the intent, so they go to handleCropResult.
        if (requestCode == Constant.GALLERY_REQUEST_CODE && resultCode == RESULT_OK) {
            handleCropResult(data);
        }
    }

    /**
     * Prefers the intent's data Uri. Without one, it takes a Bitmap from the "data" extra and
     * inserts it into MediaStore to get a content Uri for Glide. insertImage returns null on
     * failure, and then nothing is shown.
     */
    private void handleCropResult(Intent data) {
        // 获取图片路径，显示图片
        if (data != null) {
            // 如果是直接从相册获取
            Uri uri = data.getData();
            if (uri != null) {
                Glide.with(this).load(uri).into(iv);
            } else {
                // 如果是调用相机拍照时
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap photo = bundle.getParcelable("data");
                    String fileName = MediaStore.Images.Media.insertImage(getContentResolver(), photo, null, null);
                    if (fileName != null) {
                        Uri mUri = Uri.parse(fileName);
                        Glide.with(TestShowActivity.this).load(mUri).into(iv);
                    }
                }
            }
        }
    }
}
