/*
 * Wraps one private SharedPreferences file, whose name and keys all come from string resources, to
 * persist the user's last location, chosen county, searched place name, a GCM sender id and a GCM
 * registration flag. Each store method opens an editor, writes one key (two for the location) and
 * commits; each getter reads the same key with a default that marks absence, so callers check for
 * null or false before use.
 */
package com.dalberio.mydog.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.dalberio.mydog.R;

public class DogSharePref {

    private SharedPreferences dogSharePreferences;
    /**
     * Kept so each call can resolve its preference key from resources; key names are looked up on
     * every access rather than cached.
     */
    private Context context;

    /**
     * Construction method
     * @param context
     */
    public DogSharePref(final Context context)
    {
        this.context = context;
        // MODE_PRIVATE limits the file to this app, and every instance opens the same named file,
        // so values written by one instance are seen by the others.
        this.dogSharePreferences = context.getSharedPreferences(context.getString(R.string.share_preference), Context.MODE_PRIVATE);
    }

    /**
     * Method to store user location
     * @param location
     */
    public void storeUserLocation(final Location location)
    {
        SharedPreferences.Editor editor = this.dogSharePreferences.edit();
        editor.putFloat(context.getString(R.string.share_preference_location_lat), (float) location.getLatitude());
        editor.putFloat(context.getString(R.string.share_preference_location_lon), (float) location.getLongitude());
        // commit writes synchronously before returning, so a getter called right after sees the
        // new values.
        editor.commit();
    }

    /**
     * Method to get stored user location
     * @return
     */
    public Location getUserStoredLocation()
    {
        // Coordinates are stored as float and widened back to double here; a missing key yields
        // the default 0.
        double lat = this.dogSharePreferences.getFloat(context.getString(R.string.share_preference_location_lat), 0);
        double lon = this.dogSharePreferences.getFloat(context.getString(R.string.share_preference_location_lon), 0);

        Location location = new Location("");
        // Zero for both coordinates is taken as no stored location, so a location saved at exactly
        // 0,0 also reads back as null.
        if( lat == 0 && lon == 0 )
        {
            location = null;
        }
        else
        {
            location.setLatitude(lat);
            location.setLongitude(lon);
        }

        return location;
    }

    /**
     * method to store user selection of county
     * @param county
     */
    public void storeUserCounty(final String county)
    {
        SharedPreferences.Editor editor = this.dogSharePreferences.edit();
        editor.putString(context.getString(R.string.share_preference_user_county), county);
        editor.commit();
    }

    /**
     * method to get stored county name of user selection
     * @return
     */
    public String getUserStoredCounty()
    {
        // Returns null until storeUserCounty has been called.
        return this.dogSharePreferences.getString(context.getString(R.string.share_preference_user_county), null);
    }

    /**
     * method to store searched location name of user input
     * @param location
     */
    public void storeSearchedLocationName(final String location)
    {
        SharedPreferences.Editor editor = this.dogSharePreferences.edit();
        editor.putString(context.getString(R.string.share_preference_searched_location), location);
        editor.commit();
    }

    /**
     * method to get stored searched location name
     * @return
     */
    public String getSearchedLocationName()
    {
        return this.dogSharePreferences.getString(context.getString(R.string.share_preference_searched_location), null);
    }

    /**
     * Stored under its own key with commit; getGCMSenderID returns null if this was never called.
     */
    public void storeGCMSenderId( final String senderId )
    {
        SharedPreferences.Editor editor = this.dogSharePreferences.edit();
        editor.putString(context.getString(R.string.share_preference_gcm_sender_id), senderId);
        editor.commit();
    }

    public String getGCMSenderID()
    {
        return this.dogSharePreferences.getString(context.getString(R.string.share_preference_gcm_sender_id), null );
    }

    /**
     * Toggle the status of GCM register
     * @param isRegister
     */
    public void setGCMRegistered(final boolean isRegister)
    {
        SharedPreferences.Editor editor = this.dogSharePreferences.edit();
        editor.putBoolean(context.getString(R.string.share_preference_is_gcm_register), isRegister);
        editor.commit();
    }

    /**
     * Check if GCM is register
     * @return
     */
    public boolean isGCMRegistered()
    {
        // Defaults to false when setGCMRegistered has never been called.
        return this.dogSharePreferences.getBoolean(context.getString(R.string.share_preference_is_gcm_register), false);
    }

}
