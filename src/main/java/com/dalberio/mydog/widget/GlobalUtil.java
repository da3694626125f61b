package com.dalberio.mydog.widget;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.dalberio.mydog.R;
import com.dalberio.mydog.model.Business;
import com.dalberio.mydog.model.SearchResult;
import com.dalberio.mydog.model.WordPressPosts;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * This class stands a list of global using methods
 */
public class GlobalUtil {

    private final static String HTTP_PREFIX = "http://";

    /**
     * Method to show AlertDialog with title, message that not cancelable, and with an OK button
     * @param context             the context passed by the activity
     * @param title               title that shown in the dialog
     * @param message             message that shown in the dialog
     */
    public static void startSingleDialog( final Context context, final int title, final int message ) {
        // The context must be able to show a window, otherwise showing the dialog fails.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( context );
        alertDialogBuilder.setTitle( title );
        // Not cancelable, so the OK button is the only way to close the dialog.
        alertDialogBuilder.setMessage( message ).setCancelable( false ).setPositiveButton( "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int id ) {
                dialog.dismiss();
            }
        } );
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Method to show AlertDialog with title, message that not cancelable, and with an OK button
     * @param context             the context passed by the activity
     * @param title               title that shown in the dialog
     * @param message             message that shown in the dialog
     */
    public static void startSingleDialog( final Context context, final String title, final String message ) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( context );
        alertDialogBuilder.setTitle( title );
        alertDialogBuilder.setMessage( message ).setCancelable( false ).setPositiveButton( "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int id ) {
                dialog.dismiss();
            }
        } );
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Method to call
     * @param context                the context passed by the activity
     * @param phoneNumber            phone number that is going to call
     */
    public static void call( final Context context, final String phoneNumber )
    {
        // Only null is caught here; an empty number still launches the call intent.
        if (phoneNumber == null) {
            GlobalUtil.startSingleDialog( context, R.string.dialog_error_error_label,
                    R.string.dialog_error_no_phone_number );
        } else {
            try {
                // ACTION_CALL dials immediately and requires the CALL_PHONE permission; without it
                // startActivity throws SecurityException, which is not caught here.
                Intent callIntent = new Intent( Intent.ACTION_CALL );
                callIntent.setData( Uri.parse( "tel:" + phoneNumber.trim() ) );
                context.startActivity( callIntent );

            } catch( ActivityNotFoundException e ) {
                GlobalUtil.startSingleDialog(context,   R.string.dialog_error_error_label,
                        R.string.dialog_error_no_calling_function);
            }
        }
    }



    /**
     * Method to send email
     * @param context                context passed by the activity
     * @param Subject                subject of the email
     * @param Text                   contents of the email
     */
    public static void sendRecommendEmail( final Context context, final String Subject, final String Text, final boolean hasSendTo )
    {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, Subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, Text);
            if(hasSendTo) {
                // The recipient is set only when asked; otherwise the user picks one in the mail
                // client.
                emailIntent.putExtra( Intent.EXTRA_EMAIL, new String[] { context.getString( R.string.recommend_email_to ) } );
            }
            // This MIME type narrows the chooser to apps that handle email.
            emailIntent.setType("message/rfc822");
            context.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));

        } catch (ActivityNotFoundException e) {
            GlobalUtil.startSingleDialog( context, "", context.getString( R.string.dialog_error_try_again) );
        }
    }


    /**
     * method to route user to business
     * @param context                context passed by the caller
     * @param latitude               user's latitude
     * @param longitude              user's longitude
     * @param location               business location
     */
    public static void showRouteOnMap( final Context context, final double latitude, final double longitude, final Location location )
    {
        try {
            // The start point comes from the arguments and the destination from location; a null
            // location throws, which the broad catch turns into the error dialog.
            final Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr="
                            + latitude + "," + longitude + "&daddr="
                      + location.getLatitude() + "," + location.getLongitude()));
            context.startActivity(intent);
        } catch (Exception e) {

            GlobalUtil.startSingleDialog(context,   R.string.dialog_error_error_label,
                    R.string.dialog_error_try_again);
        }
    }

    /**
     * Send email to someone by user's ownd application
     * @param context             context passed by the activity
     * @param email               destination email address
     */
    public static void sendEmailByIntent( final Context context, final String email ) {
        try{
            Intent emailIntent = new Intent( Intent.ACTION_SEND );
            emailIntent.putExtra( Intent.EXTRA_EMAIL, new String[] { email } );
            emailIntent.setType( "message/rfc822" );
            context.startActivity( Intent.createChooser( emailIntent, "Choose an Email client :" ) );
        }
        catch(ActivityNotFoundException e) {
            GlobalUtil.startSingleDialog( context,  R.string.dialog_error_error_label,
                    R.string.dialog_error_try_again );
        }
    }

    /**
     * method to visit website
     * @param context                context passed by the caller
     * @param webUrl                 destination url address
     */
    public static void visitWebsite( final Context context, final String webUrl ) {
        try{
            Uri uriUrl = null;
            if (webUrl.startsWith( HTTP_PREFIX ) || webUrl.startsWith( "https://" )) {
                uriUrl = Uri.parse( webUrl );
            }
            else {
                uriUrl = Uri.parse( HTTP_PREFIX + webUrl );
            }

            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl );
            context.startActivity( launchBrowser );

        } catch( ActivityNotFoundException e ) {
            GlobalUtil.startSingleDialog(context,   R.string.dialog_error_error_label,
                    R.string.dialog_error_try_again);
        }
    }

    /**
     * Method to check if device is online
     * @param context                   context passed by the caller
     * @return
     */
    public static boolean isOnline( final Context context ) {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean is3G = false;
        // Mobile network info can be null on devices without mobile data, so failure here is
        // swallowed and treated as not connected.
        try {
            is3G = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
        }
        catch(Exception e) {

        }
        // Wi-Fi counts while still connecting, but mobile only once it is fully connected.
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWifi = wifi != null && wifi.isConnectedOrConnecting();
        if(!is3G && !isWifi) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Method to get county location
     * @param context                    context passed by the caller
     * @param countyName                 name of the county that is selected
     * @return
     */
    public static Location getLocationFromCountyName( final Context context, final String countyName ) {
        // Geocoding runs blocking network I/O and should be called off the main thread.
        Geocoder geocoder = new Geocoder( context, Locale.ENGLISH );
        List<Address> countyAddressList;
        // The returned location always has the county name as its provider; when no address is
        // found its coordinates stay at the 0,0 default instead of being null.
        Location location = new Location( countyName );
        try {
            countyAddressList = geocoder.getFromLocationName(countyName, 1);
            // Only the first, best match is used because at most one result is requested.
            if( countyAddressList != null && countyAddressList.size() > 0 ) {
                location.setLatitude( countyAddressList.get( 0 ).getLatitude() );
                location.setLongitude( countyAddressList.get( 0 ).getLongitude() );
            }
        }
        catch( IOException e ) {
            GlobalUtil.startSingleDialog(context,   R.string.dialog_error_error_label,
                    R.string.dialog_error_error_label);
        }
        catch( NullPointerException nullException ) {
            GlobalUtil.startSingleDialog(context,   R.string.dialog_error_error_label,
                    R.string.dialog_error_error_label);
        }
        return location;
    }

    /**
     * Method to get resource map of businesses' icons
     * @return
     */
    public static int[] getBusinessIcon() {
        // The order of this array is significant: callers pick an icon by index, so entries must
        // stay aligned with the section order they use.
        return new int[] { R.drawable.beaches, R.drawable.cafestearooms,
                R.drawable.camping, R.drawable.clubs, R.drawable.dogdaysout, R.drawable.groomers, R.drawable.highstreet,
                R.drawable.hotels, R.drawable.kennels, R.drawable.petshops, R.drawable.pubs,
                R.drawable.rescue, R.drawable.selfcatering, R.drawable.sitters, R.drawable.trainers,
                R.drawable.vets, R.drawable.walkers };
    }

    /**
     * method to convert search result object to business type
     * @param searchResult                    business search result
     * @param soapName                        soap name of sections
     * @param isCounty                        indicate if search is for county specific
     * @return
     */
    public static List<Business> getBusiness( final List<SearchResult> searchResult, final String soapName, final boolean isCounty ) {
        List<Business> listOfBusinesses = new ArrayList<Business>();
        // The size check always passes, so only null is filtered out and an empty input gives an
        // empty list.
        if ( searchResult != null && searchResult.size() >= 0 ) {
            for( int index = 0; index < searchResult.size(); index++ ) {
                Business business = new Business();
                // Text fields are copied with null turned into "", so the Business values are
                // never null.
                business.setName( searchResult.get( index ).getBusinessName() == null ? "" : searchResult.get( index ).getBusinessName() );
                business.setBuildingNumber( searchResult.get( index ).getAddress1() == null ? "" :
                        searchResult.get( index ).getAddress1() );
                business.setSecondLineAddress( searchResult.get( index ).getAddress2() == null ? "" :
                        searchResult.get( index ).getAddress2() );
                business.setCity( searchResult.get( index ).getAddress4() == null ? "" :
                        searchResult.get( index ).getAddress4() );
                // County results carry their extra data in the county map; distance searches carry
                // a distance and the regular map instead.
                if( isCounty ) {
                    if( searchResult.get( index ).getCountyInformationMap() != null ) {
                        business.setExtraInformation( searchResult.get( index ).getCountyInformationMap(), soapName );
                    }
                }
                else {
                    business.setDistance( StringFormatter.formatDistance( searchResult.get( index ).getDistance() ) );
                    if ( searchResult.get( index ).getInformationMap() != null ) {
                        business.setExtraInformation( searchResult.get( index ).getInformationMap(), soapName );
                    }
                }
                business.setEmail( searchResult.get( index ).getEmail() == null ? "" : searchResult.get( index ).getEmail() );
                business.setPhone( searchResult.get( index ).getTelephone() == null ? "" : searchResult.get( index ).getTelephone() );
                business.setWebsite( searchResult.get( index ).getWebsite() == null ? "" : searchResult.get( index ).getWebsite() );
                business.setSpecialOffer( searchResult.get( index ).getOtherServices() == null ? "" :
                        searchResult.get( index ).getOtherServices() );
                business.setPostcode( searchResult.get( index ).getPostcode() == null ? "" : searchResult.get( index ).getPostcode() );
                business.setSponsor( searchResult.get( index ).getSponser() == null ? "" : searchResult.get( index ).getSponser() );
                business.setContactName( searchResult.get( index ).getContactName() == null ? "" : searchResult.get( index ).getContactName() );
                // Location is copied as is, without the null-to-empty rule used for the text
                // fields.
                business.setLocation( searchResult.get( index ).getLocation() );
                listOfBusinesses.add( business );
            }
        }
        return listOfBusinesses;
    }

    /**
     * method to get a list of unique wordpress categories
     * @param listOfPosts                          wordpress summary of posts
     * @return
     */
    public static List<String> uniqueWordPressCategory( final List<WordPressPosts.Post> listOfPosts ) {
        // LinkedHashSet drops duplicate category names but keeps the order of first appearance.
        Set<String> sets = new LinkedHashSet<String>();
        for( int index = 0; index < listOfPosts.size(); index++  ) {
            sets.add( listOfPosts.get( index ).getCategoryName() );
        }
        return new ArrayList<String>( sets );
    }

    /**
     * Method to get a list of logo drawables of alert titles
     * @param postMap                        map of posts
     * @return
     */
    public static List<String> getFirstLogoList( final Map<String, ArrayList< WordPressPosts.Post>> postMap ) {
        final List<String> logoUrl = new ArrayList<String>();
        Iterator<String> entries = postMap.keySet().iterator();
        while( entries.hasNext() ) {
            String key = entries.next();
            // Takes the first post of each category; getPostMap only creates non-empty lists, so
            // get(0) is safe for its maps, and the result follows the map's key order.
            logoUrl.add( postMap.get( key ).get( 0 ).getBitmapLogoString() );
        }
        return logoUrl;
    }

    /**
     * method to get map based on categories
     * @param listOfPosts                            list of wordpress posts
     * @return
     */
    public static Map<String, ArrayList< WordPressPosts.Post>> getPostMap( final List<WordPressPosts.Post> listOfPosts ) {
        final List<String> categoryList = GlobalUtil.uniqueWordPressCategory( listOfPosts );
        // LinkedHashMap keeps categories in first-seen order, matching uniqueWordPressCategory and
        // getFirstLogoList.
        final Map<String,ArrayList< WordPressPosts.Post>> postMap = new LinkedHashMap<String, ArrayList<WordPressPosts.Post>>();
        for( int m = 0; m < categoryList.size(); m++ ) {
            final ArrayList<WordPressPosts.Post> lists = new ArrayList<WordPressPosts.Post>();
            // This is a nested scan, costing categories times posts comparisons, e.g. 5 categories
            // over 200 posts gives 1000 comparisons.
            for( int i = 0; i < listOfPosts.size(); i++ ) {
                // Calling equals on the post's category name throws if that name is null.
                if( listOfPosts.get( i ).getCategoryName().equals( categoryList.get( m ) ) ) {
                    lists.add( listOfPosts.get( i ) );
                }
            }
            postMap.put( categoryList.get( m ), lists );
        }
        return postMap;
    }
}
