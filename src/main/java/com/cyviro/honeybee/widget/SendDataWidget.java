package com.cyviro.honeybee.widget;

import android.util.Log;
import android.webkit.WebView;

import com.cyviro.honeybee.model.EventBean;
import com.douban.rexxar.view.RexxarWidget;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Page widget: douban://rexxar-container/widget/send_data?data={"type":"..", ...} sends data to
 * native code. Posts EventBean "send_data" with the JSON as formdata. The types
 * "click_monikaochang" and "refresh_view" are posted as event types of their own (with the same
 * formdata), because that is how the screens receive them.
 */
public class SendDataWidget implements RexxarWidget {
    private static final String TAG = SendDataWidget.class.getSimpleName();

    @Override
    public String getPath() {
        return "/widget/send_data";
    }

    @Override
    public boolean handle(WebView view, String url) {
        if (!WidgetUtils.isPath(url, getPath())) {
            return false;
        }
        JSONObject data = WidgetUtils.dataJson(TAG, url);
        if (data == null) {
            Log.e(TAG, "send_data without data: " + url);
            return true;
        }
        String type = data.optString("type", "");
        EventBean bean = new EventBean();
        if ("click_monikaochang".equals(type) || "refresh_view".equals(type)) {
            bean.setType(type);
        } else {
            bean.setType("send_data");
        }
        bean.setFormdata(data);
        EventBus.getDefault().post(bean);
        return true;
    }
}
