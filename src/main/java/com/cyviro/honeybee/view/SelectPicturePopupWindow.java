/*
 * A bottom popup with buttons to take a photo, choose from the album or cancel, inflated from a
 * layout. Showing it dims the activity window to half alpha, and the dismiss listener restores
 * full alpha however the popup closes, including a touch outside. A click is mapped to an index
 * and passed to the listener, which is expected to call dismissPopupWindow. With no listener set,
 * only cancel closes the popup.
 */
package com.cyviro.honeybee.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cyviro.honeybee.R;

/**
 * 选择图片的底部弹窗：拍照、从相册中选择、取消。
 * 点击只通知监听者（0 拍照，1 从相册中选择，2 取消），关闭弹窗由监听者调用dismissPopupWindow。
 */
public class SelectPicturePopupWindow implements View.OnClickListener {

    private Activity mActivity;
    private PopupWindow mPopupWindow;
    private OnSelectedListener mOnSelectedListener;

    public SelectPicturePopupWindow(Activity activity) {
        mActivity = activity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.select_picture_popup, null);
        contentView.findViewById(R.id.picture_popup_take).setOnClickListener(this);
        contentView.findViewById(R.id.picture_popup_album).setOnClickListener(this);
        contentView.findViewById(R.id.picture_popup_cancel).setOnClickListener(this);

        // The final true makes the popup focusable, so it receives key events such as back.
        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //点击弹窗外部关闭
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mOnSelectedListener = listener;
    }

    /**
     * 在界面底部显示弹窗，并把界面调暗
     */
    public void showPopupWindow(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The activity passed here replaces the one from construction, so dimming and the restore
        // on dismiss both apply to this window.
        mActivity = activity;
        // The isShowing check keeps a second call from dimming again or showing twice.
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            setBackgroundAlpha(0.5f);
        }
    }

    public void dismissPopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    @Override
    public void onClick(View v) {
        int index;
        int id = v.getId();
        if (id == R.id.picture_popup_take) {
            index = 0;
        } else if (id == R.id.picture_popup_album) {
            index = 1;
        } else {
            // Any id other than the first two, including the cancel button, maps to 2.
            index = 2;
        }
        if (mOnSelectedListener != null) {
            mOnSelectedListener.OnSelected(v, index);
        } else if (index == 2) {
            dismissPopupWindow();
        }
    }

    private void setBackgroundAlpha(float alpha) {
        if (mActivity == null || mActivity.getWindow() == null) {
            return;
        }
        // The attributes are changed and then written back, because the new alpha only takes
        // effect through setAttributes.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 选择回调
     */
    public interface OnSelectedListener {
        /**
         * @param v     被点击的按钮
         * @param index 0 拍照，1 从相册中选择，2 取消
         */
        void OnSelected(View v, int index);
    }
}
