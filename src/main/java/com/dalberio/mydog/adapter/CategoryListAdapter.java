/*
 * Shows two parallel arrays as a grid: cell i shows names[i] with icons[i], and the names array
 * alone sets how many cells there are. A shorter icons array leaves the trailing cells without an
 * image, and any extra icons are never shown.
 */
package com.dalberio.mydog.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberio.mydog.R;

// Grid of names with their icons; names and icons are matched by position.
public class CategoryListAdapter extends BaseAdapter {
	private Activity activity;
	private String[] names;
	private int[] icons;

	public CategoryListAdapter(Activity activity, String[] names, int[] icons) {
		this.activity = activity;
		this.names = names;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		// The cell count follows names only. For example, 5 names and 3 icons give 5 cells, and
		// the last 2 have no image.
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to a name only while the names array
		// keeps its order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is. It is inflated only when the grid has none to give,
		// and the image branch below resets whatever the old cell showed.
		View cell = convertView;
		if (cell == null)
			cell = activity.getLayoutInflater().inflate(R.layout.gridview_directory_category, parent, false);
		ImageView image = (ImageView) cell.findViewById(R.id.category_image);
		// A name without an icon of its own shows no image.
		if (position < icons.length)
			image.setImageResource(icons[position]);
		else
			image.setImageDrawable(null);
		((TextView) cell.findViewById(R.id.category_title)).setText(names[position]);
		return cell;
	}
}
