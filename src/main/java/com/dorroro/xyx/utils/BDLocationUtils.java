/*
 * Adapts the platform LocationManager to the BDLocation type. start registers one listener on
 * every enabled provider and reports the newest last-known position at once. Each position is
 * geocoded on a new background thread and handed back on the main thread. The listener field also
 * serves as a generation token: stop or a later start replaces it, and results from an older
 * listener are dropped when they reach the main thread.
 */
package com.dorroro.xyx.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位封装：start 后每得到一次位置(先给最近一次已知位置，再给新的定位结果)就在主线程回调
 * NoticeLocation.notice，直到 stop。位置来自系统 LocationManager(需要定位权限，没有权限时不回调)，
 * 地址信息由 Geocoder 逆地理编码得到(得不到时为空串)。
 */
public class BDLocationUtils {

    /**
     * 定位结果回调(主线程)
     */
    public interface NoticeLocation {
        void notice(BDLocation location);
    }

    private Context ct;
    private LocationManager locationManager;
    private LocationListener listener;
    /**
     * Bound to the main looper, so results are posted to the UI thread whichever thread calls
     * deliver.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public BDLocationUtils(Context ct) {
        this.ct = ct;
        this.locationManager = (LocationManager) ct.getSystemService(Context.LOCATION_SERVICE);
    }

    public void start(final NoticeLocation noticeLocation) {
        // Any previous listener is unregistered first, so a second start never leaves two
        // listeners reporting.
        stop();
        final LocationListener current = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(this, location, noticeLocation);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        listener = current;
        try {
            Location last = null;
            // Only enabled providers are listed; if none are enabled, nothing is registered and no
            // callback ever arrives.
            for (String provider : locationManager.getProviders(true)) {
                // At most one update every 2000 ms per provider, with no minimum distance; updates
                // arrive on the main looper.
                locationManager.requestLocationUpdates(provider, 2000, 0, current, Looper.getMainLooper());
                Location known = locationManager.getLastKnownLocation(provider);
                // Keeps the newest reading across providers by timestamp: a network position 10 s
                // old wins over a GPS position 5 minutes old.
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
            if (last != null) {
                deliver(current, last, noticeLocation);
            }
        } catch (SecurityException e) {
            // Without location permission the platform throws SecurityException; it is only
            // logged, so the caller gets no callback at all.
            LogSelf.i("没有定位权限:" + e.getMessage());
        }
    }

    public void stop() {
        if (listener != null) {
            locationManager.removeUpdates(listener);
            listener = null;
        }
    }

    // 逆地理编码可能联网，放在子线程；结果回主线程，stop 之后到达的不再回调
    private void deliver(final LocationListener from, final Location location, final NoticeLocation noticeLocation) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation bdLocation = toBDLocation(location);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Identity check against the current listener, so results that arrive
                        // after stop or a newer start are discarded.
                        if (listener == from) {
                            noticeLocation.notice(bdLocation);
                        }
                    }
                });
            }
        }).start();
    }

    private BDLocation toBDLocation(Location location) {
        BDLocation bdLocation = new BDLocation();
        bdLocation.setLatitude(location.getLatitude());
        bdLocation.setLongitude(location.getLongitude());
        bdLocation.setRadius(location.getAccuracy());
        // Platform positions are WGS84 coordinates and are passed on without conversion.
        bdLocation.setCoorType("wgs84");
        // 与百度定位的返回码一致：61 GPS 定位，161 网络定位
        bdLocation.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 61 : 161);
        if (Geocoder.isPresent()) {
            try {
                // Locale.CHINA asks for Chinese address text, and only the single best match is
                // requested.
                List<Address> addresses = new Geocoder(ct, Locale.CHINA)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    bdLocation.setCountry(text(address.getCountryName()));
                    bdLocation.setProvince(text(address.getAdminArea()));
                    bdLocation.setCity(text(address.getLocality()));
                    bdLocation.setDistrict(text(address.getSubLocality()));
                    bdLocation.setStreet(text(address.getThoroughfare()));
                    // getMaxAddressLineIndex is -1 when the address has no lines, and then the
                    // address string becomes empty.
                    bdLocation.setAddrStr(text(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null));
                    bdLocation.setLocationDescribe(text(address.getFeatureName()));
                }
            } catch (IOException e) {
                // Geocoding can fail, for example without network; the location is still returned,
                // with coordinates but empty address fields.
                LogSelf.i("逆地理编码失败:" + e.getMessage());
            }
        }
        return bdLocation;
    }

    // 地址项未知时为空串(与 BDLocation 的默认值一致)
    private static String text(String s) {
        return s == null ? "" : s;
    }
}
