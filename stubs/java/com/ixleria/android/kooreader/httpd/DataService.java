// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.android.kooreader.httpd;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The reader's local data server. The stand-in has no server; a connection only records whether
 * it was told it is connected.
 */
public class DataService {
    public static class Connection implements ServiceConnection {
        private volatile boolean myConnected;

        public Connection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myConnected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            myConnected = false;
        }

        public boolean isConnected() {
            return myConnected;
        }
    }
}
