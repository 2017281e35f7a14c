/*
 * Checks that after setup TimeActivity has the layout's GLSurfaceView as its globe view, with the
 * SceneRenderer singleton as renderer and a TimeGlWrapper as GL wrapper, and the layout's ticker
 * as its ticker field.
 */
package com.veltavo.worldtime.activity;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import com.veltavo.worldtime.R;
import com.veltavo.worldtime.ui.SceneRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TimeActivityTest {

    @Test
    public void startsWithGlobeAndTicker() {
        TimeActivity activity = Robolectric.buildActivity(TimeActivity.class).setup().get();

        GLSurfaceView view = activity.findViewById(R.id.glsurfaceview);
        assertSame(activity.globe.view, view);
        // The test expects getInstance with these arguments to return the renderer already set on
        // the view, not a new one.
        assertSame(SceneRenderer.getInstance(1, null, 1f), ReflectionHelpers.getField(view, "mRenderer"));
        assertTrue(ReflectionHelpers.getField(view, "mGLWrapper") instanceof TimeGlWrapper);
        assertSame(activity.ticker, activity.findViewById(R.id.tickerView));
    }
}
