/*
 * Gathers static helpers used across the app. The two wait dialogs live in shared Constant fields:
 * the show methods re-post themselves to the main thread and reuse a dialog already showing for
 * the same Activity, and the dismiss methods clear the field before closing. The second dialog can
 * carry a timeout held in a Handler, and each show and dismiss of that dialog cancels any pending
 * timeout. Uri helpers turn document, download, media, content and file Uris into paths, copying
 * content into the cache when no path column exists. Image helpers downsample by powers of two to
 * a 1280 longest side, rotate by EXIF orientation and write JPEG through a temp file.
 */
package com.cyviro.honeybee.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 通用工具类：等待框、网络状态、版本信息、文件路径、图片压缩、截图等
 */
public class Tools {

    /**
     * 压缩后图片的最长边
     */
    private static final int IMAGE_MAX_SIDE = 1280;
    /**
     * 压缩后 JPEG 质量
     */
    private static final int IMAGE_QUALITY = 80;

    /**
     * 允许选择的文件类型
     */
    private static final String[] ALLOWED_FILE_TYPES = {"pdf", "doc", "docx", "txt"};

    /**
     * 第二个等待框的超时关闭
     */
    private static Handler net2Handler;
    /**
     * One shared task lets cancelNet2Timeout remove exactly the callback that
     * showNetDialog(Context, int) posted.
     */
    private static final Runnable NET2_TIMEOUT = new Runnable() {
        @Override
        public void run() {
            dismissNet2Dialog();
        }
    };

    /**
     * 字符串是否为空（null 或 ""）
     */
    public static boolean isEmptyString(String str) {
        // Whitespace is not trimmed, so " " counts as non-empty.
        return str == null || str.length() == 0;
    }

    /**
     * null 或 "null" 显示为空字符串
     */
    public static String nullText(String str) {
        // The comparison is case-sensitive, so "NULL" or "Null" is returned unchanged.
        if (str == null || "null".equals(str)) {
            return "";
        }
        return str;
    }

    // ---------------------------------------------------------------- 等待框

    /**
     * 显示网络请求等待框（Constant.net_wait_dialog），由 dismissNetDialog 关闭
     */
    public static void showNetDialog(final Context context) {
        // Off the main thread the call re-posts itself to the main looper and returns, so the
        // dialog is built and the field assigned on the main thread.
        if (!isMainThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showNetDialog(context);
                }
            });
            return;
        }
        // The current dialog is passed in so it can be kept if it is already showing for this
        // Activity; the result, possibly null, replaces the shared field.
        Constant.net_wait_dialog = showWaitDialog(context, Constant.net_wait_dialog);
    }

    /**
     * 显示第二个等待框（Constant.net_wait_dialog2），超过 timeoutMs 毫秒自动关闭；由 dismissNet2Dialog 关闭
     */
    public static void showNetDialog(final Context context, final int timeoutMs) {
        if (!isMainThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showNetDialog(context, timeoutMs);
                }
            });
            return;
        }
        Constant.net_wait_dialog2 = showWaitDialog(context, Constant.net_wait_dialog2);
        // Cancelling after the show gives a reused dialog a fresh timer: a call with 3000 and then
        // one with 5000 a second later closes the dialog about five seconds after the second call.
        cancelNet2Timeout();
        // No timer is posted when no dialog could be shown or when timeoutMs is zero or negative;
        // in the second case the dialog stays open until dismissNet2Dialog.
        if (Constant.net_wait_dialog2 != null && timeoutMs > 0) {
            net2Handler = new Handler(Looper.getMainLooper());
            net2Handler.postDelayed(NET2_TIMEOUT, timeoutMs);
        }
    }

    /**
     * 显示第二个等待框（Constant.net_wait_dialog2），不自动关闭；由 dismissNet2Dialog 关闭
     */
    public static void showNet2Dialog(final Context context) {
        if (!isMainThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showNet2Dialog(context);
                }
            });
            return;
        }
        // Clears a timeout left by the timed variant, so a dialog reused here is not closed by
        // that old timer.
        cancelNet2Timeout();
        Constant.net_wait_dialog2 = showWaitDialog(context, Constant.net_wait_dialog2);
    }

    /**
     * 关闭网络请求等待框（没有或界面已销毁时什么都不做）
     */
    public static void dismissNetDialog() {
        AlertDialog dialog = Constant.net_wait_dialog;
        // The field is cleared even when dismissDialog then skips the close for a destroyed owner,
        // so a later show starts fresh.
        Constant.net_wait_dialog = null;
        dismissDialog(dialog);
    }

    /**
     * 关闭第二个等待框（没有或界面已销毁时什么都不做）
     */
    public static void dismissNet2Dialog() {
        // Cancels first so a pending timeout cannot fire after a manual close; the timeout itself
        // also ends up here through NET2_TIMEOUT.
        cancelNet2Timeout();
        AlertDialog dialog = Constant.net_wait_dialog2;
        Constant.net_wait_dialog2 = null;
        dismissDialog(dialog);
    }

    private static void cancelNet2Timeout() {
        if (net2Handler != null) {
            net2Handler.removeCallbacks(NET2_TIMEOUT);
            // Nulling the handler makes a second cancel a no-op.
            net2Handler = null;
        }
    }

    /**
     * 同一界面已有正在显示的等待框就继续用它，否则关闭旧的并新建一个
     */
    private static AlertDialog showWaitDialog(Context context, AlertDialog old) {
        if (context == null) {
            // A null context keeps the existing dialog in the field rather than clearing it.
            return old;
        }
        // Reuse needs a dialog that is still showing and whose owner is this very Activity; a
        // non-Activity context never matches, because the owner is only set for Activities.
        if (old != null && old.isShowing() && old.getOwnerActivity() == context) {
            return old;
        }
        // Any other old dialog is closed before a new one takes its place in the field.
        dismissDialog(old);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // A finishing or destroyed Activity yields null, which also clears the caller's field.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
        }
        try {
            ProgressDialog dialog = new ProgressDialog(context);
            if (context instanceof Activity) {
                // 用来判断等待框属于哪个界面
                dialog.setOwnerActivity((Activity) context);
            }
            dialog.setMessage("加载中...");
            dialog.setIndeterminate(true);
            // Touches outside the dialog do not close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            // 非界面 Context 或窗口已不可用时不显示
            Logger.e("等待框显示失败：" + e.toString());
            return null;
        }
    }

    private static void dismissDialog(AlertDialog dialog) {
        if (dialog == null) {
            return;
        }
        try {
            Activity owner = dialog.getOwnerActivity();
            // A dialog whose owner Activity is destroyed is left alone, since its window is
            // already gone.
            if (owner != null && owner.isDestroyed()) {
                return;
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // 界面已经不在，窗口已被移除
        }
    }

    private static boolean isMainThread() {
        // A thread with no looper gets null here and counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // ---------------------------------------------------------------- 网络、应用信息

    /**
     * 当前是否有可用网络
     */
    public static boolean isConnectNet(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            // True only when an active network reports connected; a missing service or any
            // exception gives false.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 应用版本名（取不到时为 ""）
     */
    public static String getVersion(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A manifest without versionName gives "" rather than null.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 设备标识（登录时的 bindtoken）
     */
    public static String getPhoneId(Context context) {
        try {
            String id = DeviceIdUtil.getDeviceId(context);
            // Normalises the result of DeviceIdUtil so callers never get null: a null id or an
            // exception both become "".
            return id == null ? "" : id;
        } catch (Exception e) {
            Logger.e("获取设备标识失败：" + e.toString());
            return "";
        }
    }

    /**
     * 应用名称
     */
    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            CharSequence label = context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 打开安装包进行安装
     */
    public static void openAPKFile(Activity activity, File file) {
        // Returns quietly for a missing file rather than starting the installer with nothing to
        // open.
        if (activity == null || file == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 通过应用自己的 MyProvider（content://com.packagename/<绝对路径>）把文件交给安装器
            uri = Uri.parse("content://com.packagename" + file.getAbsolutePath());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // When no app can handle the install Intent, the failure is only logged.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("没有可以安装应用的程序");
        }
    }

    // ---------------------------------------------------------------- 文件

    /**
     * 文件类型是否为允许的类型（按扩展名）
     */
    public static boolean fileTypeFilter(String path) {
        if (isEmptyString(path)) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        // A missing dot or a trailing dot fails: "README" and "notes." both give false.
        if (dot < 0 || dot == path.length() - 1) {
            return false;
        }
        // Locale.US keeps "Report.PDF" matching "pdf" whatever the device locale.
        String ext = path.substring(dot + 1).toLowerCase(Locale.US);
        for (String type : ALLOWED_FILE_TYPES) {
            if (type.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 4.4 以后由 Uri 得到文件路径（文档、下载、媒体库、content、file）
     */
    public static String getPath(Context context, Uri uri) {
        // Tries the document-provider forms first, and whenever none of them gives a path, or an
        // exception occurs, falls back to getRealPathFromURI; Uris that are not documents go
        // straight there.
        if (context == null || uri == null) {
            return null;
        }
        try {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                String authority = uri.getAuthority();
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.externalstorage.documents".equals(authority)) {
                    // Ids look like "primary:Download/a.pdf", which maps to the external storage
                    // root plus "/Download/a.pdf"; other volumes fall through to the fallback.
                    String[] split = docId.split(":");
                    if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if ("com.android.providers.downloads.documents".equals(authority)) {
                    if (docId.startsWith("raw:")) {
                        // After the four-character "raw:" prefix the id already holds the file
                        // path.
                        return docId.substring(4);
                    }
                    try {
                        // A numeric id is looked up as a row of the public downloads table.
                        Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                        String path = getDataColumn(context, contentUri, null, null);
                        if (!isEmptyString(path)) {
                            return path;
                        }
                    } catch (NumberFormatException e) {
                        // 不是数字 id，按普通 content 处理
                    }
                } else if ("com.android.providers.media.documents".equals(authority)) {
                    // Ids look like "image:42": the prefix picks the image, video or audio table
                    // and the number is matched against _id; other prefixes fall through.
                    String[] split = docId.split(":");
                    Uri contentUri = null;
                    if ("image".equals(split[0])) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    if (contentUri != null && split.length > 1) {
                        String path = getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                        if (!isEmptyString(path)) {
                            return path;
                        }
                    }
                }
                return getRealPathFromURI(context, uri);
            }
        } catch (Exception e) {
            Logger.e("Uri 路径解析失败：" + e.toString());
        }
        return getRealPathFromURI(context, uri);
    }

    /**
     * 由 Uri 得到文件路径：file 直接取路径；content 先查 _data 列，查不到就把内容复制到缓存目录并返回该文件
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated like a file Uri, and its path is returned as is.
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(scheme)) {
            String path = getDataColumn(context, uri, null, null);
            // The _data path is used only if that file exists; otherwise the content is copied
            // into the cache.
            if (!isEmptyString(path) && new File(path).exists()) {
                return path;
            }
            return copyUriToCache(context, uri);
        }
        // Any other scheme, such as http, gives null.
        return null;
    }

    /**
     * Returns the first row's _data value, or null when the query fails, finds no rows or has no
     * such column; the cursor is closed in every case.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // 没有 _data 列或无权限
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyUriToCache(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                // A provider that returns no stream gives null and no cache file is made.
                return null;
            }
            String name = uri.getLastPathSegment();
            if (isEmptyString(name)) {
                name = "file";
            }
            // Each character other than letters, digits, '.', '_' and '-' becomes '_', and the
            // current time in milliseconds is put in front, so "my photo.jpg" is saved as
            // "<millis>_my_photo.jpg" under cache/uri_files.
            name = name.replaceAll("[^A-Za-z0-9._-]", "_");
            File dir = new File(context.getCacheDir(), "uri_files");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File out = new File(dir, System.currentTimeMillis() + "_" + name);
            writeStream(in, out);
            return out.getAbsolutePath();
        } catch (Exception e) {
            Logger.e("读取 Uri 内容失败：" + e.toString());
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * 删除临时照片文件
     */
    public static void deleteTempPhotoFile(String path) {
        if (isEmptyString(path)) {
            return;
        }
        File file = new File(path);
        // Directories are never removed, and a failed delete is ignored.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    // ---------------------------------------------------------------- 数字、屏幕

    /**
     * num 占 total 的百分比，按 pattern（如 "0.00"）格式化；total 不大于 0 时为 0
     */
    public static String numberParseDouble(int num, int total, String pattern) {
        // An empty pattern falls back to "0.00". Example: num 3 and total 8 give 3 * 100.0 / 8 =
        // 37.5, shown as "37.50"; total 0 or less gives "0.00" with no division.
        DecimalFormat format = new DecimalFormat(isEmptyString(pattern) ? "0.00" : pattern);
        if (total <= 0) {
            return format.format(0);
        }
        // Multiplying by 100.0d first makes the division a double one, so 3/8 is not cut to 0 by
        // integer division.
        return format.format(num * 100.0d / total);
    }

    /**
     * 屏幕宽度（像素，至少 1）
     */
    public static int getWindowWidth(Context context) {
        // Clamped to at least 1 so callers can divide by the result.
        return Math.max(1, getDisplayMetrics(context).widthPixels);
    }

    /**
     * 屏幕高度（像素，至少 1）
     */
    public static int getWindowHeight(Context context) {
        return Math.max(1, getDisplayMetrics(context).heightPixels);
    }

    /**
     * Prefers the metrics of the Activity's default display. If that fails or reports a zero size,
     * it falls back to the resources' metrics, and with no context it returns an empty
     * DisplayMetrics, whose zero sizes the callers clamp to 1.
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        if (context instanceof Activity) {
            try {
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            } catch (Exception e) {
                dm = null;
            }
        }
        if ((dm == null || dm.widthPixels <= 0 || dm.heightPixels <= 0) && context != null) {
            dm = context.getResources().getDisplayMetrics();
        }
        return dm == null ? new DisplayMetrics() : dm;
    }

    // ---------------------------------------------------------------- 图片

    /**
     * 把拍好的照片就地压缩为 JPEG（最长边 1280，按照片方向转正）；返回该文件，路径为空时返回 null
     */
    public static File getNewFile(Context context, String path) {
        // Source and target are the same file, which compressImage handles through its temp file;
        // the File is returned even when it does not exist or compression failed and left it as it
        // was.
        if (isEmptyString(path)) {
            return null;
        }
        File file = new File(path);
        if (file.exists()) {
            compressImage(path, file);
        }
        return file;
    }

    /**
     * 把 srcPath 的图片压缩为 JPEG，另存为压缩目录下的 newName；不是图片时原样复制。总是返回目标文件
     */
    public static File getNewFile(Context context, String srcPath, String newName) {
        File dir;
        // Output goes to Constant.commonPath/compress when that is set, else the app cache, else
        // the JVM temp dir.
        if (!isEmptyString(Constant.commonPath)) {
            dir = new File(Constant.commonPath, "compress");
        } else if (context != null) {
            dir = new File(context.getCacheDir(), "compress");
        } else {
            dir = new File(System.getProperty("java.io.tmpdir"), "compress");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (isEmptyString(newName)) {
            // An empty newName becomes the current time in milliseconds plus ".jpg".
            newName = System.currentTimeMillis() + ".jpg";
        }
        File dest = new File(dir, newName);
        if (isEmptyString(srcPath)) {
            // For an empty or missing source the destination File is still returned, so it need
            // not exist.
            return dest;
        }
        File src = new File(srcPath);
        if (!src.exists()) {
            return dest;
        }
        // When compression fails, for example on a PDF that has no image bounds, the bytes are
        // copied unchanged instead.
        if (!compressImage(srcPath, dest)) {
            InputStream in = null;
            try {
                in = new FileInputStream(src);
                writeStream(in, dest);
            } catch (IOException e) {
                Logger.e("复制图片失败：" + e.toString());
            } finally {
                closeQuietly(in);
            }
        }
        return dest;
    }

    /**
     * 解码、缩小、转正后写成 JPEG；不是图片返回 false
     */
    private static boolean compressImage(String srcPath, File dest) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the width and height, so the sample size is chosen without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return false;
            }
            int sample = 1;
            // Doubles the sample until the longest side fits: a 4000x3000 photo gives 4000/2 =
            // 2000, still over 1280, then 4000/4 = 1000, so sample 4 and about 1000x750 pixels.
            while (Math.max(options.outWidth, options.outHeight) / sample > IMAGE_MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
            if (bitmap == null) {
                return false;
            }
            // Rotation happens after downsampling, so the matrix works on the smaller bitmap.
            int degree = readPictureDegree(srcPath);
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap may return the same object when nothing changes, so the original is
                // recycled only when a new bitmap was made.
                if (rotated != bitmap) {
                    bitmap.recycle();
                    bitmap = rotated;
                }
            }
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // 先写临时文件再改名，源文件与目标相同时也安全
            File temp = new File(parent, dest.getName() + ".tmp");
            OutputStream out = new FileOutputStream(temp);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, out);
            } finally {
                closeQuietly(out);
                bitmap.recycle();
            }
            if (dest.exists()) {
                // The target is deleted first because File.renameTo onto an existing file behaves
                // differently across platforms; the result of the rename is what the method
                // returns.
                dest.delete();
            }
            return temp.renameTo(dest);
        } catch (Exception e) {
            Logger.e("压缩图片失败：" + e.toString());
            return false;
        }
    }

    /**
     * Maps the EXIF orientation tag to degrees for postRotate; mirrored or transverse
     * orientations, a missing tag and unreadable files all give 0.
     */
    private static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 当前界面截图，保存到 Constant.commonPath + "/screenflower/screenshot.png"
     */
    public static void saveCurrentImage(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        try {
            View decorView = activity.getWindow().getDecorView();
            int width = decorView.getWidth();
            int height = decorView.getHeight();
            // A decor view that has not been laid out yet has size 0, so it is measured and laid
            // out at screen size to give draw something to render.
            if (width <= 0 || height <= 0) {
                width = getWindowWidth(activity);
                height = getWindowHeight(activity);
                decorView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                decorView.layout(0, 0, width, height);
            }
            // ARGB_8888 uses 4 bytes per pixel, so a 1080x1920 screen needs 1080 * 1920 * 4 =
            // 8,294,400 bytes.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decorView.draw(canvas);

            File dir = new File(Constant.commonPath + "/screenflower");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Every call writes to the same screenshot.png, replacing the previous one.
            File file = new File(dir, "screenshot.png");
            OutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                closeQuietly(out);
                bitmap.recycle();
            }
        } catch (Exception e) {
            Logger.e("截图失败：" + e.toString());
        }
    }

    // ---------------------------------------------------------------- 流

    private static void writeStream(InputStream in, File out) throws IOException {
        OutputStream os = new FileOutputStream(out);
        try {
            // Copies in 8 KB chunks until read returns -1. The output stream is closed here, while
            // the caller keeps and closes the input stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
        } finally {
            closeQuietly(os);
        }
    }

    /**
     * Close errors are dropped so that a failing close never replaces the caller's result or
     * exception.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
