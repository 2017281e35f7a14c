/*
 * Starts TimeActivity under Robolectric and waits until the globe singleton reports loaded. It
 * then advances the main looper so the clock and ticker run. It then takes the view's renderer and
 * GL wrapper by reflection and calls the surface and frame callbacks on this thread with a
 * recording GL10. A LabelBatch subclass swapped into the renderer notes which label texts each
 * frame adds and draws. The results are printed rather than asserted.
 */
package com.veltavo.worldtime;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.Menu;

import com.veltavo.worldtime.activity.TimeActivity;
import com.veltavo.worldtime.ui.GlobeRenderer;
import com.veltavo.worldtime.ui.TickerView;
import com.veltavo.worldtime.ui.render.LabelBatch;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app with Robolectric as its host: `mvn -q test -Dtest=Launcher`. It plays the GL
 * thread's part with a GL10 stand-in and prints what the screen then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        TimeActivity activity = Robolectric.buildActivity(TimeActivity.class).create().start().resume().visible().get();
        // Polls every 50 ms until the globe singleton reports loaded; the frames below are drawn
        // only after that.
        while (!GlobeRenderer.getInstance().loaded)
            Thread.sleep(50);
        // Let the clock tick and the ticker roll to the time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        GLSurfaceView view = activity.findViewById(R.id.glsurfaceview);
        // The view's private wrapper and renderer are read so this thread can call them directly,
        // standing in for the GL thread.
        GLSurfaceView.GLWrapper wrapper = ReflectionHelpers.getField(view, "mGLWrapper");
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
        // Notes which labels the frames draw
        List<String> added = new ArrayList<>(), drawn = new ArrayList<>();
        // Each override calls super first and then records. drawLabel turns the index back into
        // text through added, which relies on indices counting from the last startAdding in
        // addLabel order.
        ReflectionHelpers.setField(renderer, "labels", new LabelBatch(true, 2048, 4096) {
            public void startAdding() { super.startAdding(); added.clear(); }
            public void addLabel(GL10 gl, String text, Paint paint) { super.addLabel(gl, text, paint); added.add(text); }
            public void startDrawing(GL10 gl, int w, int h) { super.startDrawing(gl, w, h); drawn.clear(); }
            public void drawLabel(GL10 gl, float x, float y, int i) { super.drawLabel(gl, x, y, i); drawn.add(added.get(i)); }
        });

        GL10 gl = (GL10) wrapper.wrap(new GlStandIn().gl);
        renderer.onSurfaceCreated(gl, null);
        // A 480 by 800 surface, so frames are laid out for a portrait screen.
        renderer.onSurfaceChanged(gl, 480, 800);
        for (int frame = 0; frame < 40; frame++)
            renderer.onDrawFrame(gl);

        System.out.println("Globe labels on the near side: " + drawn);
        System.out.println("Ticker: " + ((TickerView) activity.findViewById(R.id.tickerView)).getText());
        // An empty RoboMenu filled by the activity's own menu code, so the printed titles are the
        // ones the menu would show.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++)
            System.out.println("Menu: " + menu.getItem(i).getTitle());
    }
}
