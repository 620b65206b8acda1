/*
 * Sets up process-wide state before any screen runs. It stores the instance and application
 * context in statics, picks the storage root that Constant.commonPath and
 * Constant.TAKE_PHOTO_UP_TEMP are built from, and starts ImageLoader and Logger. Code that reads
 * these statics relies on onCreate having already run. getInstance returns null before that.
 */
package com.cyviro.honeybee;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.cyviro.honeybee.util.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.io.File;

/**
 * 全局 Application：保存实例与全局 Context，设置文件根目录，初始化图片加载和日志
 */
public class MyApplication extends Application {

    /**
     * 全局 SharedPreferences 文件名
     */
    private static final String SP_NAME = "honeybee_sp";

    private static MyApplication instance;

    public static Context sAppContext;

    private SharedPreferences sp;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored before the path and library setup below, so getInstance is
        // non-null for anything those steps touch.
        instance = this;
        sAppContext = getApplicationContext();

        // 下载的图书、视频、截图等都放在应用自己的目录下
        Constant.commonPath = getCommonPath();
        // 测试页拍照的临时文件
        Constant.TAKE_PHOTO_UP_TEMP = Constant.commonPath + "/takephoto_up_temp.jpg";

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Logger.addLogAdapter(new AndroidLogAdapter());
    }

    /**
     * 全局唯一的 SharedPreferences
     */
    public SharedPreferences getSp() {
        // The preferences object is created on the first call and cached, so every later call
        // returns the same object.
        if (sp == null) {
            sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return sp;
    }

    /**
     * 应用外部存储目录（可用时），否则为内部 files 目录；返回绝对路径
     */
    private String getCommonPath() {
        File dir = null;
        try {
            // getExternalFilesDir returns null when external storage is not available. A thrown
            // exception is treated the same way.
            dir = getExternalFilesDir(null);
        } catch (Exception e) {
            dir = null;
        }
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Falls back to the internal files directory when the external one is null or could not be
        // created. Because of this the returned path is never null; with no external storage,
        // commonPath becomes the absolute internal files path.
        if (dir == null || !dir.exists()) {
            dir = getFilesDir();
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return dir.getAbsolutePath();
    }
}
