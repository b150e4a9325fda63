// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): reports Android's last
// known fix (GPS, else network; null when there is none) on a background thread after start() or
// requestLocation(); with a scan span > 0 it repeats until stop(). A fix already requested is still
// delivered after stop(). Coordinates are passed on as Android gives them (no bd09ll conversion).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class LocationClient {
    private static final ScheduledExecutorService WORKER = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "LocationClient");
            t.setDaemon(true);
            return t;
        }
    });

    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean pending;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            schedule(0, false);
        }
    }

    /**
     * Returns 0 even when the client has not been started. The Baidu SDK returns a non-zero status
     * in that case (1 for a client that is not started).
     */
    public synchronized int requestLocation() {
        if (started) {
            schedule(0, false);
        }
        return 0;
    }

    public synchronized void stop() {
        started = false;
    }

    private void schedule(long delay, final boolean repeat) {
        if (pending) {
            return;
        }
        pending = true;
        WORKER.schedule(new Runnable() {
            @Override public void run() {
                deliver(repeat);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    private void deliver(boolean repeat) {
        synchronized (this) {
            pending = false;
            if (repeat && !started) {
                return;
            }
        }
        BDLocation location = lastKnownLocation();
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
        synchronized (this) {
            if (started && option.scanSpan > 0) {
                schedule(option.scanSpan, true);
            }
        }
    }

    private BDLocation lastKnownLocation() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            // no location permission: report no fix
        }
        // The Baidu SDK reports a failed fix as a BDLocation whose location type carries the error
        // code. This stub gives listeners null instead.
        if (fix == null) {
            return null;
        }
        BDLocation location = new BDLocation();
        location.latitude = fix.getLatitude();
        location.longitude = fix.getLongitude();
        return location;
    }
}
