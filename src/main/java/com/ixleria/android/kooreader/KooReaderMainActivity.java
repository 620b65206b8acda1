package com.ixleria.android.kooreader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyviro.honeybee.R;
import com.cyviro.honeybee.base.BaseActivity2;
import com.cyviro.honeybee.itf.MyDialogEditListener;
import com.ixleria.klibrary.ui.android.library.ZLAndroidLibrary;

/**
 * Base of the reader screen: the app's BaseActivity2 helpers (baserequest, showToast,
 * showDialog) plus the reader's library options, brightness and the note dialog.
 */
public abstract class KooReaderMainActivity extends BaseActivity2 {
    private Toast myToast;

    public ZLAndroidLibrary getZLibrary() {
        return ZLAndroidLibrary.Instance();
    }

    /**
     * Gives the screen brightness back to the system.
     */
    public void setScreenBrightnessAuto() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(attrs);
    }

    /**
     * Keeps the toast so that hideToast can take it away.
     */
    @Override
    public void showToast(String msg) {
        hideToast();
        myToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        myToast.show();
    }

    public void hideToast() {
        if (myToast != null) {
            myToast.cancel();
            myToast = null;
        }
    }

    /**
     * Dialog with a text and two buttons. With withEdit there is also a box for an idea, whose
     * text (trimmed) goes to onSure; without it onSure gets "". The left button calls onExit.
     */
    public Dialog showTwoButtonDialog(String title, String cancelText, String okText, boolean withEdit,
                                      final MyDialogEditListener dialogListener) {
        final View content = LayoutInflater.from(this).inflate(R.layout.kooreader_dialog_edit, null);
        final TextView tvTitle = (TextView) content.findViewById(R.id.kooreader_dialog_title);
        final EditText etIdea = (EditText) content.findViewById(R.id.kooreader_dialog_edit);
        final TextView tvExit = (TextView) content.findViewById(R.id.kooreader_dialog_exit);
        final TextView tvSure = (TextView) content.findViewById(R.id.kooreader_dialog_sure);
        tvTitle.setText(title != null ? title : "");
        tvExit.setText(cancelText);
        tvSure.setText(okText);
        etIdea.setVisibility(withEdit ? View.VISIBLE : View.GONE);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyTempDialog);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.show();
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (dialogListener != null) {
                    dialogListener.onSure(withEdit ? etIdea.getText().toString().trim() : "");
                }
            }
        });
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (dialogListener != null) {
                    dialogListener.onExit();
                }
            }
        });
        dialog.getWindow().setContentView(content);
        if (withEdit) {
            // An AlertDialog blocks the soft keyboard unless these flags are cleared.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        return dialog;
    }
}
