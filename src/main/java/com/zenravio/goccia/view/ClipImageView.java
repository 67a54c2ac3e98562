package com.zenravio.goccia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that holds the blurred background shown behind the day page's open drawer.
 */
public class ClipImageView extends ImageView {

	public ClipImageView(Context context) {
		super(context);
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * All three constructors only pass through to ImageView, so it lays out and draws as an
	 * ImageView does.
	 */
	public ClipImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
