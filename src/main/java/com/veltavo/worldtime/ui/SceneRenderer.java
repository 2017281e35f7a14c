/*
 * Renders the globe scene for a GLSurfaceView as one shared instance. Input code calls rotate,
 * setSpeed and setZoom. Each onDrawFrame applies zoom, pitch and yaw to the model-view matrix,
 * draws the globe model, then projects every city position to the screen to draw its label. Camera
 * fields are written by input callers and read on the GL thread without locking. Measured frames
 * per second pick the detail level passed to the model, and fog color changes are staged and
 * applied on the next frame.
 */
package com.veltavo.worldtime.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.SystemClock;

import com.veltavo.worldtime.ui.render.LabelBatch;
import com.veltavo.worldtime.ui.render.ScreenProjector;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.text.DateFormat;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SceneRenderer implements GLSurfaceView.Renderer {

	private LabelBatch labels;
	private ScreenProjector projector;
	private int frameCount, fps, surfaceWidth, surfaceHeight;
	private long lastFpsTime;
	private float yaw, pitch, yawSpeed, pitchSpeed, zoom;	
	private int lineWidth = 2, fogModeIndex = 2, detailLevel = 0;
	private static SceneRenderer instance;
	private GlobeRenderer model;
	private boolean spinEnabled = false, fogDirty = false;

	/**
	 * Field initializers run before this body, so fogColor, fogModes and textPaint are already set
	 * here even though they are declared further down.
	 */
	private SceneRenderer(int lineWidth, DateFormat format, float scale) {
		yaw = 0;
		pitch = 0;
		yawSpeed = 0.1f;
		pitchSpeed = 0;
		zoom = 1.0f;
		fps = 60;
		this.lineWidth = lineWidth;

		projector = new ScreenProjector();
	    
	    // GL reads the fog color through a direct buffer in native byte order, four bytes per
	    // float.
	    ByteBuffer bb = ByteBuffer.allocateDirect(fogColor.length*4);
	    bb.order(ByteOrder.nativeOrder());
	    fogColorBuffer = bb.asFloatBuffer();
	    fogColorBuffer.put(fogColor);
	    fogColorBuffer.position(0);
		
		model = GlobeRenderer.getInstance();
		model.setTimeFormat(format);
		
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(12.0f * scale);
		textPaint.setFakeBoldText(true);
	}

	public static SceneRenderer getInstance(int lineWidth, DateFormat format, float scale) {
		
		// Only the first call's arguments are used; later calls return the existing instance
		// unchanged.
		if(instance == null)
			instance = new SceneRenderer(lineWidth, format, scale);
		
		return instance;
	}
	
	public void prepare() {
		
		model.updateCityLabels();
	}
	
	public final void setZoom(final float nextZoom) {

		zoom = nextZoom;
	}
	
	public void rotate(float dx, float dy) {

		// Drag distance is scaled down as zoom rises. At zoom 2, a 20-pixel horizontal drag adds 1
		// degree of yaw.
		yaw += (0.1f / zoom) * dx;
		pitch += (0.1f / zoom) * dy;
		if(pitch > 90)
			pitch = 90;
		if(pitch < -90)
			pitch = -90;
		// A manual drag stops any fling spin. It also resets the detail level, choosing level 2
		// below 30 fps and level 1 below 40 fps.
		yawSpeed = 0.0f; 
		pitchSpeed = 0.0f;
		detailLevel = 0;
		if(fps < 30) detailLevel = 2;
		else if(fps < 40) detailLevel = 1;
	}
	
	public void setColor(int color) {
		model.setColor(color);
	}
	
	/**
	 * fogColor refers to the clearColor array itself, so these writes are visible through
	 * clearColor too.
	 */
	public void setTransparency(int color, boolean showFog) {

		if(showFog) {
			// Fog uses a third of the given color; pure red (255) becomes about 0.333.
			fogColor[0] = (float) Color.red(color) / 255.0f / 3.0f;
			fogColor[1] = (float) Color.green(color) / 255.0f / 3.0f;
			fogColor[2] = (float) Color.blue(color) / 255.0f / 3.0f;
		}
		else {
			fogColor[0] = 0.0f;
			fogColor[1] = 0.0f;
			fogColor[2] = 0.0f;
		}
		
	    ByteBuffer bb = ByteBuffer.allocateDirect(fogColor.length*4);
	    bb.order(ByteOrder.nativeOrder());
	    fogColorBuffer = bb.asFloatBuffer();
	    fogColorBuffer.put(fogColor);
	    fogColorBuffer.position(0);

		// The new buffer reaches GL only in onDrawFrame, which checks this flag on the GL thread.
		fogDirty = true;
	}
	
	public void setAnimated(boolean animated) {
		model.setZoomedIn(animated);
	}
	
	public void setSpeed(float yawVelocity, float pitchVelocity) {

		yawSpeed = yawVelocity;
		// Pitch speed is taken only when spinEnabled is set; otherwise a fling only spins yaw.
		if(spinEnabled)
			pitchSpeed = pitchVelocity;
		// The detail level is only raised here, never lowered.
		if(fps < 30) detailLevel = 2;
		else if(fps < 55 && detailLevel < 1) detailLevel = 1;
	}
	
	public final boolean select(int frame) {
		selection = frame;
		return model.loaded;
	}
	
	int selection = 0;

	public static final float[] clearColor = { 0.0f, 0.0f, 0.0f, 0.1f };
	
	private FloatBuffer fogColorBuffer;
	private int[] fogModes = new int[] { GL10.GL_EXP, GL10.GL_EXP2, GL10.GL_LINEAR };
	private float[] fogColor = clearColor;
	
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		// Guards the aspect-ratio division below against a zero height.
		if(height == 0)
			height = 1;

		surfaceWidth = width;
		surfaceHeight = height;
		gl.glViewport(0, 0, width, height);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		projector.setViewport(0, 0, width, height);
		GLU.gluPerspective(gl, 45.0f, (float) width / (float) height, 0.1f, 100.0f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// The projection matrix is captured after it is set up, so ScreenProjector can map city
		// positions to window coordinates later.
		projector.captureProjection(gl);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		// The first fps measurement counts from here
		lastFpsTime = SystemClock.elapsedRealtime();
		gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		if(lineWidth > 1) {
			gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_DONT_CARE);
			gl.glEnable(GL10.GL_LINE_SMOOTH);
		}
		gl.glEnable(GL10.GL_DIFFUSE);
		gl.glShadeModel(GL10.GL_SMOOTH);

		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.2f);
		gl.glClearDepthf(1.0f);
	    gl.glEnable(GL10.GL_DEPTH_TEST);
	    gl.glDepthFunc(GL10.GL_LEQUAL);
		
		// fog

		// Fog Mode
		gl.glFogf(GL10.GL_FOG_MODE, fogModes[fogModeIndex]);

		// Set Fog Color
		gl.glFogfv(GL10.GL_FOG_COLOR, fogColorBuffer);

		// Set Fog Density
		gl.glFogf(GL10.GL_FOG_DENSITY, 1f);

		// How Fog is Calculated
		gl.glHint(GL10.GL_FOG_HINT, GL10.GL_DONT_CARE);

		// Fog Start Depth
		gl.glFogf(GL10.GL_FOG_START, 2);
		// Fog End Depth
		gl.glFogf(GL10.GL_FOG_END, 3);

		// Enables GL_FOG
		gl.glEnable(GL10.GL_FOG);
	    
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		gl.glLineWidth(lineWidth);
		
		// When the surface is recreated, the existing label batch releases its GL resources before
		// being initialized again on the new context.
		if(labels != null) {
			labels.release(gl);
		}
		else {
			labels = new LabelBatch(true, 2048, 4096);
		}
		labels.initialize(gl);
	}

	private float[] tempVertex = new float[8];
	Paint textPaint = new Paint();
	
	public final void onDrawFrame(GL10 gl) {

		// Clear Screen And Depth Buffer
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();
		// The transforms apply in order: push the scene 3 units away, zoom, tilt by pitch about X,
		// then turn by yaw about Y.
		gl.glTranslatef(0, 0, -3); // Move "camera" out and away from our
												// 3D object
		gl.glScalef(zoom, zoom, zoom);
		gl.glRotatef(pitch, 1, 0, 0);
		gl.glRotatef(yaw, 0, 1, 0);

		if(fogDirty) {
			gl.glFogfv(GL10.GL_FOG_COLOR, fogColorBuffer);
			fogDirty = false;
		}
		
		// Draw the 3d model
		gl.glLineWidth(lineWidth);
		model.draw(gl, selection, detailLevel, fps);

        // Labels are rebuilt only when the model flags new text; afterwards model.ready enables
        // drawing them every frame.
        if(model.labelsReady) {
        	labels.startAdding();
            for (int i = 0; i<model.cityLabels.length; i++) {
                String text = model.cityLabels[i].toUpperCase();
                // Label text is upper-cased and cut to 40 characters.
                if(text.length() > 40) {
                	text = text.substring(0, 40);
                }
                labels.addLabel(gl, text, textPaint);
            }
        	labels.finishAdding(gl);
        	model.labelsReady = false;
        	model.ready = true;
        }
        if(model.ready) {
    	    // The model-view matrix is captured after the frame's transforms, so projections match
    	    // what was just drawn.
    	    projector.captureModelView(gl);
        	labels.startDrawing(gl, surfaceWidth, surfaceHeight);
        	float[][] cityPositions = model.cityPositions;
            for(int i=0;i<model.cityCount;i++){
                tempVertex[0] = cityPositions[i][0];
                tempVertex[1] = cityPositions[i][1];
                tempVertex[2] = cityPositions[i][2];
                tempVertex[3] = 1;
                // Projects the homogeneous point in slots 0..3 into slots 4..7 of the same array.
                projector.project(tempVertex, 0, tempVertex, 4);
                float x = tempVertex[4];
                float y = tempVertex[5];
                float z = tempVertex[6];
                
                // x, y is the position on the display
                // z,  0 = near, 1 = far
                if(z < 0.935) {
                	labels.drawLabel(gl, x, y, i);
                }
            }
        	labels.finishDrawing(gl);
        }
		// Spin is applied after drawing, so a new speed shows from the next frame.
		pitch += pitchSpeed;
		yaw += yawSpeed;

		frameCount++;
		long now = SystemClock.elapsedRealtime();
		if(now - lastFpsTime > 1000) {
			// Whole seconds are used, so 90 frames over 1500 ms gives 90 / 1 = 90 fps. Because
			// more than 1000 ms has passed, the divisor is at least 1.
			fps = (int) (frameCount / ((now - lastFpsTime) / 1000));
			// While the globe is spinning, the detail level rises at 55 fps or less and 30 fps or
			// less; when still, it returns to 0.
			if(pitchSpeed != 0 || yawSpeed != 0) {
				if(fps < 30) detailLevel = 2;
				else if(fps < 55 && detailLevel < 1) detailLevel = 1;
			}
			else {
				detailLevel = 0;
			}
			lastFpsTime = now;
			frameCount = 0;
		}
	}
}
