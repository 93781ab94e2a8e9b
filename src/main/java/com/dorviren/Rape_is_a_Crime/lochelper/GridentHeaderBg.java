package com.dorviren.Rape_is_a_Crime.lochelper;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

// The header background: a gradient through the given colours. orientation indexes
// GradientDrawable.Orientation (0 = top to bottom).
public class GridentHeaderBg extends GradientDrawable {

    public GridentHeaderBg(int[] colors, int orientation) {
        super(Orientation.values()[orientation], colors);
    }

    // transparency in percent: 0 is opaque, 100 invisible
    public Drawable SetTransparency(int transparency) {
        setAlpha(255 * (100 - transparency) / 100);
        return this;
    }
}
