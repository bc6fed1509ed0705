/*
 * Draws text in the Russo One font, loaded from the app's assets, filled with a vertical
 * dark-light-dark gray gradient instead of a flat color. Each constructor runs init, which loads
 * the typeface and puts the gradient shader on the text paint. The setTextSize override rebuilds
 * the shader so its height keeps matching the text size.
 */
package com.lorlelin.apklogin.ui;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RussoOneGradientGrayTextView extends AppCompatTextView {

    public static final String PATH = "fonts/russo_one_regular.ttf";

    public RussoOneGradientGrayTextView(Context context) {
        super(context);
        init();
    }

    public RussoOneGradientGrayTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RussoOneGradientGrayTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), PATH);
        updateGradient();
        setTypeface(tf);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        updateGradient();
    }

    /**
     * With CLAMP tiling, anything drawn below y equal to the text size, such as a second line of
     * text, keeps the dark end gray rather than repeating the gradient.
     */
    private void updateGradient() {
        int[] colors = {0xFF333333, 0xFFFFFFFF, 0xFF333333};
        float[] positions = {0f, 0.6f, 1f};
        // The gradient runs down from y=0 to the current text size, and is rebuilt whenever
        // setTextSize changes it. For example, 40px text is lightest at y=24.
        LinearGradient textShader = new LinearGradient(0, 0, 0, this.getTextSize(), colors, positions, Shader.TileMode.CLAMP);
        getPaint().setShader(textShader);
    }
}
