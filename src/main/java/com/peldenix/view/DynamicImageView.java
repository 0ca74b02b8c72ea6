package com.peldenix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * App icon view of the app list rows.
 */
public class DynamicImageView extends ImageView {

	/**
	 * Only the XML constructor exists, so this view can only be created by inflation.
	 */
	public DynamicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
