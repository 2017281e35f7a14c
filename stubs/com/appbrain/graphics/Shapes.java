// Stand-in for the AppBrain SDK's shape drawables: the banner's arrow.
package com.appbrain.graphics;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;

public final class Shapes {
    /**
     * A triangle pointing right, turned by rotation degrees, in color with a shadeColor shadow of
     * shadowPx.
     */
    public static Drawable createArrow(int color, int shadeColor, int size, int shadowPx, float rotation) {
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(size, size / 2f);
        path.lineTo(0, size);
        path.close();
        Matrix turn = new Matrix();
        turn.setRotate(rotation, size / 2f, size / 2f);
        path.transform(turn);
        ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, size, size));
        arrow.getPaint().setColor(color);
        arrow.getPaint().setShadowLayer(shadowPx, 0, shadowPx, shadeColor);
        arrow.setIntrinsicWidth(size);
        arrow.setIntrinsicHeight(size);
        return arrow;
    }
}
