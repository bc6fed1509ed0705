/*
 * Shows text in the font loaded from the asset at PATH. Each constructor runs the TextView setup
 * first, and then init loads that typeface and sets it.
 */
package com.lorlelin.apklogin.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RussoOneRegularTextView extends AppCompatTextView {

    public static final String PATH = "fonts/russo_one_regular.ttf";

    public RussoOneRegularTextView(Context context) {
        super(context);
        init();
    }

    public RussoOneRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RussoOneRegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The font file must be present in the app's assets.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), PATH);
        // This is set last, so it replaces any typeface or fontFamily that the XML attributes
        // gave.
        setTypeface(tf);
    }
}
