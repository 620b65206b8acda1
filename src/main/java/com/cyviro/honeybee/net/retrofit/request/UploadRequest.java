/*
 * Uploads a list of files as one multipart request as soon as it is built, then reports to a
 * RetrofitResultListener. filesToMultipartBodyParts turns each File into a form part, and the
 * service call runs on an IO thread. The callbacks run on the main thread and share the inherited
 * respnose field: onNext fills it from the reply, and onCompleted chooses onSuccess or onLogin
 * from it. Both onCompleted and onError close the network dialog first.
 */
package com.cyviro.honeybee.net.retrofit.request;

import android.content.Context;

import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.net.retrofit.oldrequest.BaseRequest;
import com.cyviro.honeybee.util.Tools;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 上传文件接口
 */
public class UploadRequest extends BaseRequest {
    public UploadRequest(List<File> files,final RetrofitResultListener listener, Context context){
        super(context);
        // The list's text form is put into params before showRequestLogParams runs. A null list
        // fails here with a NullPointerException, before any request is made.
        params.put("list", files.toString());
        showRequestLogParams();
        mCompositeSubscription.add(mRetrofitService.upload(this.filesToMultipartBodyParts(files))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                        Tools.dismissNetDialog();
                        if(listener != null){
                            if(respnose == null){
                                listener.onLogin();
                            }else{
                                listener.onSuccess(respnose);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Tools.dismissNetDialog();
                        if(listener != null){
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(Object response) {
                        String res = (String)response;
                        Logger.e("上传图片接口返回response:"+res);
                        if(res == null || res.length() == 0 || !res.startsWith("{")){
                            // respnose stays null: onCompleted reports onLogin
                        }else{
                            try {
                                respnose = new JSONObject(res);
                            }catch(JSONException e1){
                                respnose = new JSONObject();
                            }
                        }

                    }
                }));
    }

    /**
     * Builds one part per file, in list order, each under the form field "file" with the file's
     * own name and an image/jpg type whatever its extension. For example, [a.jpg, b.png] gives two
     * "file" parts named a.jpg and b.png. An empty list yields no parts.
     */
    private List<MultipartBody.Part> filesToMultipartBodyParts(List<File> files) {
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (File file : files) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            parts.add(part);
        }
        return parts;
    }
}
