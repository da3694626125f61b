/*
 * Shows offers from the application's WordPress API as a list of groups. onCreate uses the posts
 * directly when the API reports them loaded; otherwise it runs LoadWordPressTask, which fetches
 * them on a background thread behind a progress dialog and then passes the result to showPosts.
 * showPosts groups the offers posts with GlobalUtil.getPostMap and lists the map keys. Tapping a
 * key with exactly one post opens that post; any other count opens the sub-list screen for that
 * key.
 */
package com.dalberio.mydog.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalberio.mydog.MyDog;
import com.dalberio.mydog.R;
import com.dalberio.mydog.activity.wordpress.OffersExtrasSubActivity;
import com.dalberio.mydog.activity.wordpress.PostContentActivity;
import com.dalberio.mydog.adapter.WordPressAdapter;
import com.dalberio.mydog.api.WordPressApi;
import com.dalberio.mydog.model.WordPressPosts;
import com.dalberio.mydog.widget.GlobalUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OffersExtrasActivity extends Activity {

	/**
	 * Taken from the MyDog application object in onCreate; the direct path and the background task
	 * both read posts from it.
	 */
	private WordPressApi wordPressApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offers_extras);

		MyDog myDog = (MyDog) getApplication();
		wordPressApi = myDog.getWordPressApi();

		// When posts are already loaded, get() is called on the main thread and no progress dialog
		// is shown.
		if (wordPressApi.hasLoaded()) {
			try {
				showPosts(OffersExtrasActivity.this, wordPressApi.get());
			} catch (Exception e) {
			}
		} else {
			new LoadWordPressTask(OffersExtrasActivity.this).execute();
		}
	}

	public void showPosts(final Activity activity, WordPressPosts posts) {

		// Get the listview
		final ListView list = (ListView) findViewById(R.id.list);

		// build the hashmap and fetch keys, will be used to access items
		final Map<String, ArrayList<WordPressPosts.Post>> postMap = GlobalUtil.getPostMap(posts.getOffersPosts());
		// Row positions index into this key list, so the adapter and the click listener share the
		// one list built here to keep the same order.
		final ArrayList<String> firstList = new ArrayList(postMap.keySet());

		// Create and set adapter
		try {
			list.setAdapter(new WordPressAdapter(activity, firstList,
					GlobalUtil.getFirstLogoList(postMap)));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Use this to access the offers list
					List<WordPressPosts.Post> postList = postMap.get(firstList.get(position));

					// A key mapped to one post goes straight to PostContentActivity with that post
					// as the extra. A key with, say, three posts passes only the key string as the
					// category extra.
					if (postList.size() == 1) {
						Intent intent = new Intent(activity, PostContentActivity.class);
						intent.putExtra(getString(R.string.intent_wordpress_select_post), postList.get(0));
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(activity, OffersExtrasSubActivity.class);
						intent.putExtra(getString(R.string.intent_wordpress_select_category), firstList.get(position));
						activity.startActivity(intent);
					}
				}
			});
		} catch (Exception e1) {

		}
	}

	/**
	 * Runs wordPressApi.get() off the main thread. A failure is printed and becomes null, and the
	 * list is then left without an adapter.
	 */
	private class LoadWordPressTask extends AsyncTask<Void, Void, WordPressPosts> {
		private ProgressDialog dialog;
		private Activity activity;

		public LoadWordPressTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new ProgressDialog(OffersExtrasActivity.this);
			dialog.setMessage(activity.getString(R.string.dialog_info_searching));
			dialog.show();
		}

		@Override
		protected WordPressPosts doInBackground(Void... params) {
			WordPressPosts posts;

			try {
				posts = wordPressApi.get();
			} catch (Exception ex) {
				ex.printStackTrace();
				posts = null;
			}

			return posts;
		}

		@Override
		protected void onPostExecute(WordPressPosts posts) {
			super.onPostExecute(posts);

			// The dialog is dismissed whether or not posts arrived.
			dialog.dismiss();
			if (posts != null) {
				showPosts(activity, posts);
			}
		}
	}
}
