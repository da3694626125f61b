/*
 * Stand-in for the device geocoder (android.location.Geocoder, a platform service): a Robolectric shadow that
 * answers name look-ups (towns, postcodes, counties, by prefix, spaces and case ignored, a trailing ", UK"
 * dropped) from the gazetteer stubs/data/directory/gazetteer.txt. Registered in robolectric.properties.
 */
package host.device;

import android.location.Address;
import android.location.Geocoder;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class GazetteerGeocoder {

	@Implementation
	protected List<Address> getFromLocationName(String name, int maxResults) throws IOException {
		// A null name throws NullPointerException here, while Geocoder throws
		// IllegalArgumentException.
		String q = key(name.replaceAll("(?i),\\s*uk$", ""));
		List<Address> found = new ArrayList<Address>();
		for (String line : Files.readAllLines(Paths.get("stubs/data/directory/gazetteer.txt"))) {
			String[] f = line.split("\\|");
			if (q.length() == 0 || found.size() >= maxResults || f.length < 6 || line.startsWith("#") || !key(f[1]).startsWith(q))
				continue;
			Address a = new Address(Locale.UK);
			if (f[0].equals("P"))
				a.setPostalCode(f[1]);
			a.setLocality(f[2].length() == 0 ? null : f[2]);
			a.setAdminArea(f[3]);
			a.setCountryName("United Kingdom");
			a.setCountryCode("GB");
			a.setLatitude(Double.parseDouble(f[4]));
			a.setLongitude(Double.parseDouble(f[5]));
			found.add(a);
		}
		return found;
	}

	private static String key(String s) {
		return s.toLowerCase(Locale.UK).replace(" ", "");
	}
}
