/*
 * Activity that closes itself as soon as it is created, showing nothing.
 */
package com.veltavo.worldtime.activity;

import android.app.Activity;
import android.os.Bundle;

public class Bright extends Activity {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        finish();
    }
}
