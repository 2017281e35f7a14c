/*
 * Help screen with up navigation, clickable web text, and buttons for upgrading, following and
 * more apps. The "premium" flag decides the pro section: when set, the whole section is hidden;
 * otherwise its button opens the billing screen. Up navigation goes back to TimeActivity.
 */
package com.veltavo.worldtime.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltavo.worldtime.R;
import common.util.prefs.Prefs;

public class HelpActivity extends Activity {
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        
        setContentView(R.layout.help);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        TextView tv = findViewById(R.id.webLink);
        // Linkify.ALL makes web addresses, email addresses, phone numbers and map addresses in the
        // text clickable.
        Linkify.addLinks(tv, Linkify.ALL);
        
        Button getPro = findViewById(R.id.getPro);
        View proSection = findViewById(R.id.pro_section);
        
        // When the flag is set the getPro button keeps its layout text and gets no listener, but
        // it sits inside the hidden section.
        boolean isRunning = Prefs.getFlag(this, "premium");
        if (isRunning) {
            proSection.setVisibility(View.GONE);
        } else {
            getPro.setText(R.string.upgrade_to_pro);
            getPro.setOnClickListener(new UpgradeClickListener(this));
        }
                
        Button follow = findViewById(R.id.follow);
        follow.setOnClickListener(new FollowClickListener(this));
        
        Button getMoreApps = findViewById(R.id.getMoreApps);
        getMoreApps.setOnClickListener(new GetMoreAppsClickListener(this));        
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, TimeActivity.class);
            // CLEAR_TOP closes any activities stacked above an existing TimeActivity instead of
            // placing a new copy on top of them.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        // Items other than home get the default handling.
        return super.onOptionsItemSelected(item);
    }
}
