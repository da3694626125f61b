/*
 * Lists the offer posts of one category and opens a chosen post in PostContentActivity. initialUI
 * reads the category key from the intent. Only when the WordPressApi has already loaded does it
 * group the offers posts with GlobalUtil.getPostMap and look up that key's list. setUI must run
 * after initialUI, since it reads postList and the title view. No load is started here, so an
 * unloaded API or an unknown key gives an empty list.
 */
package com.dalberio.mydog.activity.wordpress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberio.mydog.MyDog;
import com.dalberio.mydog.R;
import com.dalberio.mydog.adapter.WordPressAdapter;
import com.dalberio.mydog.api.WordPressApi;
import com.dalberio.mydog.model.WordPressPosts;
import com.dalberio.mydog.widget.GlobalUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OffersExtrasSubActivity extends Activity {
    private Map<String, ArrayList<WordPressPosts.Post>> postMap;
    private TextView title;
    private ArrayList<WordPressPosts.Post> postList;
    private String categoryKey;
    private WordPressApi wordPressApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_extras);

        initialUI();
        setUI();
    }

    public void initialUI() {
        MyDog myDog = (MyDog) getApplication();
        wordPressApi = myDog.getWordPressApi();
        title = (TextView) findViewById(R.id.top_title);

        categoryKey = this.getIntent().getStringExtra(getString(R.string.intent_wordpress_select_category));

        if (wordPressApi.hasLoaded()) {
            try {
                postMap = GlobalUtil.getPostMap(wordPressApi.get().getOffersPosts());
            } catch (Exception e) {
            }
        }

        // postMap stays null if the API had not loaded or get() threw, and postList then stays
        // null too.
        if (postMap != null) {
            postList = postMap.get(categoryKey);
        }
    }

    public void setUI() {
        // The raw category key is also the screen title.
        title.setText(categoryKey);
        List<String> postContentList = new ArrayList<String>();
        List<String> logoUrl = new ArrayList<String>();

        // Titles and thumbnails are added in postList order, so adapter row i matches
        // postList.get(i), which the click listener relies on.
        if (postList != null) {
            for (WordPressPosts.Post wordPressPost : postList) {
                postContentList.add(wordPressPost.getTitle());
                logoUrl.add(wordPressPost.getBitmapThumbString());
            }
        }
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new WordPressAdapter(this, postContentList, logoUrl));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OffersExtrasSubActivity.this, PostContentActivity.class);
                // The post travels as a Serializable intent extra; PostContentActivity reads it
                // back under the same key.
                intent.putExtra(getString(R.string.intent_wordpress_select_post), postList.get(position) );
                startActivity(intent);
            }
        });
    }
}
