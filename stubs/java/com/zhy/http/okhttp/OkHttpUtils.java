// Stand-in for com.zhy okhttputils 2.x (OkHttpUtils): get()/post() builders over okhttp3, requests
// tagged for cancelTag, callbacks posted to the main thread; cancelled calls report nothing.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static class RequestBuilder {
        private final boolean post;
        private String url;
        private Object tag;
        private Map<String, String> params;

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public RequestBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestCall build() {
            Request.Builder builder = new Request.Builder().url(url).tag(tag);
            // Params are used only for POST, as form fields. okhttputils appends the params of a
            // GET to the URL as a query string, but here they are ignored.
            if (post) {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        form.add(e.getKey(), e.getValue());
                    }
                }
                builder.post(form.build());
            }
            return new RequestCall(builder.build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public void execute(final StringCallback callback) {
            final OkHttpUtils utils = getInstance();
            utils.client.newCall(request).enqueue(new Callback() {
                @Override public void onFailure(Call call, IOException e) {
                    utils.sendError(call, e, callback);
                }

                @Override public void onResponse(final Call call, Response response) throws IOException {
                    try {
                        if (!response.isSuccessful()) {
                            utils.sendError(call, new IOException("request failed, response code is " + response.code()), callback);
                            return;
                        }
                        final String body = response.body().string();
                        utils.handler.post(new Runnable() {
                            @Override public void run() {
                                if (!call.isCanceled()) {
                                    callback.onResponse(body);
                                }
                            }
                        });
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }

    private void sendError(final Call call, final Exception e, final StringCallback callback) {
        handler.post(new Runnable() {
            @Override public void run() {
                // okhttputils reports a cancelled call to onError and calls onBefore and onAfter
                // around each request. This stub drops a cancelled call's result and error without
                // a word, and calls only onResponse or onError.
                if (!call.isCanceled()) {
                    callback.onError(call, e);
                }
            }
        });
    }
}
