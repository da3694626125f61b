/*
 * Text helpers for the app's screens and e-mails. They read strings and string arrays from Android
 * resources, build labelled e-mail bodies, join address parts, and cut tagged fields out of
 * escaped post text. All methods are static and share no state, so each call stands alone. Both
 * join methods pass their arguments to one private append loop, which uses isBlank to decide which
 * values to skip. The image URL getters share getLinkAfter, while the title and content getters
 * take the text between an escaped opening tag and its closing tag.
 */
package com.dalberio.mydog.widget;

import android.content.Context;
import android.location.Location;

import com.dalberio.mydog.R;
import com.dalberio.mydog.model.Business;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StringFormatter {

	
	public static String formatDistance(double distanceM) {

		// The pattern keeps at least one integer digit and exactly one decimal, so 1234.56 gives
		// "1234.6" and 0.04 gives "0.0". The value is not converted to other units, and the
		// decimal separator follows the default locale.
		NumberFormat distanceFormat = new DecimalFormat("#0.0");
		 
		return distanceFormat.format(distanceM);
	}

	

	public static String[] getBusinessCategory(Context context) {

        return context.getResources().
                getStringArray(R.array.category_list);
	}

	public static String getSoapSearchString(Context mContext, int position) {

		// Position must be a valid index into the resource array, or an
		// ArrayIndexOutOfBoundsException is thrown.
		return mContext.getResources().
				getStringArray(R.array.soap_location)[position];
	}
	
	
	public static String getSoapCountySearchString(Context mContext, int position) {

		return mContext.getResources().
				getStringArray(R.array.soap_county)[position];
	}
	
	
	public static Map<String, List<String>> getCountyValue(Context mContext, String[] headerList) {
		
		// LinkedHashMap keeps the four groups in insertion order, so iteration matches headerList.
		// headerList needs at least four entries, and a duplicate header replaces the earlier
		// group's list.
		Map<String, List<String>> countyCollection = new LinkedHashMap<String, List<String>>();

		
        // Copying into ArrayList gives each group a resizable list, unlike the fixed-size view
        // that Arrays.asList returns.
        List<String> englandCountyList = new ArrayList<String>(Arrays.asList(mContext.getResources().
        		getStringArray(R.array.county_england_array)));
        countyCollection.put(headerList[0], englandCountyList);
		
        List<String> northernCountyList = new ArrayList<String>(Arrays.asList(mContext.getResources().
        		getStringArray(R.array.county_northern_array)));
        countyCollection.put(headerList[1], northernCountyList);
		
        List<String> scotlandCountyList = new ArrayList<String>(Arrays.asList(mContext.getResources().
        		getStringArray(R.array.county_scotland_array)));
        countyCollection.put(headerList[2], scotlandCountyList);
		
        List<String> walesCountyList = new ArrayList<String>(Arrays.asList(mContext.getResources().
        		getStringArray(R.array.county_wales_array)));
        countyCollection.put(headerList[3], walesCountyList);
		
		return countyCollection;
	}
	
	
	
	 /**
	  * Joins the fields passed in with the separator.
	  * If any field is blank, null is returned.
	  *
	  * @param separator the separator to use between fields
	  * @param vals      all fields
	  * @return the joined fields, or null if any field is blank or none are present
	  */
	 public static String appendNoNulls(String separator, String... vals) {
	     return append(false, separator, vals);
	 }
	
	 /**
	  * Joins the fields passed in with the separator.
	  * Blank fields are omitted, along with their accompanying separators.
	  *
	  * @param separator the separator to use between fields
	  * @param vals      all fields
	  * @return the joined fields, or null if no fields are present
	  */
	 public static String appendNullsOK(String separator, String... vals) {
	     return append(true, separator, vals);
	 }
	
	
	 public static boolean isBlank(String val) {
	     // Null, empty, and "x" or "xx" in any letter case all count as blank. Both join methods
	     // rely on this rule.
	     return (val == null || val.length() == 0 || val.toLowerCase(Locale.UK).equals("x") || val.toLowerCase(Locale.UK).equals("xx"));
	 }
	
	
	
	 private static String append(boolean nullsPermitted, String separator, String... vals) {
	     StringBuilder sb = new StringBuilder();
	     // Tracks whether anything has been written yet, so a separator goes only between kept
	     // values and never in front of the first one.
	     boolean linesAppended = false;
	     for (String val : vals) {
	
	             if (!isBlank(val)) {
	                 if (linesAppended) {
	                     sb.append(separator);
	                 }
	                 linesAppended = true;
	                 sb.append(val);
	             } else {
	                 // In strict mode the first blank value ends the whole join. For example,
	                 // appendNoNulls(", ", "1", null) returns null, while appendNullsOK(", ", "1",
	                 // null, "Main St") returns "1, Main St".
	                 if (!nullsPermitted) {
	                     return null;
	                 }
	             }
	     }
	     // No values, or only blank ones, return null rather than "".
	     return (sb.length() == 0) ? null : sb.toString();
	 }
	
	
	
	 public static String formatEmailBody(Context context, String[] fields, boolean isOwner) {
		 
		 // Labels pair with fields by index, so fields may hold at most five entries. A sixth
		 // non-empty field would throw ArrayIndexOutOfBoundsException.
		 String[] key = {
				 context.getString(R.string.recommend_email_name),
				 context.getString(R.string.recommend_email_town),
				 context.getString(R.string.recommend_email_email),
				 context.getString(R.string.recommend_email_phone),
				 context.getString(R.string.recommend_email_category)
		 };
		 
		 String result = "";
		 
		 for (int i = 0; i < fields.length; i++) {
				// Null or empty fields drop out together with their label and spacing, and the
				// owner line is always added at the end.
				if (fields[i] != null && fields[i].length() > 0)
					result += key[i] + fields[i] + "\n\n";
		 }
		 
		 result += isOwner ? context.getString(R.string.recommend_email_owner)+ "Yes" :
			 context.getString(R.string.recommend_email_owner)+ "No";
		 
		 return result;
	 }

	 public static String formatEmailBody(Context context, String name){
		 
		 GPSTracker gps = new GPSTracker(context);
		 Location loc = gps.getLocation();
		 
		 String locationUrl = null;
		 
		 // Without a location fix the location line is left out, but the name and timestamp lines
		 // are still written.
		 if (loc != null) {
			  double latitude = loc.getLatitude();
			  double longitude = loc.getLongitude();
			  
			  locationUrl = "http://maps.google.com/?q=loc:"
				  		+ latitude + "," + longitude;
		 }
		 
		 // Uses the device's current time and default time zone, for example "14:05, 03.02.2024".
		 SimpleDateFormat df = new SimpleDateFormat("HH:mm, dd.MM.yyyy");
		 String formattedDate = df.format(Calendar.getInstance().getTime());
		 
		 String[] key = {
				 context.getString(R.string.lost_friends_dog_name),
				 context.getString(R.string.lost_friends_location),
				 context.getString(R.string.lost_friends_lost_when)
		 };
		 
		
		 String result = "";
		 
		 result += (name == null) ? "" : key[0] + name + "\n\n";
		 
		 result += (locationUrl == null) ? "" : key[1] + locationUrl + "\n\n";
		 
		 // The timestamp line is always written because formattedDate is never null. It ends the
		 // body, so it has no trailing blank lines.
		 result += (formattedDate == null) ? "" : key[2] + formattedDate;
		 
		 return result;
	 }
	
	
	 public static String formatAddressLine(Business place) {
		 
		 // Lines join with newlines, and blank parts are dropped without leaving an empty line.
		 return appendNullsOK("\n", 
				 place.getBuildingNumber(),
				 place.getSecondLineAddress(),
				 place.getCity(),
				 place.getPostcode(),
				 place.getPhone(),
				 place.getEmail(),
				 place.getWebsite()
				 );
	 }

	public static String formatWordPressCategoryName(String oldName) {
		// Drops the first six characters, then turns underscores and hyphens into spaces. For
		// example, "prefixdog_walk-park" becomes "DOG WALK PARK". Names shorter than six
		// characters throw StringIndexOutOfBoundsException.
		return oldName.substring(6).replaceAll("_", " ").replaceAll("-", " ").toUpperCase();
	}
	
	


	public static String getLogoImageUrl(String fulltext) {
		return getLinkAfter(fulltext, "&lt;SPONSORLOGO&gt;<a href=\"");
	}

	public static String getThumbnailImageUrl(String fulltext) {
		return getLinkAfter(fulltext, "&lt;THUMBNAIL&gt;<a href=\"");
	}
	
	public static String getHeroImageUrl(String fulltext) {
		return getLinkAfter(fulltext, "&lt;HEROIMAGE&gt;<a href=\"");
	}

	/**
	 * The link that follows the marker, "" without the marker. The end is searched for after the
	 * marker, so a "\">" earlier in the text cannot cut the link short; a missing end throws
	 * StringIndexOutOfBoundsException.
	 */
	private static String getLinkAfter(String fulltext, String marker) {
	    String url = "";
		
	    if (fulltext.contains(marker)) {
			// Only the first occurrence of the marker is used.
			url = fulltext.substring(fulltext.indexOf(marker) + marker.length());
			url = url.substring(0, url.indexOf("\">"));
	    }
		
		return url;
	}

	public static String getPostContent(String fulltext) {
		String result = "";
		String search = "&lt;FULLTEXT&gt;";

		// Both escaped tags must be present; the bare word alone gives no content.
		if (fulltext.contains(search) && fulltext.contains("&lt;/FULLTEXT&gt;"))
			result = fulltext.substring(fulltext.indexOf(search) + search.length(), 
						fulltext.indexOf("&lt;/FULLTEXT&gt;"));
		
		return result;
	}

	public static String getPostTitle(String fulltext) {
		String result = "";
		String search = "&lt;DESCRIPTION&gt;";

		// Same rule as for the post content: both escaped tags must be present.
		if (fulltext.contains(search) && fulltext.contains("&lt;/DESCRIPTION&gt;"))
			result = fulltext.substring(fulltext.indexOf(search) + search.length(), 
						fulltext.indexOf("&lt;/DESCRIPTION&gt;"));
		
		return result;
	}
	
	
	
}
