// Stand-in for the JPush SDK's JCommonService (not served by any registry).
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service the app extends to host the push connection; there is nothing to bind to here. */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
