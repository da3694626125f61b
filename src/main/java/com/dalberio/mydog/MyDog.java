/*
 * Application subclass that, at start-up, creates one shared Category and three WordPressApi
 * clients, one for each blog feed, then registers the device for push messages. Activities reach
 * these objects through the getters, so the objects live as long as the process and are shared
 * across screens. Each feed URL asks for up to 100 posts ordered by modification time.
 */
package com.dalberio.mydog;

import android.app.Application;

import com.dalberio.mydog.api.WordPressApi;
import com.dalberio.mydog.model.Category;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

public class MyDog extends Application {

	public static final String WORD_PRESS_URL 				= "https://public-api.wordpress.com/rest/v1/sites/alpha-blog.example/posts/?order_by=modified&number=100";
	public static final String WORD_PRESS_URL_CMS 			= "https://public-api.wordpress.com/rest/v1/sites/beta-blog.example/posts/?order_by=modified&number=100";
	public static final String WORD_PRESS_URL_TRAVEL		= "https://public-api.wordpress.com/rest/v1/sites/gamma-blog.example/posts/?order_by=modified&number=100";
	private Category category;
	private WordPressApi wordPressApi;
	private WordPressApi wordPressApiCMS;
	private WordPressApi wordPressApiCountryList;
	
	@Override
	public void onCreate() {
		setCategory(new Category());
		// Each client gets null as its third argument, and feed() resolves the host right here, so
		// the system property has to be set before the Application is created.
		wordPressApi 		= new WordPressApi(this, feed(WORD_PRESS_URL), null);
		wordPressApiCMS 	= new WordPressApi(this, feed(WORD_PRESS_URL_CMS), null);
		wordPressApiCountryList 	= new WordPressApi(this, feed(WORD_PRESS_URL_TRAVEL), null);
		// Push setup runs last and inside a catch, so a failure there is only printed and the
		// three clients above are already in place.
		try{
			gcmSetup();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** The feeds' host can be pointed elsewhere (a test server) by the mydog.wordpress.host property. */
	private static String feed(String url) {
		// Only the prefix text is replaced; with the property unset the default equals the prefix,
		// so the URL comes back unchanged.
		return url.replace("https://public-api.wordpress.com", System.getProperty("mydog.wordpress.host", "https://public-api.wordpress.com"));
	}

	/** Set up the Urban Airship Library to send & receive notifications to the device. */
    private void gcmSetup() {
    	// Load the default AirshipConfig options.
        AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
       
        // Take off
        UAirship.takeOff(this, options);
        // Enable push notifications
        PushManager.enablePush();
    }

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}
	
	public WordPressApi getWordPressApi() {
		return wordPressApi;
	}
	
	public WordPressApi getWordPressApiCMS() {
		return wordPressApiCMS;
	}

	public WordPressApi getWordPressApiCountryList() {
		return wordPressApiCountryList;
	}

}
