package com.cyviro.honeybee.widget;

import android.webkit.WebView;

import com.cyviro.honeybee.model.EventBean;
import com.douban.rexxar.view.RexxarWidget;

import org.greenrobot.eventbus.EventBus;

/**
 * Page widget: douban://rexxar-container/widget/get_form_data?data={"request_url":"api/v1/..",
 * "callbacktype":"..", ...fields} hands a form to native code, which POSTs it to
 * BaseRequest.HOST + request_url and answers through successPostCallBack. Posts EventBean type "3"
 * with the JSON as formdata (null formdata when data is missing or not JSON; the receiver then
 * shows "数据异常，请重试").
 */
public class GetFormDataWidget implements RexxarWidget {
    private static final String TAG = GetFormDataWidget.class.getSimpleName();

    @Override
    public String getPath() {
        return "/widget/get_form_data";
    }

    @Override
    public boolean handle(WebView view, String url) {
        if (!WidgetUtils.isPath(url, getPath())) {
            return false;
        }
        EventBean bean = new EventBean();
        bean.setType("3");
        bean.setFormdata(WidgetUtils.dataJson(TAG, url));
        EventBus.getDefault().post(bean);
        return true;
    }
}
