/*
 * Shows travel country posts as a grid and opens a tapped one in TravelPostContentActivity. setUI
 * takes the country-list WordPressApi from the application and marks the directory tab unpressed
 * and the travel tab pressed. It then calls get() directly when the API has loaded, or starts
 * LoadWordPressTask, which fetches behind a progress dialog. Both paths end in showPosts, which
 * binds titles and images to the grid.
 */
package com.dalberio.mydog.activity.wordpress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dalberio.mydog.MyDog;
import com.dalberio.mydog.R;
import com.dalberio.mydog.adapter.CategoryListAdapter;
import com.dalberio.mydog.api.WordPressApi;
import com.dalberio.mydog.model.WordPressPosts;

public class UkAndOverseaTravelActivity extends Activity {
    private TextView directoryTextView, toolBarTextView, titleTextView;
    private WordPressApi wordPressApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_category_list);
        setUI();
    }

    public void setUI() {
        MyDog myDog = (MyDog) getApplication();
        wordPressApi = myDog.getWordPressApiCountryList();
        toolBarTextView = (TextView) findViewById(R.id.tab_travel);
        directoryTextView = (TextView) findViewById(R.id.tab_directory);
        // Each tab gets only a top compound drawable. The zeros clear the other three sides.
        directoryTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icn_tab_dog_left, 0, 0);
        toolBarTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icn_tab_dog_right_pressed, 0, 0);
        titleTextView = (TextView) findViewById(R.id.top_title);
        titleTextView.setText(getString(R.string.title_travel_countries));

        if (wordPressApi.hasLoaded()) {
            try {
                showPosts(this, wordPressApi.get());
            } catch (Exception e) {
            }
        } else {
            new LoadWordPressTask(this).execute();
        }
    }

    /**
     * activity is this when called from setUI, and the activity passed to the task otherwise.
     * travel is final so the click listener can read it after showPosts returns.
     */
    public void showPosts(Activity activity, final WordPressPosts travel) {

        GridView gridView = (GridView) findViewById(R.id.gridview);

        CategoryListAdapter adapter = new CategoryListAdapter(activity, travel.getTravelPostTitle(), travel.getTravelPostImage());
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UkAndOverseaTravelActivity.this, TravelPostContentActivity.class);
                // The grid position indexes getSortedOverseaTravelPosts(), so that list must have
                // the same order and length as the title and image lists given to the adapter. For
                // example, grid cell 0 opens the first sorted post.
                intent.putExtra(getString(R.string.intent_wordpress_select_travel_post), travel.getSortedOverseaTravelPosts().get(position));
                startActivity(intent);
            }
        });
    }

    private class LoadWordPressTask extends AsyncTask<Void, Void, WordPressPosts> {
        private Activity activity;
        private ProgressDialog dialog;

        public LoadWordPressTask(Activity context) {
            this.activity = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(UkAndOverseaTravelActivity.this);
            dialog.setMessage(activity.getString(R.string.dialog_info_searching));
            dialog.show();
        }


        @Override
        protected WordPressPosts doInBackground(Void... params) {
            try {
                // Runs on a worker thread. An exception is printed and turned into null, so
                // onPostExecute skips showPosts and only dismisses the dialog.
                return wordPressApi.get();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void onPostExecute(WordPressPosts result) {
            super.onPostExecute(result);
            dialog.dismiss();

            if (result != null) {
                showPosts(activity, result);
            }
        }

    }
}
