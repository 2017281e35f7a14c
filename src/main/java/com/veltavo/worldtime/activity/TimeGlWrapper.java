/*
 * Gives GLSurfaceView a WrappedGl around each GL object it creates, so all rendering calls pass
 * through WrappedGl.
 */
package com.veltavo.worldtime.activity;

import android.opengl.GLSurfaceView;

import com.veltavo.worldtime.ui.gl.WrappedGl;

import javax.microedition.khronos.opengles.GL;

class TimeGlWrapper implements GLSurfaceView.GLWrapper {
    
    final TimeActivity activity;
    
    TimeGlWrapper(TimeActivity activity) {
        this.activity = activity;
    }

    public GL wrap(GL gl) {
        return new WrappedGl(gl);
    }

}
