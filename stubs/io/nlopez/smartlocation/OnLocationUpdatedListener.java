/*
 * Stand-in for OnLocationUpdatedListener of the Smart Location library (io.nlopez.smartlocation),
 * which no registry serves. Receives the locations SmartLocation delivers.
 */
package io.nlopez.smartlocation;

import android.location.Location;

public interface OnLocationUpdatedListener {
    void onLocationUpdated(Location location);
}
