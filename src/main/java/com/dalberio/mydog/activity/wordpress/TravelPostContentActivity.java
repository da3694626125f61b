/*
 * Shows one travel post received as a serialized intent extra. It marks the travel tab as pressed
 * and uses the post's category name as the screen title.
 */
package com.dalberio.mydog.activity.wordpress;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.dalberio.mydog.R;
import com.dalberio.mydog.model.WordPressPosts;

public class TravelPostContentActivity extends Activity {
    private TextView titleTextView, postContent, toolBarTextView;
    private WordPressPosts.Post post;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_extras_content);

        initialUI();

    }

    public void initialUI() {
        toolBarTextView = (TextView) findViewById(R.id.tab_travel);
        // The tab is marked before the post is read, so it shows as pressed even when no post
        // arrived.
        toolBarTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icn_tab_dog_right_pressed, 0, 0);

        post = (WordPressPosts.Post) this.getIntent().getSerializableExtra(getString(R.string.intent_wordpress_select_travel_post));
        titleTextView = (TextView) findViewById(R.id.top_title);
        postContent = (TextView) findViewById(R.id.post_content);
        if (post != null) {

            postContent.setText(Html.fromHtml(post.getContent()));
            postContent.setMovementMethod(LinkMovementMethod.getInstance());
            // The title comes from the post's own category name rather than from a string
            // resource.
            titleTextView.setText(post.getCategoryName());
        }
    }
}
