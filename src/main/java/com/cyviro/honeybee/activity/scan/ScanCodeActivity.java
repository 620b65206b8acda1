/*
 * Photographs a code with the system camera and decodes it with ZXing. onCreate starts the camera
 * through takePhoto, which writes to a fresh file shared through a FileProvider URI.
 * onActivityResult then decodes that file and shows and toasts the text, deletes the photo and
 * closes the page. decodeFile reads the image in two passes to pick a sample size, then
 * decodeBitmap tries two binarizers in turn. takePhotoPath is the state that links the two halves,
 * so it is saved in the instance state across recreation.
 */
package com.cyviro.honeybee.activity.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyviro.honeybee.R;
import com.cyviro.honeybee.base.BaseActivity;
import com.cyviro.honeybee.util.Constant;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫一扫：用相机拍下二维码/条形码，再用ZXing识别图片中的内容。
 * 启动参数type（首页为"index_scan"）。识别结果显示在页面上并提示，然后关闭页面；
 * 取消拍照时直接关闭。
 */
public class ScanCodeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llReturn;
    private TextView tvResult;

    private String type;
    //拍照保存的文件路径
    private String takePhotoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);
        llReturn = (LinearLayout) findViewById(R.id.scan_code_ll_return);
        tvResult = (TextView) findViewById(R.id.scan_code_result_tv);
        llReturn.setOnClickListener(this);

        type = getIntent().getStringExtra("type");
        // On recreation takePhoto is skipped, so a second camera is not started while the first
        // result is still due.
        if (savedInstanceState != null) {
            //相机返回前页面被重建时，沿用之前的照片路径
            takePhotoPath = savedInstanceState.getString("takePhotoPath");
        } else {
            takePhoto();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("takePhotoPath", takePhotoPath);
    }

    /**
     * 打开相机拍摄二维码
     */
    private void takePhoto() {
        try {
            File dir = new File(Constant.commonPath + "/temp/takephoto/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The millisecond timestamp gives each capture its own file. The directory must
            // already exist, which is why it is created above, before the camera writes to it.
            takePhotoPath = Constant.commonPath + "/temp/takephoto/" + System.currentTimeMillis() + "scancode.jpg";
            // The authority must match a FileProvider the app declares. If it does not,
            // getUriForFile throws and the catch below closes the page.
            Uri uri = FileProvider.getUriForFile(this, "com.cyviro.honeybee.provider", new File(takePhotoPath));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The grant flags let the camera app write the photo through the content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, Constant.CAMERA_RESULT_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes return here without calling finish.
        if (requestCode != Constant.CAMERA_RESULT_CODE) {
            return;
        }
        // Any other result, such as a cancelled capture, skips decoding and goes straight to
        // finish.
        if (resultCode == Activity.RESULT_OK) {
            String text = decodeFile(takePhotoPath);
            if (text == null) {
                text = "未识别到二维码";
            }
            tvResult.setText(text);
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
            //识别完成后删除临时照片
            if (takePhotoPath != null) {
                new File(takePhotoPath).delete();
            }
        }
        // The page closes right after setting the text. The long toast outlives the activity, so
        // the toast is what the user actually sees.
        finish();
    }

    /**
     * 识别图片文件中的二维码/条形码
     *
     * @param path 图片路径
     * @return 识别出的文字，失败返回null
     */
    public String decodeFile(String path) {
        // A null path happens when no path was restored. A missing file means the camera wrote
        // nothing.
        if (path == null || !new File(path).exists()) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream returns null and only fills outWidth and
            // outHeight. No pixel memory is allocated in this pass.
            options.inJustDecodeBounds = true;
            decodeStream(path, options);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            // A new stream is opened for this pass because the bounds pass has already consumed
            // and closed the first one.
            bitmap = decodeStream(path, options);
            if (bitmap == null) {
                return null;
            }
            return decodeBitmap(bitmap);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            // Recycling is safe here because decodeBitmap has already copied the pixels into its
            // own array.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 从文件读取图片，流由这里自己关闭
     */
    private Bitmap decodeStream(String path, BitmapFactory.Options options) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * 缩小照片，长边不超过屏幕长边（至少1024像素）
     */
    private int sampleSize(int width, int height) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The target is the screen's long side, with 1024 as a minimum. For example, a 1080x2340
        // screen gives 2340.
        int target = Math.max(1024, Math.max(dm.widthPixels, dm.heightPixels));
        int longSide = Math.max(width, height);
        int sample = 1;
        // The sample doubles only while the halved long side still reaches the target. For
        // example, with a target of 2340, an 8000-pixel photo gives 2 (8000/2=4000 still reaches
        // it, 8000/4=2000 does not), and a 4000-pixel photo stays at 1.
        while (longSide / (sample * 2) >= target) {
            sample *= 2;
        }
        return sample;
    }

    private String decodeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, so a 4000x3000 bitmap needs 12 million ints, about 48 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // Allowing every format with TRY_HARDER trades speed for a better chance of finding a code
        // anywhere in the photo.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.allOf(BarcodeFormat.class));

        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            // decodeWithState uses the hints set above without setting them again for each
            // attempt.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            //换一种二值化方式再试一次
            reader.reset();
        }
        try {
            // The same luminance source is retried with a whole-image histogram threshold, which
            // can succeed where the local HybridBinarizer failed.
            Result result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            // Not finding a code, or a checksum or format failure, ends here as null. The caller
            // turns null into the "not recognised" text.
            return null;
        } finally {
            reader.reset();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scan_code_ll_return) {
            finish();
        }
    }
}
