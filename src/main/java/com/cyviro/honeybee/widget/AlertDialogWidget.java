/*
 * Turns an alert_dialog URL into an AlertDialog shown on the activity that hosts the WebView. It
 * reads the JSON data for a title, message and buttons, then builds and shows the dialog. Each
 * button's listener runs that button's JavaScript in the same WebView.
 */
package com.cyviro.honeybee.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.douban.rexxar.view.RexxarWidget;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Page widget: douban://rexxar-container/widget/alert_dialog?data={"title":"..","message":"..",
 * "buttons":[{"text":"..","action":"js code"}]} shows a dialog with up to three buttons (first =
 * positive, second = negative, third = neutral). Clicking a button runs its action in the page
 * (view.loadUrl("javascript:" + action)) and closes the dialog.
 */
public class AlertDialogWidget implements RexxarWidget {
    private static final String TAG = AlertDialogWidget.class.getSimpleName();

    @Override
    public String getPath() {
        return "/widget/alert_dialog";
    }

    @Override
    public boolean handle(final WebView view, String url) {
        // Returning false leaves URLs with other paths to other widgets.
        if (!WidgetUtils.isPath(url, getPath())) {
            return false;
        }
        JSONObject data = WidgetUtils.dataJson(TAG, url);
        Activity activity = WidgetUtils.findActivity(view.getContext());
        // Returns true even when nothing is shown, so the URL still counts as handled. A finishing
        // activity is skipped because showing a dialog on it can fail.
        if (data == null || activity == null || activity.isFinishing()) {
            Log.e(TAG, "cannot show dialog for " + url);
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String title = data.optString("title", "");
        // An empty title is left unset rather than shown as an empty title bar.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(data.optString("message", ""));
        JSONArray buttons = data.optJSONArray("buttons");
        if (buttons != null) {
            // Only the first three entries are read. A non-object entry is skipped but still uses
            // its slot, so for ["x", {..}] the object becomes the negative button.
            for (int i = 0; i < buttons.length() && i < 3; i++) {
                JSONObject button = buttons.optJSONObject(i);
                if (button == null) {
                    continue;
                }
                String text = button.optString("text", "");
                // final so the listener created in this iteration captures its own action.
                final String action = button.optString("action", "");
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With an empty action the click only closes the dialog, which AlertDialog
                        // buttons do by default.
                        if (!TextUtils.isEmpty(action)) {
                            view.loadUrl("javascript:" + action);
                        }
                    }
                };
                if (i == 0) {
                    builder.setPositiveButton(text, listener);
                } else if (i == 1) {
                    builder.setNegativeButton(text, listener);
                } else {
                    builder.setNeutralButton(text, listener);
                }
            }
        }
        builder.show();
        return true;
    }
}
