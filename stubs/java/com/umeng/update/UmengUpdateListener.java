// Stand-in for Umeng update (com.umeng.update.UmengUpdateListener): result of an update check.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
