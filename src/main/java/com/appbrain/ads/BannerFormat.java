/*
 * Builds the standard banner view. Dimensions are given for a 320 by 50 layout and converted
 * through a Scaler. Colors come from the BannerStyle in the format arguments, and
 * BannerFormats.buildBanner combines the scaled background, an arrow, a 60 unit icon, 12 unit
 * padding and a top-to-bottom gradient from the style's start color to its end color.
 */
package com.appbrain.ads;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import com.appbrain.graphics.Shapes;

final class BannerFormat extends AdFormat {
    public BannerFormat() {
        super(true);
    }

    @Override
    public final View buildView(Context context, FormatArgs args) {
        Scaler dims = args.scalerFor(320, 50);
        BannerStyle size = args.style;
        int iconSize = dims.px(60.0F);
        int padding = dims.px(12.0F);
        ShapeDrawable bg = BannerFormats.createBackground(size.backgroundColor, dims);
        // The arrow size depends only on the style's arrow shade color. The arrow shape is then
        // drawn with a 1 unit scaled stroke.
        int arrowSize = BannerFormats.arrowSize(size.arrowShadeColor);

        return BannerFormats.buildBanner(context, args, dims, size,
                bg, Shapes.createArrow(size.arrowColor, size.arrowShadeColor, arrowSize, dims.px(1.0F), 0.0F),
                iconSize, padding,
                0, false, false,
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[] {size.startColor, size.endColor}));
    }
}
