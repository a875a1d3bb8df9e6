/*
 * Wraps LocationManager for one subscription at a time. The manager and listener live in static
 * fields, so a new registerLocation removes the previous subscription and unregisterLocation ends
 * the current one. Registration picks the network provider when it is enabled and GPS otherwise,
 * posts the last known fix to the main thread, then forwards updates and status changes on the
 * main looper.
 */
package com.talnetec.ixvaren.util.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

/**
 * 定位工具：判断定位服务是否开启，注册位置监听（先回传最近一次位置，再回传每次更新）。
 */
public class RxLocationTool {

    private static LocationManager locationManager;
    private static LocationListener locationListener;

    /**
     * 网络定位开启，或GPS开启且有精确定位权限
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // && binds tighter than ||: network on is enough by itself, while GPS counts only with
        // fine-location permission granted.
        return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Registers the listener for updates, replacing the one registered before. Returns false when
     * location is off.
     */
    @SuppressLint("MissingPermission")
    public static boolean registerLocation(Context context, long minTime, long minDistance,
                                           final OnLocationChangeListener listener) {
        // Returning here happens before any removal, so an earlier subscription stays registered
        // when location is off.
        if (!isLocationEnabled(context)) {
            return false;
        }
        // Uses the manager from the previous call, before locationManager is replaced below.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 网络定位只需粗略定位权限，优先使用
        String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;

        // 回调都在主线程（调用者可能是JS桥的线程）
        final Location last = locationManager.getLastKnownLocation(provider);
        // May be null when the provider holds no cached fix; then only live updates arrive.
        if (last != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.getLastKnownLocation(last);
                }
            });
        }
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusChanged(provider, status, extras);
            }

            // Provider enable and disable are not forwarded, since OnLocationChangeListener has no
            // method for them.
            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // minTime in milliseconds and minDistance in metres throttle updates; the long distance is
        // widened to the float the call takes.
        locationManager.requestLocationUpdates(provider, minTime, minDistance, locationListener, Looper.getMainLooper());
        return true;
    }

    public static void unregisterLocation() {
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
            // Cleared so that a second call, or the next register, does no further removal.
            locationListener = null;
        }
    }

    /**
     * getLastKnownLocation gets at most one cached fix per registration.
     */
    public interface OnLocationChangeListener {
        void onLocationChanged(Location location);

        void getLastKnownLocation(Location location);

        void onStatusChanged(String provider, int status, Bundle extras);
    }
}
