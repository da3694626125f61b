/*
 * Shows a single offer post passed in the intent as a serialized Post: its HTML content with
 * tappable links and a fixed offers title. When the post has a hero image string, that image is
 * loaded through ImageLoader. It uses the same layout as the CMS post screen.
 */
package com.dalberio.mydog.activity.wordpress;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberio.mydog.R;
import com.dalberio.mydog.api.ImageLoader;
import com.dalberio.mydog.model.WordPressPosts;

public class PostContentActivity extends Activity {
    private TextView titleTextView, postContent;
    private ImageView postImage;
    private WordPressPosts.Post post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_extras_content);

        initialUI();

    }

    public void initialUI() {
        postImage = (ImageView) findViewById(R.id.post_image);
        post = (WordPressPosts.Post) this.getIntent().getSerializableExtra(getString(R.string.intent_wordpress_select_post));


        titleTextView = (TextView) findViewById(R.id.top_title);
        postContent = (TextView) findViewById(R.id.post_content);
        if (post != null) {

            postContent.setText(Html.fromHtml(post.getContent()));
            postContent.setMovementMethod(LinkMovementMethod.getInstance());
            titleTextView.setText(getString(R.string.title_offers_long));

            ImageLoader imgLoader = new ImageLoader(this);
            // The image view keeps its layout contents when the post has no hero image string.
            if(post.getBitmapHeroString() != null )
            {
                imgLoader.DisplayImage(post.getBitmapHeroString(), postImage);

            }
        } else {
            // Reached when no post came with the intent. The title then keeps its layout text.
            postContent.setText("waiting for content");
        }
    }


}
