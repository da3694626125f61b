/*
 * Shows a list of posts, each row pairing an HTML title with an optional logo loaded from a URL by
 * ImageLoader. posts and urlLogo are parallel lists read at the same position, so urlLogo must be
 * at least as long as posts, whose size sets the row count. A new row is inflated only when no
 * recycled view is given.
 */
package com.dalberio.mydog.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberio.mydog.R;
import com.dalberio.mydog.api.ImageLoader;

import java.util.List;

public class WordPressAdapter extends BaseAdapter{

	private Activity activity;
    private List<String> posts;
    private List<String> urlLogo;
	public WordPressAdapter(Activity activity,List<String> posts, List<String> urlLogo){
        this.activity = activity;
        this.posts = posts;
        this.urlLogo = urlLogo;
    }
	@Override
	public int getCount() {
		return posts.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
        if(convertView == null)
        	vi = View.inflate(activity, R.layout.listview_offers_extras, null);
        ImageView image = (ImageView) vi.findViewById(R.id.category_image);
        TextView category = (TextView) vi.findViewById(R.id.category_title);
        // A recycled row drops its previous logo; a null logo url shows none.
        image.setImageDrawable(null);
        if (urlLogo.get(position)!=null) {
        	// A new loader is created for each row that has a logo, and it puts the image at that
        	// URL into this row's image view.
        	ImageLoader imgLoader=new ImageLoader(activity);
            imgLoader.DisplayImage(urlLogo.get(position), image);
        }
        
        // HTML in the post string is rendered as styled text, so its tags show as formatting
        // rather than raw markup.
        category.setText(Html.fromHtml(posts.get(position)));
	    return vi;
	}
}
