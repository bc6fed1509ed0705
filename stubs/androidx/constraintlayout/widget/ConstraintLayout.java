// Stand-in for AndroidX's ConstraintLayout: a framework FrameLayout holds the children here.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Ignores constraint attributes and places children as FrameLayout does, unlike ConstraintLayout,
 * which positions them by their constraints.
 */
public class ConstraintLayout extends FrameLayout {

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
