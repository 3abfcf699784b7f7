// Stand-in for Play services' location listener, only the members this app calls.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
