// Stand-in for com.zhy okhttputils 2.x (StringCallback): receives the response body as text, or the
// failure, on the Android main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
