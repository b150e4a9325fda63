// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.sug.SuggestionSearch): no online search;
// looks the keyword up in a small built-in place list (bd09ll) for the city and delivers the result
// on the main thread. A place matches when its name contains the keyword or the keyword contains it.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    // city, place name, latitude, longitude
    private static final String[][] PLACES = {
            {"武汉", "武汉站", "30.6136", "114.4302"},
            {"武汉", "汉口站", "30.6239", "114.2617"},
            {"武汉", "武昌站", "30.5357", "114.3240"},
            {"武汉", "武汉天河国际机场", "30.7838", "114.2150"},
            {"武汉", "黄鹤楼", "30.5500", "114.3099"},
            {"武汉", "江汉路步行街", "30.5870", "114.2937"},
            {"武汉", "光谷广场", "30.5115", "114.4048"},
            {"北京", "北京站", "39.9092", "116.4336"},
            {"北京", "北京西站", "39.9010", "116.3285"},
            {"北京", "天安门广场", "39.9094", "116.4039"},
            {"上海", "上海虹桥站", "31.2002", "121.3271"},
            {"上海", "外滩", "31.2450", "121.4970"},
            {"苏州", "苏州站", "31.3303", "120.6107"},
            {"苏州", "苏州北站", "31.4222", "120.6434"},
            {"苏州", "观前街", "31.3136", "120.6291"},
            {"苏州", "金鸡湖", "31.3145", "120.7026"},
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<SuggestionResult.SuggestionInfo>();
        for (String[] place : PLACES) {
            if (option.city != null && option.city.startsWith(place[0])
                    && (place[1].contains(option.keyword) || option.keyword.contains(place[1]))) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = place[1];
                info.pt = new LatLng(Double.parseDouble(place[2]), Double.parseDouble(place[3]));
                found.add(info);
            }
        }
        final SuggestionResult result = new SuggestionResult(found.isEmpty() ? null : found);
        handler.post(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }
}
