/*
 * Shows the upgrade layout and hands clicks on its update button to a ForceUpgradeClickListener
 * that is given this activity.
 */
package com.veltavo.worldtime.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.veltavo.worldtime.R;

public class ForceUpgradeActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade);
        
        Button b = findViewById(R.id.update);
        b.setOnClickListener(new ForceUpgradeClickListener(this));
    }

}
