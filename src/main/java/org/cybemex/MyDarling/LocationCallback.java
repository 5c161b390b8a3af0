/*
 * Receives latitude and longitude from GPSTracker on each location update.
 */
package org.cybemex.MyDarling;

public interface LocationCallback{
	public void onLocationChanged(Double latitude, Double longitude);
}
