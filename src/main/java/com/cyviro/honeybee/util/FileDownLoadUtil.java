/*
 * Queues one file download with the system DownloadManager and reports its outcome to a
 * DownFileListener. downfile creates the target directory, enqueues the request, stores the
 * returned id in curTaskId and registers the completion receiver. When that id's completion
 * broadcast arrives, checkDownloadStatus queries its row, calls downProgress, downSuccess or
 * downError, and then unregisters the receiver. context, downloadManager, curTaskId and the
 * listener are instance state that each downfile call overwrites, so an instance tracks only its
 * latest download.
 */
package com.cyviro.honeybee.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.orhanobut.logger.Logger;

import java.io.File;

public class FileDownLoadUtil {

    private Context context;
    /**
     * Id returned by DownloadManager.enqueue for the latest download; the receiver and both
     * queries filter on it.
     */
    public long curTaskId;
    private DownloadManager downloadManager;
    private DownFileListener downFileListener;

    /**
     * @param context     上下文
     * @param url         文件链接地址
     * @param dirPath     文件存放路径
     * @param fileName    文件存放名字
     */
    public void downfile(Context context, String url, String dirPath, String fileName
            , DownFileListener downFileListener) {
        this.downFileListener = downFileListener;
        this.context = context;
        // mkdirs also creates missing parent directories, so a nested dirPath can be passed before
        // the destination file is built inside it.
        File fileDir = new File(dirPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File mFile = new File(dirPath, fileName);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        //不在通知栏中显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setDestinationUri(Uri.fromFile(mFile));
        downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // The id is stored before the receiver is registered, so any completion broadcast handled
        // afterwards is compared against this download.
        curTaskId = downloadManager.enqueue(request);
        // checkDownloadStatus unregisters through the stored context, so registration and
        // unregistration happen on the same Context.
        context.registerReceiver(receiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * @param context     上下文
     * @param url         文件链接地址
     * @param dirPath     文件存放路径
     * @param fileName    文件存放名字
     * @param showNotification    是否显示通知
     */
    public void downfile(Context context, String url, String dirPath, String fileName
            , DownFileListener downFileListener, boolean showNotification) {
        this.downFileListener = downFileListener;
        this.context = context;
        File fileDir = new File(dirPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File mFile = new File(dirPath, fileName);
        // Unlike the other overload, any exception from building, enqueuing or registering is
        // caught and dropped here, so such a failure leads to no listener callback.
        try {
            DownloadManager.Request request
                    = new DownloadManager.Request(Uri.parse(url));
            // showNotification chooses between a visible system notification and the hidden mode
            // that the other overload always uses.
            if(showNotification){
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            }else {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            }
            request.setDestinationUri(Uri.fromFile(mFile));
            downloadManager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            curTaskId = downloadManager.enqueue(request);
            context.registerReceiver(receiver, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } catch (Exception e) {

        }
    }

    /**
     * 广播监听下载
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // ACTION_DOWNLOAD_COMPLETE is broadcast for any finished download; only this download's
        // own is checked, and the query by curTaskId decides what is reported.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == curTaskId) {
                checkDownloadStatus();
            }
        }
    };

    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        //通过下载的id查找
        query.setFilterById(curTaskId);
        // Filtering by curTaskId yields at most one row; with no row, no callback is made, but the
        // receiver is still unregistered below.
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    if (downFileListener != null) {
                        int[] bytesAndStatus = getBytesAndStatus(curTaskId);
                        if (bytesAndStatus != null) {
                            // Multiplying by 100L widens to long before dividing, so large byte
                            // counts do not overflow; e.g. 512 of 2048 bytes gives 51200 / 2048 =
                            // 25.
                            int progress = (int) (bytesAndStatus[0] * 100L / bytesAndStatus[1]);
                            Logger.d("progress" + progress);
                            downFileListener.downProgress(progress);
                        }
                    }
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Logger.d("下载成功");
                    if (downFileListener != null) {

                        downFileListener.downSuccess();
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    Logger.e("下载失败");
                    if (downFileListener != null) {
                        downFileListener.downError();
                    }
                    break;
            }
        }
        // The receiver is unregistered after this download's broadcast whatever the status, so each
        // downfile call leads to at most one listener callback.
        c.close();
        // context is set only by downfile, so it is non-null whenever this instance has registered
        // the receiver.
        if (context != null ) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * Reads bytes so far, total size and status into a three-element array, which stays {-1, -1,
     * 0} if no row matches; the finally block closes the cursor even if a column lookup throws.
     */
    private int[] getBytesAndStatus(long downloadId) {
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(
                        DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }

    /**
     * Callbacks fired from checkDownloadStatus; progress is an integer percentage of downloaded
     * bytes over total size.
     */
    public interface DownFileListener {
        void downProgress(int progress);

        void downSuccess();

        void downError();
    }
}
