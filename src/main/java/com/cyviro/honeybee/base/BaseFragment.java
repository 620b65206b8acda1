/*
 * Base fragment that gives subclasses dialog, toast and runtime-permission helpers, and cleans up
 * network work when it is destroyed. onCreate takes the shared Volley queue into a static field,
 * and onActivityCreated caches the host activity. Every helper uses that activity, so the helpers
 * must only be called after onActivityCreated. Each permission helper stores one listener and asks
 * for a single permission under code 10, 11 or 12. onRequestPermissionsResult reports grant or
 * denial to that stored listener. onDestroy cancels Volley requests tagged with this fragment,
 * calls onStop on the last stored request, and calls Tools.dismissNetDialog.
 */
package com.cyviro.honeybee.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.itf.MyDateDialogListener;
import com.cyviro.honeybee.itf.MyDialogListener;
import com.cyviro.honeybee.itf.OnPermissionsResultListener;
import com.cyviro.honeybee.net.retrofit.oldrequest.BaseRequest;
import com.cyviro.honeybee.net.volley.SingletonQueue;
import com.cyviro.honeybee.util.Tools;

public class BaseFragment extends Fragment {

    /**
     * Host activity, set in onActivityCreated and null before that. LayoutInflater,
     * AlertDialog.Builder, Toast and the permission checks all receive it as their context.
     */
    private Activity mactivity;
    protected int mYear;
    protected int mMonth;
    protected int mDay;
    public final int DATE_DIALOG = 1;
    /**
     * The request a subclass started most recently; onDestroy calls onStop only on the one stored
     * here.
     */
    protected BaseRequest baserequest;
    public MyDateDialogListener datelistener;
    /**
     * Static, so all instances share one field, and each onCreate reassigns it from
     * SingletonQueue.
     */
    public static RequestQueue mRequestQueue;

    /*
     *权限监听
     */
    private OnPermissionsResultListener resultListener;

    /**
     * Request codes that route onRequestPermissionsResult to its cases. All three share the single
     * resultListener field, so a newer request replaces the listener of one still pending.
     */
    public static final int EXTERNAL_STORAGE_REQ_CODE = 10;
    public static final int RECORD_AUDIO_CODE = 11;
    public static final int RECORD_CAMERA = 12;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*
         * Volley
         * */
        mRequestQueue = SingletonQueue.getInstance().getRequestQueue();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mactivity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Volley cancels only the requests whose tag is this fragment instance; requests with
        // other tags in the shared queue keep running.
        mRequestQueue.cancelAll(this);
        if (baserequest != null) {
            baserequest.onStop();
        }
        Tools.dismissNetDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows a one-button dialog with info as its text and tvstr on the button. The button calls
     * cancel(), which also fires the cancel listener, so a tap gives onSure at once and onExit
     * afterwards. A null listener just closes the dialog.
     */
    public Dialog showDialog(String info, String tvstr, final MyDialogListener listener) {
        LayoutInflater mLayoutIn = LayoutInflater.from(mactivity);
        View mView = mLayoutIn.inflate(
                R.layout.account_user_dialog_bg_no_title, null);

        TextView tv = (TextView) mView
                .findViewById(R.id.account_user_dialog_no_content);
        // Lets a long info text scroll inside its text view instead of stretching the dialog.
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());

        TextView tvsure = (TextView) mView
                .findViewById(R.id.account_user_dialog_no_sure);
        tv.setText(info);
        tvsure.setText(tvstr);

        AlertDialog.Builder builder = new AlertDialog.Builder(
                mactivity, R.style.MyTempDialog);
        // The back key and outside taps can't close it; only the button can.
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.show();
        tvsure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
                if (listener != null)
                    listener.onSure();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                arg0.dismiss();
                if (listener != null)
                    listener.onExit();
            }
        });
        // Set after show() because AlertDialog installs its own content the first time it is
        // shown, and that would replace a view set earlier.
        dialog.getWindow().setContentView(mView);
        return dialog;
    }

    public void showToast(String toastInfo) {
        Toast.makeText(mactivity, toastInfo, Toast.LENGTH_LONG).show();
    }

    /**
     * Two-button variant: sure dismisses and calls onSure, exit dismisses and calls onExit.
     * dismiss() runs no cancel listener, so each tap reaches exactly one callback.
     */
    public Dialog showTwoButtonDialog(String info, String exit, String sure, final MyDialogListener listener) {
        LayoutInflater mLayoutIn = LayoutInflater.from(mactivity);
        View mView = mLayoutIn.inflate(
                R.layout.account_user_dialog_bg_title_bind, null);

        TextView tv = (TextView) mView.findViewById(R.id.account_user_dialog_content);
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());

        TextView tvsure = (TextView) mView.findViewById(R.id.account_user_dialog_sure);
        TextView tvexit = (TextView) mView.findViewById(R.id.account_user_dialog_exit);
        tvexit.setText(exit);
        tv.setText(info);
        tvsure.setText(sure);

        AlertDialog.Builder builder = new AlertDialog.Builder(mactivity, R.style.MyTempDialog);

        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.show();
        tvsure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                if (listener != null)
                    listener.onSure();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                arg0.dismiss();
                if (listener != null)
                    listener.onExit();
            }
        });
        tvexit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null)
                    listener.onExit();
            }
        });

        // As in showDialog, the window content is replaced only after show() has built the default
        // layout.
        dialog.getWindow().setContentView(mView);
        return dialog;
    }

    /**
     * 需要读写SD卡权限
     *
     * @param resultListener 权限监听
     */
    public void requestReqCodePermission(OnPermissionsResultListener resultListener) {

        // Replaces any earlier listener; the answer to this or any still-pending request goes to
        // the listener stored last.
        this.resultListener = resultListener;
        // 判断是否已有相应权限
        if (ContextCompat.checkSelfPermission(mactivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //需要动态处理申请的权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(mactivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            // Whether or not a rationale is due, the same request is sent. The system answer comes
            // back to this fragment's onRequestPermissionsResult with code 10.
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_REQ_CODE);

        }else {
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_REQ_CODE);

        }
        } else {
            // Already granted: the listener is told synchronously, no prompt appears and
            // onRequestPermissionsResult is not called.
            if( resultListener != null )
                resultListener.onResult();
        }
    }

    /**
     * Same flow as requestReqCodePermission, for RECORD_AUDIO under code 11.
     */
    public void requestReqVideoPermission(OnPermissionsResultListener resultListener){
        this.resultListener = resultListener;
        // 判断是否已有相应权限
        if (ContextCompat.checkSelfPermission(mactivity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            //需要动态处理申请的权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(mactivity, Manifest.permission.RECORD_AUDIO)){
                requestPermissions(
                        new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_CODE);

            }else {
                requestPermissions(
                        new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_CODE);

            }
        } else {
            if( resultListener != null )
                resultListener.onResult();
        }
    }
    /**
     * Same flow as requestReqCodePermission, for CAMERA under code 12.
     */
    public void requestReqCameraPermission(OnPermissionsResultListener resultListener){
        this.resultListener = resultListener;
        // 判断是否已有相应权限
        if (ContextCompat.checkSelfPermission(mactivity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            //需要动态处理申请的权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(mactivity, Manifest.permission.CAMERA)){
                requestPermissions(
                        new String[]{Manifest.permission.CAMERA}, RECORD_CAMERA);

            }else {
                requestPermissions(
                        new String[]{Manifest.permission.CAMERA}, RECORD_CAMERA);

            }
        } else {
            if( resultListener != null )
                resultListener.onResult();
        }
    }


    /**
     * 申请权限回调
     * @param requestCode 请求码
     * @param permissions 权限
     * @param grantResults 回调结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Each request asks for one permission, so only grantResults[0] is checked. An empty
        // array, which the system returns when the request is interrupted, counts as a denial and
        // calls onFail. Codes other than the three known ones are ignored.
        switch (requestCode){
            case EXTERNAL_STORAGE_REQ_CODE:
                if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if( resultListener != null )
                        resultListener.onResult();
                }else {
                    if( resultListener != null )
                        resultListener.onFail();
                }
                break;
            case RECORD_AUDIO_CODE:
                if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if( resultListener != null )
                        resultListener.onResult();
                }else {
                    if( resultListener != null )
                        resultListener.onFail();
                }
                break;
            case RECORD_CAMERA:
                if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if( resultListener != null )
                        resultListener.onResult();
                }else {
                    if( resultListener != null )
                        resultListener.onFail();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
