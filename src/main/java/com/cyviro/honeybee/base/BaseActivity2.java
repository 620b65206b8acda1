/*
 * Gives screens that extend the plain framework Activity the shared base behaviour: onCreate binds
 * the Volley queue and sets a transparent status bar with dark icons, and onDestroy cancels this
 * activity's requests, stops baserequest and closes the network dialog. Its dialog builders put
 * custom layouts into non-cancelable AlertDialogs. Its three permission helpers share one stored
 * callback that onRequestPermissionsResult answers, and setSp/getSp cache JSON snapshots in shared
 * preferences under "jadata_list_" keys. It has no downloader or video list.
 */
package com.cyviro.honeybee.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.itf.MyDialogListener;
import com.cyviro.honeybee.itf.OnPermissionsResultListener;
import com.cyviro.honeybee.net.retrofit.oldrequest.BaseRequest;
import com.cyviro.honeybee.net.volley.SingletonQueue;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.util.StatusBarUtil;
import com.cyviro.honeybee.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity2 extends Activity {
    /**
     * Optional request helper; onDestroy stops it only when a subclass has assigned it.
     */
    protected BaseRequest baserequest;
    /**
     * Static and shared by every instance; each onCreate reassigns it from SingletonQueue, and
     * onDestroy cancels only the closing activity's requests through it.
     */
    public static RequestQueue mRequestQueue;
    protected String mVideoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestQueue = SingletonQueue.getInstance().getRequestQueue();
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelAll(this) removes only requests tagged with this activity; others in the shared
        // queue continue.
        mRequestQueue.cancelAll(this);
        if (baserequest != null)
            baserequest.onStop();
        Tools.dismissNetDialog();
    }

    /**
     * One-button message dialog that back key and outside touches cannot close. Its button calls
     * cancel(), which also triggers the cancel listener, so a non-null listener gets both onSure
     * and onExit from a single tap.
     */
    public Dialog showDialog(String title, String ok, final MyDialogListener dialogListener) {
        LayoutInflater inflater = LayoutInflater.from(BaseActivity2.this);
        View noitle = inflater.inflate(R.layout.account_user_dialog_bg_no_title, null);
        TextView titleOrder = (TextView) noitle.findViewById(R.id.account_user_dialog_no_content);
        // Lets a long message scroll within the text view rather than being cut off.
        titleOrder.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView two = (TextView) noitle.findViewById(R.id.account_user_dialog_no_sure);
        titleOrder.setText(title);
        two.setText(ok);
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity2.this, R.style.MyTempDialog);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.show();
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (dialogListener != null) {
                    dialogListener.onSure();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (dialogListener != null) {
                    dialogListener.onExit();
                }
            }
        });
        // Applied after show() so the custom layout replaces the content the AlertDialog builds on
        // first show; the dialog is returned already visible.
        dialog.getWindow().setContentView(noitle);
        return dialog;
    }

    /**
     * Fixed confirm label and no callback; the button only cancels the dialog.
     */
    public Dialog showDialog(String title) {
        LayoutInflater inflater = LayoutInflater.from(BaseActivity2.this);
        View noitle = inflater.inflate(R.layout.account_user_dialog_bg_no_title, null);
        TextView titleOrder = (TextView) noitle.findViewById(R.id.account_user_dialog_no_content);
        titleOrder.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView two = (TextView) noitle.findViewById(R.id.account_user_dialog_no_sure);
        titleOrder.setText(title);
        two.setText("确认");
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity2.this, R.style.MyTempDialog);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.show();
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.getWindow().setContentView(noitle);
        return dialog;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Confirm button labelled ok and second button labelled titleag. Confirm uses dismiss(), so
     * only onSure is reported; the second button reports only onExit. Since the dialog is not
     * cancelable, onExit via the cancel listener happens only if a caller cancels the returned
     * dialog.
     */
    public Dialog showTwoButtonDialog(String title, String titleag, String ok, final MyDialogListener dialogListener) {
        LayoutInflater inflater = LayoutInflater.from(BaseActivity2.this);
        View noitle = inflater.inflate(R.layout.account_user_dialog_bg_title_bind, null);
        TextView titleOrder = (TextView) noitle.findViewById(R.id.account_user_dialog_content);
        titleOrder.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView two = (TextView) noitle.findViewById(R.id.account_user_dialog_sure);
        TextView onetitle = (TextView) noitle.findViewById(R.id.account_user_dialog_exit);
        onetitle.setText(titleag);
        titleOrder.setText(title);
        two.setText(ok);
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity2.this, R.style.MyTempDialog);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.show();
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (dialogListener != null) {
                    dialogListener.onSure();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (dialogListener != null) {
                    dialogListener.onExit();
                }
            }
        });
        onetitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (dialogListener != null) {
                    dialogListener.onExit();
                }
            }
        });
        dialog.getWindow().setContentView(noitle);
        return dialog;
    }

    private OnPermissionsResultListener resultListener;
    /**
     * Codes matched in onRequestPermissionsResult. The one resultListener field keeps only the
     * most recent callback, so overlapping requests report to whichever listener was stored last.
     */
    public final static int EXTERNAL_STORAGE_REQ_CODE = 10, RECORD_AUDIO_CODE = 11, RECORD_CAMERA = 12;


    /*
    权限
    写入，读取：EXTERNAL_STORAGE_REQ_CODE
    录音：RECORD_AUDIO_CODE
    相机：RECORD_CAMERA
     */
    public void requestReqCodePermission(OnPermissionsResultListener listener) {
        // Saved before checking so the later system answer can reach it; if already granted,
        // onResult is called immediately with no prompt.
        resultListener = listener;
        // Only the write permission is checked, but both storage permissions are requested under
        // code 10 in either rationale branch.
        if (ContextCompat.checkSelfPermission(BaseActivity2.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity2.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(BaseActivity2.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_REQ_CODE);
            } else {
                ActivityCompat.requestPermissions(BaseActivity2.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_REQ_CODE);
            }
        } else {
            if (listener != null) {
                listener.onResult();
            }
        }

    }

    /**
     * RECORD_AUDIO under code 11, same pattern: immediate onResult when granted, else a prompt
     * answered later.
     */
    public void requestReqVideoPermission(OnPermissionsResultListener listener) {
        resultListener = listener;
        if (ContextCompat.checkSelfPermission(BaseActivity2.this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity2.this,
                    Manifest.permission.RECORD_AUDIO)) {
                ActivityCompat.requestPermissions(BaseActivity2.this, new String[]{Manifest.permission.RECORD_AUDIO},
                        RECORD_AUDIO_CODE);
            } else {
                ActivityCompat.requestPermissions(BaseActivity2.this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        RECORD_AUDIO_CODE);
            }
        } else {
            if (listener != null) {
                listener.onResult();
            }
        }
    }

    /**
     * CAMERA under code 12, same pattern as the other two helpers.
     */
    public void requestReqCameraPermission(OnPermissionsResultListener listener) {
        resultListener = listener;
        if (ContextCompat.checkSelfPermission(BaseActivity2.this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity2.this,
                    Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(BaseActivity2.this, new String[]{Manifest.permission.CAMERA},
                        RECORD_CAMERA);
            } else {
                ActivityCompat.requestPermissions(BaseActivity2.this,
                        new String[]{Manifest.permission.CAMERA},
                        RECORD_CAMERA);
            }
        } else {
            if (listener != null) {
                listener.onResult();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case EXTERNAL_STORAGE_REQ_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (resultListener != null) {
                        resultListener.onResult();
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onFail();
                    }
                }
                break;
            }
            case RECORD_AUDIO_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (resultListener != null) {
                        resultListener.onResult();
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onFail();
                    }
                }
                break;
            }
            case RECORD_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (resultListener != null) {
                        resultListener.onResult();
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onFail();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Key is "jadata_list_" + keyId + id with no separator, e.g. keyId "cart" and id 7 give
     * "jadata_list_cart7"; a null value throws on toString().
     */
    public void setSp(String keyId, int id, String value) {
        SharedPreferencesUtil.init().commitString("jadata_list_" + keyId + id, value.toString());
    }

    /**
     * Returns null for a missing key, text that fails to parse (stack trace printed) or an empty
     * object; otherwise the object setSp stored under the same key.
     */
    public JSONObject getSp(String spKey, int userId) {
        String localdata = SharedPreferencesUtil.init().getString("jadata_list_" + spKey + userId, "");
        if (localdata != null && localdata.length() > 0) {
            try {
                JSONObject dataobj = new JSONObject(localdata);
                if (dataobj.length() > 0) {
                    return dataobj;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
