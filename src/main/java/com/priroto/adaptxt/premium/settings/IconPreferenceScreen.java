/*
 * Preference row laid out from preference_icon that shows an optional drawable read from the
 * IconPreferenceScreen styleable and lets its title use two lines.
 */
package com.priroto.adaptxt.premium.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroto.adaptxt.premium.R;

import app.core.ResourceIds;

public class IconPreferenceScreen extends Preference {

	private Drawable icon;

	public IconPreferenceScreen(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IconPreferenceScreen(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setLayoutResource(R.layout.preference_icon);
		TypedArray a = context.obtainStyledAttributes(attrs,
				ResourceIds.Styleables.IconPreferenceScreen, defStyle, 0);
		// Index 0 of the styleable array is the icon. If the attribute is absent this is null and
		// the image view is left as laid out.
		icon = a.getDrawable(0);
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);

		LinearLayout widgetFrame = (LinearLayout) view
				.findViewById(android.R.id.widget_frame);
		// The layout must contain android:id/widget_frame as a LinearLayout, since this lookup is
		// cast and used without a null check.
		widgetFrame.setVisibility(View.VISIBLE);

		ImageView imageView = (ImageView) view.findViewById(R.id.icon);
		if (imageView != null && icon != null) {
			imageView.setImageDrawable(icon);
		}

		TextView titleView = (TextView) view.findViewById(android.R.id.title);
		// Not null-checked, so the layout must also contain android:id/title.
		titleView.setMaxLines(2);

		final TextView summaryView = (TextView) view
				.findViewById(android.R.id.summary);

	}

}
