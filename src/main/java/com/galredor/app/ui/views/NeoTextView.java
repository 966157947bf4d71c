/*
 * A TextView that ignores the typeface it is given and picks one of three font files from the
 * app's assets by the requested style alone, and can report whether its laid-out text was cut
 * short with an ellipsis.
 */
package com.galredor.app.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class NeoTextView extends TextView {

	public static String BOLD_FONT_NAME = "fonts/neo-bold.ttf";
	public static String LIGHT_FONT_NAME = "fonts/neo-light.ttf";
	public static String REGULAR_FONT_NAME = "fonts/neo-regular.ttf";

	public NeoTextView(Context context) {
		super(context);
	}

	public NeoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NeoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		// In the layout editor the font assets are not loaded; the platform typeface and style are
		// used as given.
		if (!isInEditMode()) {
			if (style == Typeface.BOLD) {
				super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), BOLD_FONT_NAME));
			} else if (style == Typeface.ITALIC) {
				super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), LIGHT_FONT_NAME));
			} else {
				super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), REGULAR_FONT_NAME));
			}
		} else {
			super.setTypeface(tf, style);
		}
	}

	/**
	 * Returns false when no layout exists yet (before the first layout pass) or it has no lines;
	 * only the last line's ellipsis count is checked.
	 */
	public Boolean isEllipsize() {
		Layout layout = getLayout();
		if(layout != null) {
			int lines = layout.getLineCount();
			if(lines > 0) {
				return layout.getEllipsisCount(lines-1) > 0 ? true : false;
			}
		}
		return false;
	}

}
