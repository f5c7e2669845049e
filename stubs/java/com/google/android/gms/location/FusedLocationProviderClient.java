// Stand-in for Google Play services' location API (play-services-location, which needs the Play services app):
// no location is known.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
    FusedLocationProviderClient() {
    }

    /** Completes with no location, as the real client does when it has none. */
    public Task<Location> getLastLocation() {
        return Tasks.forResult(null);
    }
}
