/*
 * Follows the device location and passes each new fix to a LocationCallback. listenLocation must
 * run first: it picks the best enabled provider, requires both location permissions, caches the
 * last known location and registers for updates. stopUsingGPS removes that registration. The
 * getters return values from the location cached at registration, not from later updates, which
 * reach only the callback. The class extends Service, but it is built with a constructor that
 * takes a context, and onBind returns null.
 */
package org.cybemex.MyDarling;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

public class GPSTracker extends Service implements LocationListener {

    /**
     * latitude and longitude start at 0.0 and change only when a getter runs while lastLocation is
     * non-null.
     */
    public double latitude;
    public double longitude;
    protected LocationManager mLocationManager;
    public final LocationCallback callback;
    public Location lastLocation;
    public final Context context;

    public GPSTracker(Context context, LocationCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    public double getLatitude() {
        if(lastLocation != null){
            latitude = lastLocation.getLatitude();
        }
        return latitude;
    }

    public double getLongitude() {
        if(lastLocation != null){
            longitude = lastLocation.getLongitude();
        }
        return longitude;
    }

    public void listenLocation() {
        try {
            mLocationManager = (LocationManager) this.context.getSystemService(LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setSpeedRequired(false);
            criteria.setCostAllowed(true);

            criteria.setPowerRequirement(Criteria.POWER_HIGH);

            // With enabledOnly set to true, only enabled providers are considered; a null result
            // means nothing is registered.
            String provider = mLocationManager.getBestProvider(criteria, true);
            if (provider != null) {
                int permissionCheck = ContextCompat.checkSelfPermission(this.context,
                        android.Manifest.permission.ACCESS_FINE_LOCATION);
                int permissionCheck2 = ContextCompat.checkSelfPermission(this.context,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION);
                // Both fine and coarse permission must be granted; if either is missing the method
                // returns silently without registering.
                if (permissionCheck != PackageManager.PERMISSION_GRANTED ||
                        permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
                    return;
                } else {
                    lastLocation = mLocationManager.getLastKnownLocation(provider);
                    // Updates arrive at most every 60000 ms and only after a move of at least 10
                    // metres.
                    mLocationManager.requestLocationUpdates(provider, 60000, 10, this);
                }
            }
        } catch (Exception e) {
            MyDarlingCommon.log("" + e.toString());
        }
    }

    public void stopUsingGPS() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(GPSTracker.this);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Values are boxed to match the callback signature; lastLocation is not updated here.
        Double latitude = location.getLatitude();
        Double longitude = location.getLongitude();
        callback.onLocationChanged(latitude, longitude);
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
