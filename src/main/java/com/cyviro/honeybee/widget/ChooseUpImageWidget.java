package com.cyviro.honeybee.widget;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.cyviro.honeybee.model.EventBean;
import com.douban.rexxar.view.RexxarWidget;

import org.greenrobot.eventbus.EventBus;

/**
 * Page widget for picked images:
 * douban://rexxar-container/widget/choose_up_image?action=choose opens the picker (EventBean "1");
 * ...?action=delete&amp;id=N drops the N-th picked image (EventBean "2", deleteid "N"). A missing
 * action means choose; a delete without a numeric id is ignored.
 */
public class ChooseUpImageWidget implements RexxarWidget {
    private static final String TAG = ChooseUpImageWidget.class.getSimpleName();

    @Override
    public String getPath() {
        return "/widget/choose_up_image";
    }

    @Override
    public boolean handle(WebView view, String url) {
        if (!WidgetUtils.isPath(url, getPath())) {
            return false;
        }
        String action = WidgetUtils.query(url, "action");
        EventBean bean = new EventBean();
        if ("delete".equals(action)) {
            String id = WidgetUtils.query(url, "id").trim();
            if (TextUtils.isEmpty(id) || id.length() > 9 || !TextUtils.isDigitsOnly(id)) {
                Log.e(TAG, "delete without a valid id: " + url);
                return true;
            }
            bean.setType("2");
            bean.setDeleteid(id);
        } else if (TextUtils.isEmpty(action) || "choose".equals(action)) {
            bean.setType("1");
        } else {
            Log.e(TAG, "unknown action: " + url);
            return true;
        }
        EventBus.getDefault().post(bean);
        return true;
    }
}
