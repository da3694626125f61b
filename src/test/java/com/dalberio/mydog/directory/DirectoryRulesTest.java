/*
 * Checks the rules behind directory entries mostly below the screen level. It covers how
 * SearchResult turns raw fields into per-section information texts, and that section resource
 * arrays line up with the icon list and the result maps. It also covers how GlobalUtil.getBusiness
 * builds Business objects, how StringFormatter joins parts, and how SOAPRequest failures reach
 * callers and the business list screen. Across these tests, values such as "x", "X", "xx", "XX",
 * "null" and "" are dropped as placeholders rather than shown.
 */
package com.dalberio.mydog.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.location.Location;
import android.view.View;
import android.widget.TextView;
import com.dalberio.mydog.AppTestCase;
import com.dalberio.mydog.MyDog;
import com.dalberio.mydog.R;
import com.dalberio.mydog.activity.directory.BusinessListActivity;
import com.dalberio.mydog.model.Business;
import com.dalberio.mydog.model.Category;
import com.dalberio.mydog.model.SearchResult;
import com.dalberio.mydog.widget.DogSharePref;
import com.dalberio.mydog.widget.GlobalUtil;
import com.dalberio.mydog.widget.SOAPRequest;
import com.dalberio.mydog.widget.StringFormatter;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class DirectoryRulesTest extends AppTestCase {

	@Test
	public void sectionTextsDropXAndNullValues() {
		SearchResult r = new SearchResult();
		r.put("Type_Animal_Treated", "x");
		r.put("Other_services", "Home visits");
		r.put("Size_of_dog", "null");
		r.put("Minimum_stay", "Two nights");
		r.put("Other_animals", "Boxers only");
		// Type_Animal_Treated is "x" and is left out, leaving only the services line. Each line of
		// a section text starts with a newline.
		assertEquals("\nAny other services offered: Home visits", r.getVetsInfor());
		// Size_of_dog holds the text "null" and does not appear. The three remaining lines come in
		// a fixed order, not the order they were put.
		assertEquals("\nMinimum stay: Two nights\nOther animals: Boxers only\nAny other services: Home visits", r.getKennelInfor());
		// No pub fields are set, so the pub text is null, not empty.
		assertNull(r.getPubsInfor());
		r.put("Dogs_allowed", "All year");
		assertEquals("Details: All year", r.getBeachInfor());
		r.put("Dogs_allowed", "Next to the cafe");
		assertEquals("Details: Next to the cafe", r.getBeachInfor());
		r.put("Dogs_allowed", "x");
		// A "x" in Dogs_allowed removes the beach text entirely, giving null.
		assertNull(r.getBeachInfor());
		r.put("Type_of_dog", "Gundogs");
		assertEquals("Type of dog: Gundogs", r.getInformationMap().get("CLUBS"));
		r.put("Details", "Water bowls by the door");
		assertEquals("Further details: Water bowls by the door", r.getInformationMap().get("PLACESTOEAT"));
		// Each county-list key must give the same text as the matching location-section key.
		assertEquals(r.getInformationMap().get("PLACESTOEAT"), r.getCountyInformationMap().get("PLACESTOEATLIST"));
		assertEquals(r.getCampsInfor(), r.getCountyInformationMap().get("CAMPINGLIST"));
	}

	@Test
	public void sectionArraysLineUpWithTheIconsAndTheResultKeys() {
		String[] names = app().getResources().getStringArray(R.array.category_list);
		String[] sections = app().getResources().getStringArray(R.array.soap_location);
		String[] lists = app().getResources().getStringArray(R.array.soap_county);
		// Entry i of each array must describe the same section. All lengths must match the icon
		// count, and every section and list name must be a key of the two maps.
		assertEquals(GlobalUtil.getBusinessIcon().length, names.length);
		assertEquals(names.length, sections.length);
		assertEquals(names.length, lists.length);
		for (int i = 0; i < names.length; i++) {
			// The failing name is passed as the assertion message, so a mismatch reports which
			// entry is missing.
			assertTrue(sections[i], new SearchResult().getInformationMap().containsKey(sections[i]));
			assertTrue(lists[i], new SearchResult().getCountyInformationMap().containsKey(lists[i]));
		}
	}

	@Test
	public void businessesTakeDistanceOnlyFromNearMeSearches() {
		SearchResult r = new SearchResult();
		r.put("BusinessName", "Paws");
		r.put("Address1", "1 Mill Lane");
		r.put("Distance", "2.345");
		r.put("lat", "53.8");
		r.put("lon", "-1.55");
		r.put("Type_Animal_Treated", "Dogs");
		List<SearchResult> rows = Arrays.asList(r);
		// false marks a near-me search; the county search below passes true for the same row.
		Business near = GlobalUtil.getBusiness(rows, "VETS", false).get(0);
		// Distance "2.345" is shown to one decimal, as 2.3.
		assertEquals("2.3", near.getDistance());
		assertEquals("\nTypes of animals treated: Dogs", near.getExtraInformation());
		// Address2 was never put, so the second address line is an empty string rather than null.
		assertEquals("", near.getSecondLineAddress());
		// The location is built from the "lat" and "lon" strings, so -1.55 comes back as the
		// longitude.
		assertEquals(-1.55, near.getLocation().getLongitude(), 1e-9);
		Business county = GlobalUtil.getBusiness(rows, "VETSLIST", true).get(0);
		// A county search leaves the distance null even though the row has one.
		assertNull(county.getDistance());
		assertEquals(near.getExtraInformation(), county.getExtraInformation());
		// A null row list yields an empty list instead of throwing.
		assertEquals(0, GlobalUtil.getBusiness(null, "VETS", false).size());
	}

	@Test
	public void addressLinesSkipBlankFields() {
		Business b = new Business();
		b.setBuildingNumber("1 Mill Lane");
		b.setSecondLineAddress("x");
		b.setCity("Leeds");
		b.setPostcode("");
		b.setPhone("0113 496 0000");
		b.setWebsite("XX");
		// The "x" second line, empty postcode and "XX" website are skipped, leaving three lines.
		assertEquals("1 Mill Lane\nLeeds\n0113 496 0000", StringFormatter.formatAddressLine(b));
		assertEquals("a, b", StringFormatter.appendNoNulls(", ", "a", "b"));
		// appendNoNulls gives null as soon as any part is a placeholder, here "xx". appendNullsOK
		// drops null and "X" and joins what is left.
		assertNull(StringFormatter.appendNoNulls(", ", "a", "xx", "b"));
		assertEquals("a; b", StringFormatter.appendNullsOK("; ", null, "a", "X", "b"));
		// When every part is dropped, appendNullsOK returns null.
		assertNull(StringFormatter.appendNullsOK(", ", "", null));
	}

	@Test
	public void serviceFailuresReachTheAppAndTheListShowsItsMessage() throws Exception {
		String basic = app().getString(R.string.soap_basic);
		// A county search with zero coordinates still succeeds, and returns no rows.
		assertEquals(0, new SOAPRequest(app(), basic).getCountySearchResult("VETSLIST", "Kent", 0, 0).size());
		// An unknown section makes the search throw, with the message carried on the exception's
		// cause.
		assertEquals("Unknown section: NOSUCH", failure(new SOAPRequest(app(), basic), "NOSUCH"));

		Category category = ((MyDog) app()).getCategory();
		category.setCategoryNameString("Vets");
		// The unknown section makes the list screen's search fail. A user location is stored first
		// so the screen has coordinates.
		category.setSelectedSoapSearchString("NOSUCH");
		Location here = new Location("");
		here.setLatitude(51.5);
		here.setLongitude(-0.12);
		new DogSharePref(app()).storeUserLocation(here);
		BusinessListActivity list = DirectoryTest.results(start(BusinessListActivity.class));
		TextView message = (TextView) list.findViewById(R.id.no_result);
		// The failure ends with the no-result message visible and worded as an empty search.
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals("No businesses found.", message.getText().toString());
	}

	private static String failure(SOAPRequest request, String section) {
		try {
			request.getSearchResult(section, 51.5, -0.12);
		} catch (Exception e) {
			// The cause's message is read, so a failure thrown without a cause would surface here
			// as a NullPointerException.
			return e.getCause().getMessage();
		}
		// Reached only if the search returned normally.
		fail("no failure");
		// fail always throws; this return only satisfies the method's return type.
		return null;
	}
}
