/*
 * Top bar of a screen: inflates a layout with a title, an icon and a function button. It then
 * styles them from custom XML attributes. The attributes are kept in a TypedArray that the public
 * setters read, so they work only on instances built from XML.
 */
package com.dalberio.mydog.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberio.mydog.R;

public class Topbar extends LinearLayout{

	private Context context;
	/**
	 * Set only by the attribute constructor. With the context-only constructor it stays null, and
	 * the setters below cannot be used.
	 */
	private TypedArray typedArray;

	public Topbar(Context context) {
		super(context);
		this.context = context;
	}

	public Topbar(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(LinearLayout.HORIZONTAL);
		this.context = context;

		//initialize components
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.view_topbar, this);

		// initialize custom xml attributes
		typedArray = context.obtainStyledAttributes(attrs, R.styleable.Topbar);

		// These calls must follow the inflation, because each one finds its child view by id.
		setTitle();
		setBackgroundColor();
		setVisibility();
		setIcon();
	}

	public void setTitle(){
		String title = typedArray.getString(R.styleable.Topbar_title);
		TextView titleView = (TextView)findViewById(R.id.top_title);
		titleView.setText(title);
	}

	/**
	 * Takes no argument, so it overloads the View method rather than replacing it. It ends by
	 * calling that method with the resolved colour.
	 */
	public void setBackgroundColor(){
		// The bg_color attribute is the background colour, defaulting to dark green when unset.
		int bg_color = typedArray.getColor(R.styleable.Topbar_bg_color, getResources().getColor(R.color.dark_green));
		setBackgroundColor(bg_color);
	}

	public void setIcon(){
		// With no icon attribute this is null, which leaves the image view empty.
		Drawable drawable = typedArray.getDrawable(R.styleable.Topbar_icon);
		ImageView image = (ImageView)findViewById(R.id.top_icon);
		image.setImageDrawable(drawable);
	}

	/**
	 * The help_visible attribute decides whether the function button is shown; it is removed from layout when false.
	 */
	public void setVisibility(){
		boolean showHelp = typedArray.getBoolean(R.styleable.Topbar_help_visible, false);
		Button functionButton = (Button)findViewById(R.id.button_function);
		if(showHelp){
			functionButton.setVisibility(View.VISIBLE);
		}else{
			functionButton.setVisibility(View.GONE);
		}

		functionButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
}
