/*
 * Shows one CMS post chosen by category, with a title and a pressed lost-tab icon. initialUI takes
 * the CMS WordPressApi from the application and reads four boolean intent extras. When the API has
 * already loaded, it calls get() on the main thread. Otherwise LoadWordPressTask fetches the posts
 * in the background behind a progress dialog. Both paths end in setUI, which picks one category
 * from the flags and passes each post to showPost, which displays the post only when its category
 * matches.
 */
package com.dalberio.mydog.activity.wordpress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.dalberio.mydog.MyDog;
import com.dalberio.mydog.R;
import com.dalberio.mydog.api.WordPressApi;
import com.dalberio.mydog.model.WordPressPosts;

import java.util.List;

public class CMSPostContentActivity extends Activity {
    private TextView titleTextView, lostToolBar, postContent;
    private WordPressApi wordPressApi;
    private boolean isFromTravelInfo;
    private boolean isFromLost;
    private boolean isFromHowTo;
    private boolean isFromHowToPremium;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_extras_content);

        initialUI();

    }

    public void initialUI() {
        MyDog myDog = (MyDog) getApplication();
        wordPressApi = myDog.getWordPressApiCMS();
        lostToolBar = (TextView) findViewById(R.id.tab_lost);
        titleTextView = (TextView) findViewById(R.id.top_title);
        postContent = (TextView) findViewById(R.id.post_content);

        // Each flag defaults to false when its extra is absent. If all four are false, setUI shows
        // no post.
        isFromTravelInfo = this.getIntent().getBooleanExtra(getString(R.string.intent_wordpress_is_from_travel_info), false);
        isFromLost = this.getIntent().getBooleanExtra(getString(R.string.intent_wordpress_is_from_lost), false);
        isFromHowTo = this.getIntent().getBooleanExtra(getString(R.string.intent_wordpress_is_from_how_to), false);
        isFromHowToPremium = this.getIntent().getBooleanExtra(getString(R.string.intent_wordpress_is_from_how_to_premium), false);

        // When hasLoaded() is true, get() is called directly on the main thread instead of through
        // the background task.
        if (wordPressApi.hasLoaded()) {
            try {
                setUI(wordPressApi.get().getCMSPost());
            } catch (Exception e) {
            }
        } else {
            new LoadWordPressTask(this).execute();
        }
    }

    public void setUI(List<WordPressPosts.Post> posts) {

        // The flags are tested in else-if order (travel info, lost, how-to, how-to premium), so
        // only the first true one counts. For example, with isFromLost and isFromHowTo both true,
        // the category is help_finding_a_dog. Every matching post overwrites the same views, so
        // the last match in the list is the one left on screen.
        for (WordPressPosts.Post wordPressPost : posts) {
            if (isFromTravelInfo) {

                showPost(wordPressPost, "travel_info", R.string.title_travel_keep_dog_safe);


            } else if (isFromLost) {
                showPost(wordPressPost, "help_finding_a_dog", R.string.lost_find_my_dog);
            } else if (isFromHowTo) {
                showPost(wordPressPost, "petlog_howto_guide", R.string.lost_petlog_guide);

            } else if (isFromHowToPremium) {
                showPost(wordPressPost, "petlog_howto_guide_premium", R.string.lost_petlog_guide);
            }
        }
    }

    /**
     * The category comparison ignores case. titleResId is the title string resource for whichever
     * category is passed.
     */
    private void showPost(WordPressPosts.Post wordPressPost, String categoryName, int titleResId) {
        if (wordPressPost.getCategoryName().equalsIgnoreCase(categoryName)) {
            postContent.setText(Html.fromHtml(wordPressPost.getContent()));
            // LinkMovementMethod makes the links in the text built from HTML respond to taps.
            postContent.setMovementMethod(LinkMovementMethod.getInstance());
            titleTextView.setText(getString(titleResId));
            // Zero means no drawable, so only the top position gets the pressed icon.
            lostToolBar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icn_tab_dog_right_pressed, 0, 0);

        }
    }

    private class LoadWordPressTask extends AsyncTask<Void, Void, WordPressPosts> {
        private Activity activity;
        private ProgressDialog dialog;

        public LoadWordPressTask(Activity context) {
            this.activity = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built here on the UI thread before doInBackground starts, so
            // onPostExecute can dismiss it.
            dialog = new ProgressDialog(CMSPostContentActivity.this);
            dialog.setMessage(activity.getString(R.string.dialog_info_searching));
            dialog.show();
        }


        @Override
        protected WordPressPosts doInBackground(Void... params) {
            try {
                return wordPressApi.get();
            } catch (Exception e) {
                e.printStackTrace();
                // Null tells onPostExecute the fetch failed, and it then only dismisses the
                // dialog.
                return null;
            }
        }

        protected void onPostExecute(WordPressPosts result) {
            super.onPostExecute(result);
            dialog.dismiss();

            if (result != null) {
                setUI(result.getCMSPost());
            }
        }

    }
}
