// Stand-in written for this project (not the library): a FrameLayout that only draws its
// children; it stands for the blur renderer, no blur is computed.
package com.wonderkiln.blurkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BlurLayout extends FrameLayout {
    public BlurLayout(Context context) { super(context); }
    public BlurLayout(Context context, AttributeSet attrs) { super(context, attrs); }
}
