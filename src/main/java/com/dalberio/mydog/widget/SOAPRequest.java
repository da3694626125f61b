/*
 * Calls one SOAP 1.1 operation over HTTP with an authorization header, for either a
 * coordinate-based or a county-based search, and turns the reply into a list of SearchResult maps.
 * The constructor fixes the header value and loads the operation's names and endpoint from string
 * resources, which both search methods share. Each search sends a request with a two-minute
 * timeout, checks a success flag in the reply and copies every key/value pair of each returned row
 * into one SearchResult.
 */
package com.dalberio.mydog.widget;

import android.content.Context;

import com.dalberio.mydog.R;
import com.dalberio.mydog.model.SearchResult;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.kobjects.base64.Base64;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Class to handle SOAP request and response
 */
public class SOAPRequest {

    /**
     * Full value sent in the authorization header on every call; set once by the constructor.
     */
    private String authHeader;

    /**
     * These hold names read from resources, not request values; they are used as the SOAP
     * namespace, method, action, header name, endpoint and parameter names.
     */
    private String nameSpace;
    private String methodName;
    private String soapAction;
    private String authorization;
    private String URL;
    private String sUserName;
    private String sPaid;
    private String sData;
    private String lat;
    private String lon;
    private String sType;

    /**
     * In milliseconds, passed to HttpTransportSE for each call.
     */
    private static int TIME_OUT = 120000; // 2 minutes

    private Context context;

    /**
     * The constructor of the class SOAPRequest
     * @param context           context passed by the caller
     * @param authString        prefix of the authorization header
     * @param password          credential appended to the header in Base64
     */
    public SOAPRequest( final Context context, final String authString, final String password ) {
        // Base64 of the password's bytes in the platform default charset is appended directly
        // after authString, with no separator added.
        this( context, authString + Base64.encode( password.getBytes() ) );
    }

    public SOAPRequest( final Context context, final String authHeader ) {
        this.authHeader = authHeader;
        this.context = context;
        // Must run before any search, since both methods read the fields it fills.
        this.loadStrings();
    }

    public void loadStrings() {
        this.nameSpace = context.getString( R.string.soap_name_space );
        this.methodName = context.getString( R.string.soap_method_name );
        this.soapAction = context.getString( R.string.soap_action );
        this.authorization = context.getString( R.string.soap_authorization );
        this.URL = context.getString( R.string.soap_url );
        this.sUserName = context.getString( R.string.soap_s_user_name );
        this.sPaid = context.getString( R.string.soap_s_paid );
        this.sData = context.getString( R.string.soap_s_data );
        this.lat = context.getString( R.string.soap_s_lat );
        this.lon = context.getString( R.string.soap_s_lon );
        this.sType = context.getString( R.string.soap_s_type );
    }


    /**
     * Method to get all information of a search
     *
     * @param latitude          the latitude of user's location
     * @param longitude         the longitude of user's location
     * @return
     * @throws SocketTimeoutException          socket timeout exception
     * @throws Exception                       other exceptions happen in the class
     */
    public List<SearchResult> getSearchResult( final String SData, final double latitude, final double longitude ) throws SocketTimeoutException, Exception {
        List<SearchResult> results = new ArrayList<SearchResult>();
        try {
            SoapObject request = new SoapObject( nameSpace, methodName );

            request.addProperty( sUserName, "Y" );
            request.addProperty( sPaid, "LONLAT" );
            request.addProperty( sData, SData );
            // Coordinates go as decimal strings from String.valueOf, e.g. 51.5 becomes "51.5".
            request.addProperty( lat, String.valueOf( latitude ) );
            request.addProperty( lon, String.valueOf( longitude ) );

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);

            List<HeaderProperty> headerList=new ArrayList<HeaderProperty>();
            headerList.add( new HeaderProperty(authorization, authHeader) );
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, TIME_OUT);
            androidHttpTransport.call(soapAction, envelope, headerList);
            // The reply is read positionally: property 0 carries the success flag, property 1 the
            // error text and property 2 the rows, each as an object with a value property.
            SoapObject response = (SoapObject)envelope.getResponse();

            SoapObject success = (SoapObject)response.getProperty(0);
            // A value that is not a Boolean throws ClassCastException here, which the generic
            // catch below wraps.
            boolean successVal = (Boolean) success.getProperty( "value" );
            if( !successVal ) {
                SoapObject error = (SoapObject)response.getProperty(1);
                String errorString = error.getPropertyAsString("value");
                // The server's message becomes this exception's text; the catch below wraps it, so
                // callers find it as the cause.
                throw new Exception( errorString );
            }
            SoapObject list = (SoapObject)response.getProperty(2);
            @SuppressWarnings("unchecked")
			Vector<Vector<SoapObject>> vector = (Vector<Vector<SoapObject>>) list
					.getProperty("value");
            for (Vector<SoapObject> innerVector : vector) {
                SearchResult result = new SearchResult();
                for( SoapObject soapObject : innerVector ) {
                    // Each row is a vector of entries; an entry's first property holds the pair,
                    // read as strings under the names key and value.
                    SoapObject keyValue = (SoapObject) soapObject.getProperty(0);
                    result.put(keyValue.getPropertyAsString("key"), keyValue.getPropertyAsString("value"));
                }
                // One SearchResult per row, in the server's order; an empty list is returned when
                // there are no rows.
                results.add( result );
            }
            return results;

        } catch (SocketTimeoutException e) {
            // Rethrown as a fresh timeout without the original message, so callers can handle
            // timeouts apart from the generic wrapper below.
            throw new SocketTimeoutException();

        } catch (Exception e) {
            // Any other failure, including a server-reported error, reaches the caller wrapped as
            // the cause of a plain Exception.
            throw new Exception( e );
        }
    }

    /**
     * Method to get businesses centered given county
     * @param SData                     the business section that is going to search
     * @param countyName                name of the county that is selected
     * @param latitude                  Latitude of the county
     * @param longitude                 Longitude of the county
     * @return
     * @throws SocketTimeoutException
     * @throws Exception
     */
    public List<SearchResult> getCountySearchResult( final String SData, final String countyName, final double latitude, final double longitude ) throws SocketTimeoutException, Exception {
        // Builds a different request from getSearchResult: the section goes in the sPaid slot, the
        // county name in sType, and sData is empty; the reply is parsed the same way.
        List<SearchResult> results = new ArrayList<SearchResult>();
        try {
            SoapObject request = new SoapObject( nameSpace, methodName );

            request.addProperty( sUserName, "Y" );
            request.addProperty( sPaid, SData );
            request.addProperty( sType, countyName );
            request.addProperty( sData, "" );
            // Sent as the integer 0, not a decimal string as in getSearchResult.
            request.addProperty( lat, 0 );
            request.addProperty( lon, 0 );

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);

            List<HeaderProperty> headerList=new ArrayList<HeaderProperty>();
            headerList.add( new HeaderProperty(authorization, authHeader) );
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, TIME_OUT);
            androidHttpTransport.call(soapAction, envelope, headerList);
            SoapObject response = (SoapObject)envelope.getResponse();

            SoapObject success = (SoapObject)response.getProperty(0);
            boolean successVal = (Boolean) success.getProperty( "value" );
            if( !successVal ) {
                SoapObject error = (SoapObject)response.getProperty(1);
                String errorString = error.getPropertyAsString("value");
                throw new Exception( errorString );
            }
            SoapObject list = (SoapObject)response.getProperty(2);
            @SuppressWarnings("unchecked")
            Vector<Vector<SoapObject>> vector = (Vector<Vector<SoapObject>>) list
                    .getProperty("value");
            for (Vector<SoapObject> innerVector : vector) {
                SearchResult result = new SearchResult();
                for( SoapObject soapObject : innerVector ) {
                    SoapObject keyValue = (SoapObject) soapObject.getProperty(0);
                    // Rows are flattened into key/value maps exactly as in getSearchResult.
                    result.put(keyValue.getPropertyAsString("key"), keyValue.getPropertyAsString("value"));
                }
                results.add( result );
            }
            return results;
        } catch (SocketTimeoutException e) {
            throw new SocketTimeoutException();
        } catch (Exception e) {
            throw new Exception( e );
        }
    }
}
