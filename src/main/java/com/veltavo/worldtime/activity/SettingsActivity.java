/*
 * Builds the settings screen in code rather than from XML and stores each value in the shared
 * preferences file "prefs", the same file TimeActivity reads. It has a globe category
 * (translucent, animated), a screen category (keep awake) and a developer category whose two
 * entries open external links through ACTION_VIEW intents. The first time it opens it also records
 * "beenRun3". Up navigation returns to TimeActivity the same way HelpActivity does.
 */
package com.veltavo.worldtime.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import com.veltavo.worldtime.R;
import common.util.prefs.Prefs;

public class SettingsActivity extends PreferenceActivity {
    /**
     * The market: scheme is handled by an installed app store, which runs a search for the
     * publisher's apps.
     */
    static final String MORE_APPS_URL = "market://search?q=pub:\"Example Developer\"";
    static final String FOLLOW_URL = "https://twitter.com/intent/user?screen_name=ExampleDeveloper";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        // The flag is written straight into "prefs" and commit() writes it synchronously, so later
        // checks in this process see it as true and the write happens only once.
        if (!Prefs.getFlag(this, "beenRun3")) {          
            SharedPreferences.Editor editor = getSharedPreferences("prefs", MODE_PRIVATE).edit();
            editor.putBoolean("beenRun3", true);
            editor.commit();
        }

        PreferenceManager manager = getPreferenceManager();
        // The name is set before any preference is created and added, so the checkboxes read and
        // save their values in "prefs" and not in the default preferences file.
        manager.setSharedPreferencesName("prefs");
        PreferenceScreen root = manager.createPreferenceScreen(this);
        getResources();
        
        PreferenceCategory globeCategory = new PreferenceCategory(this);
        globeCategory.setTitle(R.string.globe_settings);
        root.addPreference(globeCategory);
        
        CheckBoxPreference transparentGlobe = new CheckBoxPreference(this);
        // TimeActivity reads this key for translucency.
        transparentGlobe.setKey("transparentGlobe");
        transparentGlobe.setTitle(R.string.translucent_globe);
        transparentGlobe.setSummary(R.string.translucent_globe_desc);
        globeCategory.addPreference(transparentGlobe);
        
        CheckBoxPreference animateGlobe = new CheckBoxPreference(this);
        // TimeActivity reads this in resumeGlobe and passes it to setAnimated; an unset key counts
        // as false there.
        animateGlobe.setKey("animateGlobe");
        animateGlobe.setTitle(R.string.animate_globe);
        animateGlobe.setSummary(R.string.animate_globe_desc);
        globeCategory.addPreference(animateGlobe);

        PreferenceCategory screenCategory = new PreferenceCategory(this);
        screenCategory.setTitle(R.string.screen);
        root.addPreference(screenCategory);
        
        CheckBoxPreference screenOn = new CheckBoxPreference(this);
        // TimeActivity reads this in resumeGlobe to add or clear FLAG_KEEP_SCREEN_ON; no default
        // is given here, so the box starts unchecked and TimeActivity treats the missing key as
        // false.
        screenOn.setKey("keepAwake");
        screenOn.setTitle(R.string.keep_awake);
        screenOn.setSummary(R.string.keep_awake_desc);
        screenCategory.addPreference(screenOn);
        
        PreferenceCategory developerCategory = new PreferenceCategory(this);
        developerCategory.setTitle(R.string.veltaVoTitle);
        root.addPreference(developerCategory);

        // A preference screen that has an intent launches that intent when tapped instead of
        // opening a sub-screen.
        PreferenceScreen moreApps = getPreferenceManager().createPreferenceScreen(this);
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(MORE_APPS_URL));
        moreApps.setIntent(intent);
        moreApps.setTitle(R.string.more_apps);
        developerCategory.addPreference(moreApps);
        
        PreferenceScreen followDeveloper = getPreferenceManager().createPreferenceScreen(this);
        intent = new Intent(Intent.ACTION_VIEW,Uri.parse(FOLLOW_URL));
        followDeveloper.setIntent(intent);
        followDeveloper.setTitle(R.string.follow_jupiter_apps);
        developerCategory.addPreference(followDeveloper);
        
        // The finished tree is installed only after every category and entry has been added.
        setPreferenceScreen(root);
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, TimeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
