/*
 * Stops both of a CityLocator's listeners, then reads the last known GPS and network fixes for the
 * providers marked enabled. It posts a message with what 0 to that locator's handler. The message
 * carries the chosen Location, or null when neither provider has a fix or a step throws. It reads
 * locationManager, both listeners, both enabled flags and handler directly from the CityLocator.
 */
package com.nd.yuanweather.business.data.location;

import android.location.Location;

import java.util.TimerTask;

class LocationTimeoutTask extends TimerTask {
    final CityLocator finder;

    LocationTimeoutTask(CityLocator finder) {
        this.finder = finder;
    }

    @Override
    public void run() {
        Location gpsLocation;
        Location networkLocation = null;
        try {
            this.finder.locationManager.removeUpdates(this.finder.gpsListener);
            this.finder.locationManager.removeUpdates(this.finder.networkListener);
            if (this.finder.gpsEnabled) {
                gpsLocation = this.finder.locationManager.getLastKnownLocation("gps");
            } else {
                gpsLocation = null;
            }
            if (this.finder.networkEnabled) {
                networkLocation = this.finder.locationManager.getLastKnownLocation("network");
            }
            // With both fixes present the strictly newer one by getTime() wins, so equal times
            // pick network; a single fix is sent alone. With none, control falls through to the
            // null message at the end.
            if (gpsLocation == null || networkLocation == null) {
                if (gpsLocation != null) {
                    this.finder.handler.sendMessage(this.finder.handler.obtainMessage(0, gpsLocation));
                    return;
                } else if (networkLocation != null) {
                    this.finder.handler.sendMessage(this.finder.handler.obtainMessage(0, networkLocation));
                    return;
                }
            } else if (gpsLocation.getTime() > networkLocation.getTime()) {
                this.finder.handler.sendMessage(this.finder.handler.obtainMessage(0, gpsLocation));
                return;
            } else {
                this.finder.handler.sendMessage(this.finder.handler.obtainMessage(0, networkLocation));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.finder.handler.sendMessage(this.finder.handler.obtainMessage(0, null));
    }
}
