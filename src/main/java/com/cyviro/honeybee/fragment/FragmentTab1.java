/*
 * Hosts a Rexxar web view that loads the index page and registers native widgets and container
 * APIs the page can call. It pushes the stored user and book settings into the page. Setup runs in
 * onActivityCreated, after the views are bound. Book values are sent after each page load and on
 * every onResume, and are read fresh from SharedPreferences each time. While the fragment is
 * resumed it listens on EventBus for a scan request, then starts the scanner, asking for storage
 * and camera permissions first on Android 6 and later.
 */
package com.cyviro.honeybee.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.douban.rexxar.route.RouteManager;
import com.douban.rexxar.view.RexxarWebView;
import com.douban.rexxar.view.RexxarWebViewClient;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.scan.ScanCodeActivity;
import com.cyviro.honeybee.base.BaseFragment;
import com.cyviro.honeybee.itf.OnPermissionsResultListener;
import com.cyviro.honeybee.model.EventBean;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.util.Tools;
import com.cyviro.honeybee.webcontainerapi.FrodoContainerAPIs;
import com.cyviro.honeybee.widget.AlertDialogWidget;
import com.cyviro.honeybee.widget.ChooseUpImageWidget;
import com.cyviro.honeybee.widget.GetFormDataWidget;
import com.cyviro.honeybee.widget.IntentWidget;
import com.cyviro.honeybee.widget.PullToRefreshWidget;
import com.cyviro.honeybee.widget.SendDataWidget;
import com.cyviro.honeybee.widget.TitleWidget;
import com.cyviro.honeybee.widget.ToastWidget;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FragmentTab1 extends BaseFragment {
    Unbinder unbinder;
    @BindView(R.id.fragment1_webview)
    RexxarWebView webview;
    private Activity mactivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_fragmenttab1, container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mactivity = getActivity();
        initView();
    }

    private void initView() {
        // Registers the native handlers that the loaded page can call into.
        webview.addRexxarWidget(new TitleWidget());
        webview.addRexxarWidget(new AlertDialogWidget());
        webview.addRexxarWidget(new ToastWidget());
        webview.addRexxarWidget(new IntentWidget());
        webview.addRexxarWidget(new PullToRefreshWidget());
        webview.addRexxarWidget(new GetFormDataWidget());
        webview.addRexxarWidget(new SendDataWidget());
        webview.addRexxarWidget(new ChooseUpImageWidget());
        webview.addContainerApi(new FrodoContainerAPIs.LocationAPI());
        webview.addContainerApi(new FrodoContainerAPIs.LogAPI());
        // Only the last client set on the view is in effect, and the client set further down
        // replaces this one.
        webview.setWebViewClient(new RexxarWebViewClient() {
        });
        RouteManager.getInstance().getRoutes();

        webview.loadUri("cg://cyviro.com/page/index.html");
        // Page refresh is switched off here, and the listener below only writes a log entry.
        webview.enableRefresh(false);

        webview.setOnRefreshListener(new RexxarWebView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("webview onrefresh", "");
            }
        });
        webview.setScrollbarFadingEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setWebViewClient(new RexxarWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String user_id = SharedPreferencesUtil.init().getString("loginid", "");
                if (!Tools.isEmptyString(user_id)) {
                    webview.callFunction("set_curuser_id", user_id);
                }
                setBookValue();
            }
        });


    }

    /**
     * Sends the page a query built from stored settings. Type key and value default to "0"; book
     * value and login id default to empty. For example, key 2, value 5, index 7 and user 9 give
     * subjectList?book_type=2&book_value=5&index_value=7&user_id=9.
     */
    public void setBookValue() {

        // The null check covers calls made after onDestroyView, when the unbinder has cleared
        // webview.
        if (webview != null) {
            String value = SharedPreferencesUtil.init().getString("settypevalue", "0");
            String key = SharedPreferencesUtil.init().getString("settypekey", "0");
            String indexvalue = SharedPreferencesUtil.init().getString("setbookvalue", "");
            String loginid = SharedPreferencesUtil.init().getString("loginid", "");

            String param = "subjectList?" + "book_type=" + key + "&book_value="
                    + value + "&index_value="
                    + indexvalue + "&user_id="
                    + loginid;
            webview.callFunction("setBookValue", param);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registering here is paired with unregistering in onPause, so scan events arrive only
        // while the fragment is resumed.
        EventBus.getDefault().register(this);

        // Settings changed while the fragment was paused reach the already loaded page without
        // reloading it.
        setBookValue();

    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this point webview is null until onCreateView binds it again.
        unbinder.unbind();
        mactivity = getActivity();
    }

    /**
     * The event is delivered on the main thread, because scanCode may start an activity or show
     * toasts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventBean bean) {
        if (bean != null) {
            String type = bean.getType();
            if ("send_data".equals(type)) {
                JSONObject ob = bean.getFormdata();
                if (ob != null) {
                    String scan = ob.optString("type", "");
                    // Only a send_data event whose form data has type scan_code starts scanning;
                    // any other event is ignored.
                    if (!Tools.isEmptyString(scan) && "scan_code".equals(scan)) {
                        scanCode();
                    }
                }
            }
        }
    }

    /**
     * On Android 6 and later the storage permission is requested first and, only if it is granted,
     * the camera permission. The scanner opens once both succeed and receives type index_scan. On
     * older versions permissions are granted at install, so the scanner starts directly.
     */
    public void scanCode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestReqCodePermission(new OnPermissionsResultListener() {
                @Override
                public void onResult() {
                    requestReqCameraPermission(new OnPermissionsResultListener() {
                        @Override
                        public void onResult() {
                            // The start is posted to the UI thread in case the permission callback
                            // arrives on another thread.
                            mactivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(mactivity,
                                            ScanCodeActivity.class);
                                    intent.putExtra("type", "index_scan");
                                    mactivity.startActivity(intent);
                                }
                            });
                        }

                        @Override
                        public void onFail() {
                            showToast("需要赋予相机权限才能进行下一步");
                        }
                    });

                }

                @Override
                public void onFail() {
                    showToast("需要赋予存储权限才能进行下一步");
                }
            });
        } else {
            Intent intent = new Intent(mactivity, ScanCodeActivity.class);
            intent.putExtra("type", "index_scan");
            mactivity.startActivity(intent);

        }

    }
}
