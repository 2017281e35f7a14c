/*
 * Main screen: a GL globe driven by a GestureController, a ticker view, and three repeating tasks
 * posted on one Handler. onCreate sets up analytics, the clock format, fullscreen mode, the
 * layout, the globe's color and transparency, and loads an interstitial ad. resumeGlobe starts
 * rendering and the tasks, and the stop code pauses the view and removes the callbacks. Before
 * Android N these run in onResume and onPause; from N on they run in onStart and onStop, so the
 * globe keeps running while the activity is visible but paused. The menu cycles the brightness
 * level stored under "bright", and users without "premium" see ads.
 */
package com.veltavo.worldtime.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;

import com.appbrain.AppBrain;
import com.appbrain.ads.ExitInterstitial;
import com.appbrain.ads.SdkState;
import com.appbrain.ads.SharedExitInterstitial;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.veltavo.worldtime.R;
import com.veltavo.worldtime.billing.BillingActivity;
import com.veltavo.worldtime.ui.ColorPickerDialog;
import com.veltavo.worldtime.ui.GestureController;
import com.veltavo.worldtime.ui.TickerView;
import common.util.prefs.Prefs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TimeActivity extends Activity
{    
    /**
     * Created during construction, so it posts to the thread that builds the activity; it runs the
     * clock, ticker and animation tasks.
     */
    Handler handler = new Handler();
    GestureController globe;
    TimeZone timeZone;
    TickerView ticker;
    DateFormat timeFormat;
    private InterstitialAd interstitialAd;
    int frameCount = 1;    
    long lastUpdate;
    boolean active = false;
    AnalyticsTracker analyticsTracker;
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        AppBrain.init(this);

        // Created before startCreate is called; the create timing ends in onDestroy, so it covers
        // the activity's whole lifetime.
        analyticsTracker = new AnalyticsTracker(getApplication(), "UA-00000000-0", "WorldTime");
        analyticsTracker.startCreate(this);
        
        timeZone = TimeZone.getDefault();      
        boolean is24 = android.text.format.DateFormat.is24HourFormat(this);
        // Follows the system 24-hour setting: 14:05:09 in 24-hour mode, or 2:05:09 PM in 12-hour
        // mode.
        String format = is24 ? "HH:mm:ss" : "h:mm:ss aa";        
        timeFormat = new SimpleDateFormat(format);
        timeFormat.setTimeZone(timeZone);
        
        // System time format, handed to the GestureController.
        DateFormat dateFormat = android.text.format.DateFormat.getTimeFormat(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // Full display size in pixels, passed to the GestureController before the layout is
        // measured.
        int height = display.getHeight();
        int width = display.getWidth();

        setContentView(R.layout.withticker);

        GLSurfaceView glView = findViewById(R.id.glsurfaceview);
        ticker = findViewById(R.id.tickerView);

        // The ticker starts with its target set from the first entry of Prefs.tickerValues,
        // converted to frames.
        ticker.setTarget(TickerView.toFrames(Prefs.tickerValues[0]));

        // The view calls wrap each time it creates a surface, so all GL calls pass through
        // WrappedGl.
        glView.setGLWrapper(new TimeGlWrapper(this));

        globe = new GestureController(width, height, this, glView, dateFormat);
        
        int color = getSharedPreferences("prefs", MODE_PRIVATE).getInt("color", Prefs.defaultColor);
        // The same stored color is used for both setColor and setTransparency; the translucency
        // flag defaults to false.
        globe.renderer.setColor(color);

        boolean transparent = getSharedPreferences("prefs", MODE_PRIVATE).getBoolean("transparentGlobe", false);
        globe.renderer.setTransparency(color, transparent);
        
        // The ad is loaded once per create and is shown only from the brightness menu item, and
        // only after it has loaded.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();

        // The menu variant depends on premium status and brightness; any level other than 50 or
        // 75, such as 100, selects the third variant.
        int level = Prefs.getInt(this, "bright", 75);
        boolean isRunning = getSharedPreferences("prefs", 0).getBoolean("premium", false);
        
        if (!isRunning) {
            if (level == 50) {
                inflater.inflate(R.menu.main_menu_pro_b1, menu);
            } else if (level == 75) {
                inflater.inflate(R.menu.main_menu_pro_b2, menu);
            } else {
                inflater.inflate(R.menu.main_menu_pro_b3, menu);
            }   
        } else {
            if (level == 50) {
                inflater.inflate(R.menu.main_menu_b1, menu);
            } else if (level == 75) {
                inflater.inflate(R.menu.main_menu_b2, menu);
            } else {
                inflater.inflate(R.menu.main_menu_b3, menu);
            }   
        }
        
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // Handle all of the possible menu actions.
        switch (menuItem.getItemId())
        {
        case R.id.brightness:
            // Cycles 50 to 75 to 100, and any other stored value goes to 50; the default 75
            // becomes 100.
            int level = Prefs.getInt(this, "bright", 75);
            if (level == 50) {
                level = 75;
            } else if (level == 75) {
                level = 100;
            } else {
                level = 50;
            }
            
            boolean isRunning = getSharedPreferences("prefs", 0).getBoolean("premium", false);
            if (!isRunning && interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            SharedPreferences.Editor editor = getSharedPreferences("prefs", MODE_PRIVATE).edit();
            editor.putInt("bright", level);
            // commit() writes synchronously, so the menu rebuilt by invalidateOptionsMenu below
            // reads the new level.
            editor.commit();

            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // screenBrightness takes a fraction from 0 to 1, so level 75 becomes 0.75.
            layoutParams.screenBrightness = (float) level / 100;
            getWindow().setAttributes(layoutParams);
            
            Intent bright = new Intent();
            bright.setClass(this, Bright.class);
            // Rebuilds the menu so that onCreateOptionsMenu picks the variant for the new level.
            invalidateOptionsMenu();
            break;
        case R.id.help:
            Intent helpIntent = new Intent();
            helpIntent.setClass(this, HelpActivity.class);
            startActivity(helpIntent);
            break;
        case R.id.settings:
            Intent settingsIntent = new Intent();
            settingsIntent.setClass(this, SettingsActivity.class);
            startActivity(settingsIntent);
            break;
        case R.id.color:
            int color = getSharedPreferences("prefs", MODE_PRIVATE).getInt("color", Prefs.defaultColor);
            ColorSelectionListener colorSelectionListener = new ColorSelectionListener(this);
            ColorPickerDialog dialog = new ColorPickerDialog(this, color, colorSelectionListener);
            dialog.show();
            break;
        case R.id.goPremium:
            Intent premiumIntent = new Intent();
            premiumIntent.setClass(this, BillingActivity.class);
            startActivity(premiumIntent);
            break;
        }
        // Returns true for every item id, including ids that no case matches.
        return true;
    }

    /**
     * Each task is created once, so the same instances are posted in resumeGlobe and removed by
     * removeCallbacks when the globe stops.
     */
    private Runnable dateTickerTask = new DateTickerTask(this);
    private Runnable animationTask = new AnimationTask(this);
    private Runnable clockTask = new ClockTask(this);        

    @Override
    protected void onDestroy() {
        super.onDestroy();
        analyticsTracker.endCreate(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        
        // Only before Android N is the globe stopped on pause; later versions stop it in onStop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            globe.view.onPause();
            handler.removeCallbacks(dateTickerTask);
            handler.removeCallbacks(animationTask);
            handler.removeCallbacks(clockTask);
        }
        
        // Runs on every version and closes the resume timing started in onResume.
        analyticsTracker.endResume(this);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();

        analyticsTracker.startResume(this);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            resumeGlobe();
    }
    
    /**
     * Reads the settings again each time, so changes made in SettingsActivity apply on return. It
     * starts a new prepare thread on each call, then posts the clock task at once, the animation
     * task after 20 ms and the ticker task after 80 ms.
     */
    private void resumeGlobe() {
        globe.view.onResume();
        // Rebuilds the menu so a change in premium status or brightness shows up.
        invalidateOptionsMenu();
         
        int color = getSharedPreferences("prefs", MODE_PRIVATE).getInt("color", Prefs.defaultColor);

        boolean b = getSharedPreferences("prefs", MODE_PRIVATE).getBoolean("transparentGlobe", false);
        globe.renderer.setTransparency(color, b);
        b = getSharedPreferences("prefs", MODE_PRIVATE).getBoolean("animateGlobe", false);
        globe.renderer.setAnimated(b);
        
        if (getSharedPreferences("prefs", MODE_PRIVATE).getBoolean("keepAwake", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);           
        }

        Thread thread = new GlobeThread(this);
        thread.start();        
        
        handler.postDelayed(clockTask, 0);
        handler.postDelayed(dateTickerTask, 80);
        handler.postDelayed(animationTask, 20);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        
        // From Android N the globe starts here, matching the stop in onStop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            resumeGlobe();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            globe.view.onPause();
            handler.removeCallbacks(dateTickerTask);
            handler.removeCallbacks(animationTask);
            handler.removeCallbacks(clockTask);            
        }        
    }
    
    @Override
    public void onBackPressed() {
        // Users without premium see an exit interstitial: the shared one if the AppBrain SDK is
        // initialized, otherwise a new instance. The activity finishes in both cases.
        boolean isRunning = Prefs.getFlag(this, "premium");
        if (!isRunning) {
            (SdkState.getInstance().isInitialized() ? SharedExitInterstitial.get()
                    : new ExitInterstitial()).show(this);
        }
        
        finish();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        
        // Each time the window gains focus, the stored level is applied again; for example, 50
        // becomes 0.5 brightness.
        if (hasFocus) {
            int level = Prefs.getInt(this, "bright", 75);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = (float) level / 100;
            getWindow().setAttributes(layoutParams);
        }        
    }
}
