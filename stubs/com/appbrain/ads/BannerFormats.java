// Stand-in for the AppBrain SDK's banner formats: formats 0 and 1 are text, 2 and 3 image
// (no image is loaded), 0 and 2 come in sizes; each view shows title, description and arrow on
// the background from a BannerStyle.
package com.appbrain.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class BannerFormats {
    private static final AdFormat BANNER = new BannerFormat();
    static final AdFormat FIXED_FORMAT = new AdFormat(false) {
        @Override
        View buildView(Context context, FormatArgs args) {
            return BANNER.buildView(context, args);
        }
    };
    private static final AdFormat[] FORMATS = {BANNER, FIXED_FORMAT, BANNER, FIXED_FORMAT};
    static final BannerStyle[] STYLES = {
        new BannerStyle(0xFFFFFFFF, 0xFF2E7D32, 0xFF1B5E20, 0xFFFFFFFF, 0xFFE0E0E0),
        new BannerStyle(0xFF212121, 0xFFFFC107, 0xFFFF8F00, 0xFF424242, 0xFF212121)
    };

    static boolean needsImage(int format) {
        return format >= 2;
    }

    static int defaultFormat(boolean hasImage) {
        return hasImage ? 2 : 0;
    }

    static AdFormat getFormat(int formatId) {
        return FORMATS[formatId];
    }

    static ShapeDrawable createBackground(int color, Scaler dims) {
        ShapeDrawable background = new ShapeDrawable();
        background.getPaint().setColor(color);
        return background;
    }

    /**
     * The arrow's size for its shade colour: the same for every shade here.
     */
    static int arrowSize(int arrowShadeColor) {
        return 24;
    }

    /**
     * The view; iconSize and the int and two booleans after padding are layout options this
     * stand-in does not use.
     */
    static View buildBanner(Context context, FormatArgs args, Scaler dims, BannerStyle style,
                           ShapeDrawable background, Drawable arrow, int iconSize, int padding,
                           int option, boolean flagA, boolean flagB, Drawable textBackground) {
        LinearLayout text = new LinearLayout(context);
        text.setOrientation(LinearLayout.VERTICAL);
        text.setBackground(textBackground);
        TextView title = new TextView(context);
        title.setText(args.ad.title);
        text.addView(title);
        TextView description = new TextView(context);
        description.setText(args.ad.description);
        text.addView(description);
        ImageView arrowView = new ImageView(context);
        arrowView.setImageDrawable(arrow);
        LinearLayout view = new LinearLayout(context);
        view.setBackground(background);
        view.setPadding(padding, padding, padding, padding);
        view.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        view.addView(arrowView);
        return view;
    }
}
