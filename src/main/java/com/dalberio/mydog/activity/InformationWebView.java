/*
 * Shows a title and loads a URL, both read from intent extras under keys taken from string
 * resources, in a WebView with JavaScript enabled.
 */
package com.dalberio.mydog.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalberio.mydog.R;

public class InformationWebView extends Activity{

	private String url_key,titleKey ;
	private WebView webView;
	private TextView titleTextView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_webview);
		
		url_key = getString(R.string.intent_information_url_key);
		titleKey = getString(R.string.intent_information_title_key);
		
		titleTextView = (TextView) findViewById(R.id.top_title);
	    webView = (WebView) findViewById(R.id.info_webView);
	    webView.getSettings().setJavaScriptEnabled(true);
	    
	    // Missing extras throw inside the try and the exception is dropped, leaving the title and
	    // the page empty.
	    try{
	    	titleTextView.setText(getIntent().getExtras().getString(titleKey));
	    	webView.loadUrl(getIntent().getExtras().getString(url_key));
	    	
	    }catch(Exception e){}
		
	}
	
}
