/*
 * A menu of test actions. onClick maps each button id to a step: finishing, opening
 * TestShowActivity with an "index" extra that selects what it shows, launching a PDF picker, or
 * sending a login request through Volley or Retrofit. The picker's result comes back to
 * onActivityResult, which checks the request code and result code. chooseFileType then turns the
 * returned Uri into a file path in one of three ways and lets Tools.fileTypeFilter decide whether
 * it passes.
 */
package com.cyviro.honeybee.activity.test;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.base.BaseActivity;
import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.net.volley.LoginRequest;
import com.cyviro.honeybee.util.Constant;
import com.cyviro.honeybee.util.Tools;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

public class TestActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_test);
    }

    @Override
    public void onClick(View v) {
        // Built for every click but used only by the index cases; the PDF case makes its own
        // intent, and the return case discards it.
        Intent intent = new Intent(this, TestShowActivity.class);
        switch (v.getId()) {
            case R.id.common_title_ll_return:
                finish();
                break;
            case R.id.layout_test_btn1:
                // The index values sent here are 1, 2, 5 and 6; TestShowActivity shows a different
                // view for each of them.
                intent.putExtra("index", 1);
                startActivity(intent);
                break;
            case R.id.layout_test_btn2:
                intent.putExtra("index", 2);
                startActivity(intent);
                break;
            case R.id.layout_test_btn4:
                // ACTION_GET_CONTENT with type application/pdf asks any app that can supply a PDF.
                // The choice returns under CHOOSE_FILE_REQUEST_CODE.
                Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                intent1.setType("application/pdf");
                // 通过startActivityForResult()方法启动文件浏览器
                startActivityForResult(intent1, Constant.CHOOSE_FILE_REQUEST_CODE);
                break;
            case R.id.layout_test_btn5:
                intent.putExtra("index", 5);
                startActivity(intent);
                break;
            case R.id.layout_test_btn6:
                intent.putExtra("index", 6);
                startActivity(intent);
                break;
            case R.id.layout_test_btn7:
                testVolley();
                break;
            case R.id.layout_test_btn8:
                testRetrofit();
                break;
            default:
                break;
        }
    }

    public void testVolley() {
        // The Volley login request only logs its JSON reply or its error; the activity is passed
        // as the last argument.
        LoginRequest loginRequest = new LoginRequest("13800000000", "PASSWORD_PLACEHOLDER", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("我是登录接口返回的json：" + response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e("我是登录接口的失败：" + error.toString() + error.getMessage());
            }
        }, this);
        // Tagging with the activity lets the queue's cancelAll(tag) cancel this request together
        // with any others that carry the same tag.
        loginRequest.setTag(this);
        mRequestQueue.add(loginRequest);
    }

    public void testRetrofit() {
        // The Retrofit request is only built here and kept in the inherited baserequest field; its
        // callbacks just log, and onLogin does nothing.
        baserequest = new com.cyviro.honeybee.net.retrofit.request.LoginRequest("13800000000", "PASSWORD_PLACEHOLDER", Tools.getPhoneId(this), new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.d("我是登录接口返回的json：" + response.toString());
            }

            @Override
            public void onError(Throwable e) {
                Logger.e("我是登录接口的失败：" + e.getMessage());
            }

            @Override
            public void onLogin() {

            }
        }, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results are handled, and a cancelled pick (any result other than RESULT_OK)
        // shows no toast.
        if (requestCode == Constant.CHOOSE_FILE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (chooseFileType(data)) {
                    showToast("文件类型符合");
                } else {
                    showToast("文件类型不符合");
                }
            }
        }
    }

    /**
     * 过滤文件类型
     */
    private boolean chooseFileType(Intent data) {

        // With no intent data this returns false, which shows the "type does not match" toast.
        if (data != null) {
            Uri uri = data.getData();
            String file_path;
            // A file-scheme Uri already carries a filesystem path, so it is used directly.
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                file_path = uri.getPath();
                return Tools.fileTypeFilter(file_path);
            }
            // The test is strictly greater than 19, so API 19 itself takes the older
            // getRealPathFromURI branch; for example, 19 > 19 is false.
            if (Build.VERSION.SDK_INT > 19) {
                // 4.4以后
                file_path = Tools.getPath(this, uri);
                return Tools.fileTypeFilter(file_path);
            } else {// 4.4以下下系统调用方法
                file_path = Tools.getRealPathFromURI(this, uri);
                return Tools.fileTypeFilter(file_path);
            }
        }
        return false;
    }
}
