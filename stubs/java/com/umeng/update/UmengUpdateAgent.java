// Stand-in for Umeng update (com.umeng.update.UmengUpdateAgent): every check reports "no update"
// (status 1, null response) to the listener on the main thread; a forced check says so in a toast;
// settings are ignored.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UmengUpdateAgent {
    private static final int NO_UPDATE = 1;
    private static UmengUpdateListener listener;

    public static void setUpdateListener(UmengUpdateListener l) {
        listener = l;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setDeltaUpdate(boolean delta) {
    }

    public static void update(Context context) {
        reportNoUpdate();
    }

    public static void forceUpdate(Context context) {
        Toast.makeText(context, "已经是最新版本了", Toast.LENGTH_SHORT).show();
    }

    public static boolean isIgnore(Context context, UpdateResponse response) {
        return false;
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }

    private static void reportNoUpdate() {
        final UmengUpdateListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                l.onUpdateReturned(NO_UPDATE, null);
            }
        });
    }
}
