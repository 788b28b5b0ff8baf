package host;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the device's geocoder under Robolectric, for every Geocoder the app creates (Robolectric's
 * own shadow answers per instance): getFromLocation answers, nearest first, the addresses the
 * host has put on its map that lie within 20 km of the point. Register it with
 * {@code @Config(shadows = HostGeocoder.class)}.
 */
@Implements(Geocoder.class)
public class HostGeocoder {

	private static final List<Address> MAP = new CopyOnWriteArrayList<Address>();

	public static void put(Address address) {
		MAP.add(address);
	}

	public static void clear() {
		MAP.clear();
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		// Latitude and longitude are not range-checked here, unlike Android's Geocoder, which
		// throws IllegalArgumentException outside -90..90 or -180..180.
		List<Address> near = new ArrayList<Address>();
		for (Address address : MAP) {
			if (distance(address, latitude, longitude) <= 20000) {
				near.add(address);
			}
		}
		near.sort((a, b) -> Float.compare(distance(a, latitude, longitude), distance(b, latitude, longitude)));
		return near.subList(0, Math.min(maxResults, near.size()));
	}

	private static float distance(Address address, double latitude, double longitude) {
		float[] meters = new float[1];
		Location.distanceBetween(latitude, longitude, address.getLatitude(), address.getLongitude(), meters);
		return meters[0];
	}
}
