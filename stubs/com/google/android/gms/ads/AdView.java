/*
 * Stand-in for Google's AdView, which these machines cannot have: ads are not rebuilt. It is a
 * plain view that layouts inflate, showing a gray placeholder area where the ad would be.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		this(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
	}
}
