/*
 * Opens books for reading and downloads them first when no local copy exists. A lazily created
 * singleton fixes the storage folder under Constant.commonPath and owns one FileDownLoadUtil.
 * openBook hands the file to ReadPDFActivity, and openTextBook hands it to the KooReader reader.
 * Both methods name the local file after the last URL segment, show toasts, and report to the
 * optional listener through openSuccess or error.
 */
package com.cyviro.honeybee.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ixleria.android.kooreader.KooReader;
import com.ixleria.kooreader.book.Book;
import com.cyviro.honeybee.MyApplication;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.index.ReadPDFActivity;
import com.cyviro.honeybee.itf.BookResultListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class BookUtil {
    /**
     * This path is fixed when the singleton is built, so later changes to Constant.commonPath do
     * not move it; if commonPath is still "" at that point, the path becomes "/bookdata".
     */
    private String bookRootPath;
    private FileDownLoadUtil filedown;
    private static BookUtil instance;

    private BookUtil(){
        initBu();
    }

    /**
     * The first call builds the instance and creates the folder, and every later call returns that
     * same object.
     */
    public static BookUtil init(){
        if(instance==null){
            instance=new BookUtil();
        }

        return instance;
    }

    private void initBu(){
        bookRootPath= Constant.commonPath + "/bookdata";
        File file=new File(bookRootPath);
        if(!file.exists())
            file.mkdirs();
        filedown=new FileDownLoadUtil();
    }

    public String getBookRootPath() {
        return bookRootPath;
    }

    /**
     * writeParams, openPage and booktitle are passed to ReadPDFActivity unchanged, both for a
     * cached file and after a download.
     */
    public void openBook(Context context, String bookid, int openPage,String bookUrl, String booktitle, JSONObject writeParams, final BookResultListener bl){

        // An empty id or URL stops here: nothing is downloaded or opened, and only error is
        // reported.
        if(Tools.isEmptyString(bookid)||Tools.isEmptyString(bookUrl)){
            Toast.makeText(MyApplication.getInstance(),"打开图书失败",Toast.LENGTH_LONG).show();
            if(bl!=null)
                bl.error("打开图书失败");
            return;
        }

        // The file name is everything after the last slash, so "a/b/abc.pdf" gives "abc.pdf", and
        // a URL with no slash uses the whole string.
        final String bookfilename=bookUrl.substring(bookUrl.lastIndexOf("/")+1);
        final File bookfile=new File(getBookRootPath()+"/"+bookfilename);
        // Any file of that name already in the folder is taken as the book, whatever URL it came
        // from.
        if(bookfile.exists()){
            ReadPDFActivity.start(context,bookfile.getAbsolutePath(),openPage,booktitle,writeParams);
            if(bl!=null)
                bl.openSuccess(bookfile.getAbsolutePath());
        }else {
            Toast.makeText(context,"正在下载图书，请稍后",Toast.LENGTH_LONG).show();
            // Progress is only logged, and on success the same path is opened as in the cached
            // case.
            filedown.downfile(context, bookUrl, getBookRootPath(), bookfilename, new FileDownLoadUtil.DownFileListener() {
                @Override
                public void downSuccess() {
                    ReadPDFActivity.start(context,bookfile.getAbsolutePath(),openPage,booktitle,writeParams);
                    if(bl!=null)
                        bl.openSuccess(bookfile.getAbsolutePath());
                }

                @Override
                public void downError() {
                    Toast.makeText(MyApplication.getInstance(),"下载图书失败",Toast.LENGTH_LONG).show();
                    if(bl!=null)
                        bl.error("下载图书失败");
                }

                @Override
                public void downProgress(int progress) {
                    Log.e("========","下载进度：" +progress);
                }
            }, false);
        }
    }

    /**
     * @param readParams 跳转相关参数
     * @param writeParams 后续插件相关参数
     */
    public void openTextBook(final Activity context, String bookid, int openpage, String bookUrl, String booktitle, JSONObject readParams, JSONObject writeParams, final BookResultListener bl){
        if(Tools.isEmptyString(bookid)||Tools.isEmptyString(bookUrl)){

            Toast.makeText(MyApplication.getInstance(),"打开图书失败",Toast.LENGTH_LONG).show();
            if(bl!=null)
                bl.error("打开图书失败");
            return;
        }

        final String bookfilename=bookUrl.substring(bookUrl.lastIndexOf("/")+1);
        final File bookfile=new File(getBookRootPath()+"/"+bookfilename);
        // The Book is built before any download, with a fixed "utf-8" encoding and "en" language,
        // and it points at the path the download will fill.
        final Book localbook=new Book(Long.valueOf(bookid),bookfile.getAbsolutePath(),booktitle,"utf-8","en");

        // Copies chp_index (default 0) and open_last (default 1) from readParams into the caller's
        // writeParams object in place; a JSONException from put is ignored.
        if(readParams!=null&&writeParams!=null) {
            try {
                writeParams.put("chp_index",readParams.optInt("chp_index",0));
                writeParams.put("open_last",readParams.optInt("open_last",1));
            }catch (JSONException e){}

            int openLast=readParams.optInt("open_last",1);
            int chpIndex=readParams.optInt("chp_index",0);
        }

        if(bookfile.exists()){
            KooReader.openBookActivity(context, localbook, null);
            // The fade transition must follow the activity start directly, and it is the reason
            // this method needs an Activity and not a plain Context.
            context.overridePendingTransition(R.anim.tran_fade_in,R.anim.tran_fade_out);
            if(bl!=null)
                bl.openSuccess(bookfile.getAbsolutePath());
        }else {
            Toast.makeText(context,"正在下载图书，请稍后",Toast.LENGTH_LONG).show();
            filedown.downfile(context, bookUrl, getBookRootPath(), bookfilename, new FileDownLoadUtil.DownFileListener() {
                @Override
                public void downSuccess() {
                    // After a download, the same Book and animation are used as in the cached
                    // branch.
                    KooReader.openBookActivity(context, localbook, null);
                    context.overridePendingTransition(R.anim.tran_fade_in,R.anim.tran_fade_out);
                    if(bl!=null)
                        bl.openSuccess(bookfile.getAbsolutePath());
                }

                @Override
                public void downError() {
                    Toast.makeText(MyApplication.getInstance(),"下载图书失败",Toast.LENGTH_LONG).show();
                    if(bl!=null)
                        bl.error("下载图书失败");
                }

                @Override
                public void downProgress(int progress) {
                    Log.e("========","下载进度：" +progress);
                }
            }, false);
        }
    }
}
