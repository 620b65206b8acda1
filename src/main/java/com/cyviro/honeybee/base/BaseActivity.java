package com.cyviro.honeybee.base;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.cyviro.honeybee.MyApplication;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.itf.MyDialogListener;
import com.cyviro.honeybee.itf.OnPermissionsResultListener;
import com.cyviro.honeybee.net.retrofit.oldrequest.BaseRequest;
import com.cyviro.honeybee.net.volley.SingletonQueue;
import com.cyviro.honeybee.util.Constant;
import com.cyviro.honeybee.util.FileDownLoadUtil;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.util.StatusBarUtil;
import com.cyviro.honeybee.util.Tools;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    /**
     * Request helper a subclass may assign; onDestroy calls its onStop() only when it is non-null.
     */
    protected BaseRequest baserequest;
    /**
     * Static, so every instance shares one reference; each onCreate reassigns it from
     * SingletonQueue, and onDestroy uses it to cancel requests tagged with the closing activity.
     */
    public static RequestQueue mRequestQueue;
    private FileDownLoadUtil filedown;
    protected String mVideoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestQueue = SingletonQueue.getInstance().getRequestQueue();
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        filedown = new FileDownLoadUtil();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Volley's cancelAll(tag) drops only requests whose tag is this activity, so requests from
        // other screens in the shared queue keep running.
        mRequestQueue.cancelAll(this);
        if (baserequest != null)
            baserequest.onStop();
        Tools.dismissNetDialog();
    }

    /**
     * Shows a one-button message dialog. setCancelable(false) stops the back key and outside
     * touches from closing it, so the button is the normal way out. The button calls cancel(),
     * which also fires the cancel listener set below, so a non-null listener receives both onSure
     * and onExit for one tap.
     */
    public Dialog showDialog(String title, String ok, final MyDialogListener dialogListener) {
        LayoutInflater inflater = LayoutInflater.from(BaseActivity.this);
        View noitle = inflater.inflate(R.layout.account_user_dialog_bg_no_title, null);
        TextView titleOrder = (TextView) noitle.findViewById(R.id.account_user_dialog_no_content);
        // Lets a long message scroll inside the text view instead of being cut off.
        titleOrder.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView two = (TextView) noitle.findViewById(R.id.account_user_dialog_no_sure);
        titleOrder.setText(title);
        two.setText(ok);
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, R.style.MyTempDialog);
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
        // Set after show() so the inflated layout replaces the content the AlertDialog builds when
        // it is first shown; the dialog returned is already visible.
        dialog.getWindow().setContentView(noitle);
        return dialog;
    }

    /**
     * Uses the same layout as the listener variant but with a fixed confirm label and no callback;
     * tapping the button only cancels the dialog.
     */
    public Dialog showDialog(String title) {
        LayoutInflater inflater = LayoutInflater.from(BaseActivity.this);
        View noitle = inflater.inflate(R.layout.account_user_dialog_bg_no_title, null);
        TextView titleOrder = (TextView) noitle.findViewById(R.id.account_user_dialog_no_content);
        titleOrder.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView two = (TextView) noitle.findViewById(R.id.account_user_dialog_no_sure);
        titleOrder.setText(title);
        two.setText("确认");
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, R.style.MyTempDialog);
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
     * Shows a dialog with a confirm button labelled ok and a second button labelled titleag. The
     * confirm button calls dismiss() rather than cancel(), so it reports only onSure; the second
     * button reports only onExit. Because the dialog is not cancelable, the cancel listener runs
     * only if a caller invokes cancel() on the returned dialog.
     */
    public Dialog showTwoButtonDialog(String title, String titleag, String ok, final MyDialogListener dialogListener) {
        LayoutInflater inflater = LayoutInflater.from(BaseActivity.this);
        View noitle = inflater.inflate(R.layout.account_user_dialog_bg_title_bind, null);
        TextView titleOrder = (TextView) noitle.findViewById(R.id.account_user_dialog_content);
        titleOrder.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView two = (TextView) noitle.findViewById(R.id.account_user_dialog_sure);
        TextView onetitle = (TextView) noitle.findViewById(R.id.account_user_dialog_exit);
        onetitle.setText(titleag);
        titleOrder.setText(title);
        two.setText(ok);
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, R.style.MyTempDialog);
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

    //申请权限返回
    private OnPermissionsResultListener resultListener;
    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult. The
     * single resultListener field holds whichever callback the latest request method stored, so a
     * second request started before the first is answered sends both results to the newer
     * listener.
     */
    public final static int EXTERNAL_STORAGE_REQ_CODE = 10, RECORD_AUDIO_CODE = 11, RECORD_CAMERA = 12;

    /*
    权限
    写入，读取：EXTERNAL_STORAGE_REQ_CODE
    录音：RECORD_AUDIO_CODE
    相机：RECORD_CAMERA
     */
    public void requestReqCodePermission(OnPermissionsResultListener listener) {
        // Stored before the check so the asynchronous answer can reach it; when permission is
        // already granted the listener is called at once and no system prompt appears.
        resultListener = listener;
        // Only WRITE_EXTERNAL_STORAGE is checked, yet both storage permissions are requested
        // together under code 10 in either rationale branch.
        if (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_REQ_CODE);
            } else {
                ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_REQ_CODE);
            }
        } else {
            if (listener != null) {
                listener.onResult();
            }
        }

    }

    /**
     * Same flow for RECORD_AUDIO under code 11: immediate onResult if already granted, otherwise a
     * system prompt answered in onRequestPermissionsResult.
     */
    public void requestReqVideoPermission(OnPermissionsResultListener listener) {
        resultListener = listener;
        if (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this,
                    Manifest.permission.RECORD_AUDIO)) {
                ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.RECORD_AUDIO},
                        RECORD_AUDIO_CODE);
            } else {
                ActivityCompat.requestPermissions(BaseActivity.this,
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
     * Same flow for CAMERA under code 12.
     */
    public void requestReqCameraPermission(OnPermissionsResultListener listener) {
        resultListener = listener;
        if (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this,
                    Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.CAMERA},
                        RECORD_CAMERA);
            } else {
                ActivityCompat.requestPermissions(BaseActivity.this,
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
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
     * Saves value under "jadata_list_" + keyId + id; keyId "order" with id 5 gives
     * "jadata_list_order5". The parts are joined without a separator, so keyId "a" with id 12 and
     * keyId "a1" with id 2 map to one key. A null value throws on toString().
     */
    public void setSp(String keyId, int id, String value) {
        SharedPreferencesUtil.init().commitString("jadata_list_" + keyId + id, value.toString());
    }

    /**
     * Reads what setSp stored under the same key. Returns null when nothing is stored, when the
     * text is not valid JSON (the stack trace is printed), or when it parses to an empty object
     * such as "{}"; otherwise returns the parsed object.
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

    /*-----------数据获取_END-------------*/
    public String getFileUrl() {
        return Constant.commonPath + "/" + "vedio";
    }

    /**
     * Downloads url into getFileUrl()/fileName and, on success, records it in the "local_vedio"
     * preference, a JSON array of objects holding filename, title, type and date. An existing file
     * with the same name is deleted first so the download writes to an empty path. Progress is
     * only logged and downError does nothing, so a failed download leaves the list unchanged.
     */
    public void todownfile(final String url, String fileName, String title, String type, String date) {
        // Final copy read by the callback, which runs after this method has returned.
        final String filename = fileName;
        File tranDir = new File(getFileUrl() + "/" + fileName);
        if (tranDir.exists()) {
            tranDir.delete();
        }
        filedown.downfile(MyApplication.getInstance(), url, getFileUrl(), fileName, new FileDownLoadUtil.DownFileListener() {
            @Override
            public void downSuccess() {
                // The stored list is reloaded on each success rather than kept in memory, so
                // records saved by other downloads in the meantime are preserved.
                String lodevideos = SharedPreferencesUtil.init().getString("local_vedio", "");
                JSONArray umaps = new JSONArray();
                if (!Tools.isEmptyString(lodevideos)) {
                    try {
                        // If the stored text is not a valid array the exception is swallowed and
                        // the list starts empty, so the write below replaces the old contents with
                        // only this entry.
                        umaps = new JSONArray(lodevideos);
                    } catch (JSONException e) {
                    }
                }
                // Drops records whose filename equals this download's, so the new record appended
                // below stands for the video at the end of the list.
                for (int i = 0; i < umaps.length(); i++) {
                    JSONObject item = umaps.optJSONObject(i);
                    if (item != null) {
                        String path = item.optString("filename", "");
                        if (path.equals(filename)) {
                            umaps.remove(i);
                        }
                    }
                }
                JSONObject umap = new JSONObject();
                try {
                    umap.put("filename", filename);
                    umap.put("title", title);
                    umap.put("type", type);
                    umap.put("date", date);
                    umaps.put(umap);
                } catch (JSONException e) {
                }
                // Writes the whole array back as one string under the same key read at the top of
                // this callback.
                SharedPreferencesUtil.init().commitString("local_vedio", umaps.toString());
            }

            @Override
            public void downProgress(int progress) {
                // Progress goes only to the log; no view is updated.
                Log.e("========", "下载进度：" + progress);
            }

            @Override
            public void downError() {

            }
        }, false);
    }
}
