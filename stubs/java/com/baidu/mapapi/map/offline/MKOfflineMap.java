// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.offline.MKOfflineMap): nothing is downloaded.
// Each instance keeps in memory the packages started for a few built-in cities; while one is
// DOWNLOADING its ratio goes up 10 every 300 ms on the main thread, each step reported as
// TYPE_DOWNLOAD_UPDATE, until 100 and FINISHED. pause() stops that, remove() drops the package.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_VER_UPDATE = 4;
    public static final int TYPE_NEW_OFFLINE = 6;

    private static final int STEP_MS = 300;
    private static final int[] CITY_IDS = {218, 131, 289};
    private static final String[] CITY_NAMES = {"武汉市", "北京市", "上海市"};
    private static final int[] CITY_SIZES = {41943040, 73400320, 62914560}; // bytes

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, MKOLUpdateElement> elements = new LinkedHashMap<Integer, MKOLUpdateElement>();
    private MKOfflineMapListener listener;

    private final Runnable step = new Runnable() {
        @Override public void run() {
            boolean more = false;
            for (MKOLUpdateElement e : new ArrayList<MKOLUpdateElement>(elements.values())) {
                if (e.status != MKOLUpdateElement.DOWNLOADING) {
                    continue;
                }
                e.ratio = Math.min(100, e.ratio + 10);
                if (e.ratio == 100) {
                    e.status = MKOLUpdateElement.FINISHED;
                } else {
                    more = true;
                }
                if (listener != null) {
                    listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, e.cityID);
                }
            }
            if (more) {
                handler.postDelayed(this, STEP_MS);
            }
        }
    };

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    /**
     * This is a new list, empty when nothing has been started. The Baidu SDK can return null here
     * instead.
     */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return new ArrayList<MKOLUpdateElement>(elements.values());
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        return elements.get(cityID);
    }

    public ArrayList<MKOLSearchRecord> searchCity(String cityName) {
        ArrayList<MKOLSearchRecord> records = new ArrayList<MKOLSearchRecord>();
        for (int i = 0; i < CITY_IDS.length; i++) {
            if (CITY_NAMES[i].startsWith(cityName)) {
                MKOLSearchRecord record = new MKOLSearchRecord();
                record.cityID = CITY_IDS[i];
                record.size = CITY_SIZES[i];
                records.add(record);
            }
        }
        return records;
    }

    public boolean start(int cityID) {
        MKOLUpdateElement e = elements.get(cityID);
        if (e == null) {
            for (int i = 0; i < CITY_IDS.length; i++) {
                if (CITY_IDS[i] == cityID) {
                    e = new MKOLUpdateElement();
                    e.cityID = cityID;
                    e.cityName = CITY_NAMES[i];
                    elements.put(cityID, e);
                }
            }
            if (e == null) {
                return false;
            }
        }
        if (e.status != MKOLUpdateElement.FINISHED) {
            e.status = MKOLUpdateElement.DOWNLOADING;
            handler.removeCallbacks(step);
            handler.postDelayed(step, STEP_MS);
        }
        return true;
    }

    public boolean pause(int cityID) {
        MKOLUpdateElement e = elements.get(cityID);
        if (e == null || e.status != MKOLUpdateElement.DOWNLOADING) {
            return false;
        }
        e.status = MKOLUpdateElement.SUSPENDED;
        return true;
    }

    /**
     * Only the in-memory entry is dropped, since this stub stores no map data. In the Baidu SDK,
     * remove deletes the downloaded offline package.
     */
    public boolean remove(int cityID) {
        return elements.remove(cityID) != null;
    }
}
