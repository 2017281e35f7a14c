/*
 * Holds three axis components set once by the constructor: a flip gives (1, 1, 0), otherwise (0,
 * 0, 1).
 */
package com.veltavo.worldtime.ui;

public class Axis {

	public float axisX, axisY, axisZ;
	
	public Axis(boolean bFlipAxis) {
		
		axisX = 0.0f;
		axisY = 0.0f;
		axisZ = 0.0f;
		if(bFlipAxis) {
			axisY = 1.0f;
			axisX = 1.0f;
		}
		else {
			axisZ = 1.0f;
		}
	}
}
