/*
 * Tracks the device's location, turns locations into addresses and turns addresses into
 * coordinates. An instance made by newInstance registers for updates from the enabled providers in
 * connect. Each update arrives on the main thread, becomes the held location and starts a
 * background Geocoder look-up; the address found is stored in LocationPreferenceManager before the
 * listener is told on the main thread. The static getLocationInfo goes through the instance made
 * last, using its location and listener, and reads the stored address, so an empty-address query
 * depends on an earlier newInstance and look-up.
 */
package net.sytador.qlibrary.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

/**
 * Device location and address look-ups through the platform's LocationManager and Geocoder.
 * <p>
 * {@link #connect()} follows the device's location; each new location is turned into an address,
 * kept as "current_address" in {@link LocationPreferenceManager} and handed to
 * {@link OnLocationManagerEventListener#onSearchAddressCompleted}. {@link #getLocationInfo} turns
 * an address into coordinates and hands them to
 * {@link OnLocationManagerEventListener#onSearchGeometryCompleted} as well. Nothing is asked
 * without the location permission.
 */
public class QLocationManager {

    private static final String KEY_CURRENT_ADDRESS = "current_address";
    /**
     * Passed to requestLocationUpdates as the minimum time and distance between updates: one
     * minute and 100 metres.
     */
    private static final long MIN_UPDATE_TIME_MS = 60 * 1000;
    private static final float MIN_UPDATE_DISTANCE_M = 100;

    /** The manager made last by {@link #newInstance(Activity)}. */
    private static QLocationManager sInstance;

    private final Activity mActivity;
    private final LocationManager mLocationManager;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnLocationManagerEventListener mListener;
    /**
     * Null until a location is known. It is set by the listener on the main thread and by init and
     * getLocation.
     */
    private Location mLocation;

    public interface OnLocationManagerEventListener {
        void onSearchAddressCompleted(SearchAddressInfo info);

        void onSearchGeometryCompleted(GeometryInfo info);
    }

    /**
     * An address and its coordinates.
     */
    public static class SearchAddressInfo {
        public String address;
        public double latitude;
        public double longitude;

        SearchAddressInfo(String address, double latitude, double longitude) {
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /**
     * Coordinates found for an address.
     */
    public static class GeometryInfo {
        public double latitude;
        public double longitude;

        GeometryInfo(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Runs on the main looper given in connect. The location is kept before the look-up
            // starts, so getLocation returns it while the address is still being found.
            mLocation = location;
            searchAddress(location);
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

    private QLocationManager(Activity activity) {
        mActivity = activity;
        mLocationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static QLocationManager newInstance(Activity activity) {
        // Each call replaces the shared instance, so the static getLocationInfo uses the location
        // and listener of the manager made last.
        sInstance = new QLocationManager(activity);
        return sInstance;
    }

    /**
     * Coordinates of the address; with an empty address, the device's current location and the
     * last address found for it. Null when nothing is found.
     */
    public static SearchAddressInfo getLocationInfo(Context context, String address) {
        if (TextUtils.isEmpty(address)) {
            // With no instance or no known location there is nothing to return. The stored address
            // may belong to an earlier location, and it is empty if none was ever found.
            Location location = sInstance == null ? null : sInstance.getLocation();
            if (location == null) {
                return null;
            }
            String currentAddress = LocationPreferenceManager.getInstance(context).getString(KEY_CURRENT_ADDRESS, "");
            return new SearchAddressInfo(currentAddress, location.getLatitude(), location.getLongitude());
        }

        if (!Geocoder.isPresent()) {
            return null;
        }

        try {
            // The look-up blocks the calling thread, and the listener below is called on that same
            // thread, which is not necessarily the main one.
            List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocationName(address, 1);
            if (found == null || found.isEmpty() || !found.get(0).hasLatitude() || !found.get(0).hasLongitude()) {
                return null;
            }

            Address result = found.get(0);
            if (sInstance != null && sInstance.mListener != null) {
                sInstance.mListener.onSearchGeometryCompleted(new GeometryInfo(result.getLatitude(), result.getLongitude()));
            }
            // The result carries the caller's address text, not the Geocoder's form of it.
            return new SearchAddressInfo(address, result.getLatitude(), result.getLongitude());
        } catch (Exception e) {
            // A failing look-up ends as null rather than an exception.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Starts from the last location the device knows.
     */
    public void init() {
        // Null without permission or when no enabled provider has a fix yet.
        mLocation = getLastKnownLocation();
    }

    public void setOnSearchAddressEventListener(OnLocationManagerEventListener listener) {
        mListener = listener;
    }

    /**
     * Follows the device's location through every enabled provider.
     */
    @SuppressWarnings("MissingPermission")
    public void connect() {
        if (mLocationManager == null || !hasPermission()) {
            return;
        }

        // Only providers enabled at this moment are followed; a provider turned on later is picked
        // up only by calling connect again.
        for (String provider : mLocationManager.getProviders(true)) {
            mLocationManager.requestLocationUpdates(provider, MIN_UPDATE_TIME_MS, MIN_UPDATE_DISTANCE_M, mLocationListener, Looper.getMainLooper());
        }
    }

    @SuppressWarnings("MissingPermission")
    public void disconnect() {
        if (mLocationManager != null && hasPermission()) {
            // Removes the one listener from every provider it was registered with.
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    /**
     * Whether a location provider is on. When none is and showSettings is true, the system's
     * location settings are opened.
     */
    public boolean checkLocationSettings(boolean showSettings) {
        // Only the GPS and network providers count; without a manager the answer is false.
        boolean enabled = mLocationManager != null
                && (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        if (!enabled && showSettings) {
            mActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        return enabled;
    }

    /**
     * The latest location known, or null.
     */
    public Location getLocation() {
        if (mLocation == null) {
            // Falls back to the device's last known fix, for example before the first update
            // arrives after connect.
            mLocation = getLastKnownLocation();
        }
        return mLocation;
    }

    @SuppressWarnings("MissingPermission")
    private Location getLastKnownLocation() {
        if (mLocationManager == null || !hasPermission()) {
            return null;
        }

        Location latest = null;
        for (String provider : mLocationManager.getProviders(true)) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            // Keeps the newest fix by time: a GPS fix at time 1000 and a network fix at 5000 give
            // the network fix.
            if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                latest = location;
            }
        }
        return latest;
    }

    private boolean hasPermission() {
        // Either permission is enough, so coarse alone lets updates and last fixes be asked for.
        return ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Looks the address of the location up off the main thread, keeps it and tells the listener.
     */
    private void searchAddress(final Location location) {
        if (!Geocoder.isPresent()) {
            return;
        }

        final Context context = mActivity.getApplicationContext();
        // Starts a new thread for each location change because the reverse look-up blocks; several
        // can run at once if updates come quickly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> found = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (found == null || found.isEmpty()) {
                        return;
                    }

                    StringBuilder address = new StringBuilder();
                    Address result = found.get(0);
                    // getMaxAddressLineIndex is -1 when there are no lines, which leaves the
                    // address empty. Lines are joined with single spaces, so "1 Main St" and
                    // "Springfield" become "1 Main St Springfield".
                    for (int i = 0; i <= result.getMaxAddressLineIndex(); i++) {
                        if (i > 0) {
                            address.append(' ');
                        }
                        address.append(result.getAddressLine(i));
                    }
                    // Stored before the listener is told, so an empty-address getLocationInfo
                    // already sees it.
                    LocationPreferenceManager.getInstance(context).setString(KEY_CURRENT_ADDRESS, address.toString());

                    final SearchAddressInfo info = new SearchAddressInfo(address.toString(), location.getLatitude(), location.getLongitude());
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // mListener is read when this runs on the main thread, so a listener
                            // set in the meantime is the one told.
                            if (mListener != null) {
                                mListener.onSearchAddressCompleted(info);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Failures are only printed and the listener is not called.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
