/*
 * Runs a stopwatch screen. onCreate loads the saved settings into the SharedPref statics and picks
 * the two layouts. onResume lets DisplayActivity set the orientation and, once the layout exists,
 * binds the static StopProcess and rebuilds its inter times. Touches on the start and stop buttons
 * drive StopProcess, and startThread runs a worker that posts updateTime to the UI thread every 20
 * ms while the shared running flag is true. A settings panel inflated over the main layout edits
 * keep-screen-on, orientation and color hue, which updateColors applies to all tinted views;
 * onStop clears running and saves the settings.
 */
package galmelio.verysimplestopwatch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * DisplayActivity calls doCreateLayout through createLayout once the requested orientation is
 * reached, inflating layoutIdPortrait or layoutIdLandscape as set in onCreate.
 */
public class MainActivity extends DisplayActivity
{
    // for communication between parts of the app
    protected static MainActivity INSTANCE;
    
    // layout parts
    private RelativeLayout relLayMain;
    private RelativeLayout relLaySettings;
    private TextView txtTime, txtTimeLap;
    protected ImageView imgViewAd;
    private ScrollView scvInterTimes;
    private Bitmap bmpSettings;
    private ImageButton btnSettings;
    
    private LinearLayout linLayInterTimes;
    private Button btnStart, btnStop, btnSetOk;
    
    // settings items
    private View settingsView;
    private RadioButton rdbtnPortrait, rdbtnLandscape;
    private CheckBox chbScreenOn;
    private SeekBar skbColor;
    private TextView txtColor, txtColorValue;
    
    // further elements
    private View viewWall;
    private MyAdView myAdView;
    
    // internal values
    private long time;
    /**
     * Static so the stopwatch state and its inter times outlive this activity instance; onResume
     * creates it only while it is still null and otherwise redraws from it.
     */
    private static StopProcess stopProcess;
    /**
     * Shared between the UI thread and the worker of startThread: true keeps the worker loop
     * going, false ends it after its current pass.
     */
    protected boolean running;
    

    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Only the first instance is stored; a later instance leaves INSTANCE unchanged.
        if(MainActivity.INSTANCE == null)
            MainActivity.INSTANCE = this;
        
        // hides title bar and shows layout fullscreen (needed at this place!)
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both window settings take effect before any content is set, because setContentView runs
        // only later, in manageScreenOrientation called from onResume.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        MyAdView.context = this;
        myAdView = new MyAdView("YOUR_AD_UNIT_ID");
        
        // load preferences
        loadSharedPref();
        
        // These ids are read by manageScreenOrientation, first called in onResume, so they must be
        // set here in onCreate.
        layoutIdPortrait = R.layout.activity_main;
        layoutIdLandscape = R.layout.activity_main_landscape;
    }
    
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // If the screen shape does not match the saved orientation, this only requests the new
        // orientation and leaves layoutWasCreated false, so the block below is skipped until a
        // later call finds the orientation reached and creates the layout.
        manageScreenOrientation(SharedPref.IS_PORTRAIT);
        
        if(layoutWasCreated == true)
        {
            manageKeepScreenOn(SharedPref.IS_KEEP_SCREEN_ON);
            
            // stopProcess is null only on the very first layout; afterwards the new layout's inter
            // time container is empty and must be refilled from the stored list.
            if(stopProcess == null)
                stopProcess = new StopProcess(this);
            else    // if activity was stopped in between, the thread was also stopped, now we have to restart it
            {
                // clear inter time lines and create them newly incl. scrolling position
                linLayInterTimes.removeAllViews();
                
                if(stopProcess.allInterTimes.size() > 0)
                {
                    for(StopProcess.InterTime it : stopProcess.allInterTimes)
                        addInterTimes(it);
                }
                
                // restart thread if running
                if(stopProcess.status == StopProcess.RUNNING)
                    startThread();
            }
            
            txtTime.setText(createTimeString(stopProcess.totalTime));    // use totalTime instead time for the case when stop was hit
            txtTime.invalidate();
            txtTimeLap.setText(createTimeString(stopProcess.time));
            txtTimeLap.invalidate();
            
            // ad loading
            loadAd();
        }
    }
    
    
    @Override
    public void onStop()
    {
        super.onStop();
        
        // Forces manageScreenOrientation on the next onResume to set the layout again and rerun
        // createLayout.
        layoutWasCreated = false;
        
        // ends this instance's thread; onResume() starts a new one while the watch is running
        running = false;
        
        // The settings chosen in the panel are written to storage only here, on stop.
        saveSharedPref();
    }
    
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        // the last banner is released here; createAdView() destroys only those it replaces
        myAdView.destroy();
    }
    

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;
        
        // Items other than the three handled here go to the superclass, whose result is returned.
        if(item.getItemId() == R.id.menu_settings)
            openSettings();
        else if(item.getItemId() == R.id.menu_rateApp)
            goToRateApp();
        else if (item.getItemId() == R.id.menu_playStore)
            goToPlayStore();
        else
            result = super.onOptionsItemSelected(item);
        
        return result;
    }
    
    
    /**
     * Binds the views of whichever layout was just set; called through createLayout, so every
     * layout recreation rebinds all these fields.
     */
    @Override
    public void doCreateLayout()
    {
        // call all needed views
        relLayMain = (RelativeLayout) findViewById(R.id.relLay_main);
        relLaySettings = (RelativeLayout) findViewById(R.id.relLay_settings);
        
        txtTime = (TextView) findViewById(R.id.txt_time);
        txtTimeLap = (TextView) findViewById(R.id.txt_timeLap);
        
        btnStart = (Button) findViewById(R.id.btn_start);
        btnStop = (Button) findViewById(R.id.btn_stop);
        btnSettings = (ImageButton) findViewById(R.id.btn_settings);
        btnSetOk = (Button) findViewById(R.id.btn_set_ok);
        scvInterTimes = (ScrollView) findViewById(R.id.scrollView_intertimes);
        linLayInterTimes = (LinearLayout) findViewById(R.id.linLay_intertimes);
        viewWall = findViewById(R.id.view_wall);

        // imgViewAd is looked up only while it is still null, so later layouts keep the view found
        // first.
        if(imgViewAd == null)
            imgViewAd = (ImageView) findViewById(R.id.imgView_ad);
        
        // to show the right and the left part always on the half of the screen
        if(SharedPref.IS_PORTRAIT == false)
        {
            // In landscape the right side and the inter time list each get half the screen width;
            // e.g. at 1280 px wide both are 640 px wide and the right side starts at a 640 px left
            // margin.
            int centerX = getResources().getDisplayMetrics().widthPixels/2;
            
            // right side
            RelativeLayout relLayRightSide = (RelativeLayout) findViewById(R.id.relLay_rightSide);
            RelativeLayout.LayoutParams lpR = new RelativeLayout.LayoutParams(centerX, RelativeLayout.LayoutParams.MATCH_PARENT);
            lpR.setMargins(centerX, 0, 0, 0);
            relLayRightSide.setLayoutParams(lpR);
            
            // scrollview (stays always on the right part)
            RelativeLayout.LayoutParams lpSV = new RelativeLayout.LayoutParams(centerX, RelativeLayout.LayoutParams.MATCH_PARENT);
            scvInterTimes.setLayoutParams(lpSV);
        }
        
        int height = getResources().getDisplayMetrics().heightPixels;
        
        // dynamic sizes
        int minSize = 50;
        if(SharedPref.IS_PORTRAIT == false)
            minSize = 38;
        // Sizes are in sp and grow with screen height: at 1280 px high the total time gets 96 and
        // the lap 51.2; at 480 px the 36 from the factor is raised to the minimum 50 (38 in
        // landscape) and the lap's 19.2 to 30.
        txtTime.setTextSize(Math.max(height*0.075f, minSize));
        txtTimeLap.setTextSize(Math.max(height*0.04f, 30));
        
        // The wall stays transparent and unclickable until openSettings darkens it.
        viewWall.setClickable(false);
        viewWall.setBackgroundColor(Color.TRANSPARENT);
        
        // create a bitmap from the Android settings icon
        bmpSettings = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_preferences);
        btnSettings.setImageBitmap(bmpSettings);
        
        // create settings view only when the rest of the resources are loaded and set to some colors, because it overlays the begin
        createSettings();
        
        // updateColors also tints the settings fields, so it can only run after createSettings has
        // assigned them.
        updateColors();
    }
    
    
    /**
     * Derives both tints from the single hue in SharedPref.COLOR: a muted color (saturation 0.4,
     * value 0.7) and a near-white one (saturation 0.05, full value).
     */
    public void updateColors()
    {
        // create colors from chosen color hue
        int color = Color.HSVToColor(new float[] {SharedPref.COLOR, 0.4f, 0.7f});
        int colorLight = Color.HSVToColor(new float[] {SharedPref.COLOR, 0.05f, 1});
        
        relLayMain.setBackgroundColor(Color.BLACK);
        
        txtTimeLap.setTextColor(colorLight);
        
        linLayInterTimes.setBackgroundColor(color);
        
        // MULTIPLY keeps the drawable's shading and tints it with the light color.
        btnStart.getBackground().setColorFilter(colorLight, PorterDuff.Mode.MULTIPLY);
        btnStop.getBackground().setColorFilter(colorLight, PorterDuff.Mode.MULTIPLY);
        // Alpha 0 hides the button's background so only the tinted icon shows.
        btnSettings.getBackground().setAlpha(0);
        btnSettings.getDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY); 
        if(imgViewAd != null)
            imgViewAd.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        
        // settings
        chbScreenOn.setTextColor(color);
        rdbtnPortrait.setTextColor(color);
        rdbtnLandscape.setTextColor(color);
        txtColor.setTextColor(color);
        txtColorValue.setTextColor(color);
        btnSetOk.getBackground().setColorFilter(colorLight, PorterDuff.Mode.MULTIPLY);
    }
    
    
    /**
     * Inflates the settings panel, fills it from the SharedPref values, wires all listeners, adds
     * it into relLaySettings and hides it until openSettings.
     */
    public void createSettings()
    {
        settingsView = getLayoutInflater().inflate(R.layout.activity_settings, (ViewGroup) findViewById(R.layout.activity_main));
        
        RelativeLayout relLaySetMain = (RelativeLayout) settingsView.findViewById(R.id.relLay_set_main);
        chbScreenOn = (CheckBox) settingsView.findViewById(R.id.checkBox_set_screenOn);
        rdbtnPortrait = (RadioButton) settingsView.findViewById(R.id.rdbtn_set_portrait);
        rdbtnLandscape = (RadioButton) settingsView.findViewById(R.id.rdbtn_set_landscape);
        txtColor = (TextView) settingsView.findViewById(R.id.txt_set_color);
        txtColorValue = (TextView) settingsView.findViewById(R.id.txt_set_color_value);
        skbColor = (SeekBar) settingsView.findViewById(R.id.seekBar_set_color);
        btnSetOk = (Button) settingsView.findViewById(R.id.btn_set_ok);
        
        // load all settings (loadSharedPref() in onCreate())
        chbScreenOn.setChecked(SharedPref.IS_KEEP_SCREEN_ON);
        if(SharedPref.IS_PORTRAIT == true)
            rdbtnPortrait.setChecked(true);
        else
            rdbtnLandscape.setChecked(true);
        txtColorValue.setText("" + SharedPref.COLOR);
        // The seek bar listener is attached only later in createListener, so setting the progress
        // here triggers no color update.
        skbColor.setProgress(SharedPref.COLOR);
        
        // Black with alpha 0xbb, a translucent dark backing for the panel.
        relLaySetMain.setBackgroundColor(0xbb000000);
        
        updateColors();
        
        // Runs on every layout creation, so the listeners always sit on the views just bound.
        createListener();
        
        relLaySettings.addView(settingsView);
        
        settingsView.setVisibility(View.GONE);
    }
    
    
    /**
     * Each call starts a new worker; with a 20 ms pause per pass the display refreshes about 50
     * times per second.
     */
    public void startThread()
    {
        running = true;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run()
            {
                // updating time
                while(running == true)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            if(running == true) // because the thread can be stopped completely while waiting in runOnUiThread()
                                updateTime();
                        }
                    });
                    
                    try {
                        // The sleep runs on the worker, not the UI thread; an interrupt is only
                        // printed and the loop goes on.
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                
                // remove 0.01 seconds difference between time and totalTime when the thread is stopped
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        txtTime.setText(createTimeString(stopProcess.totalTime));
                        txtTime.invalidate();
                        txtTimeLap.setText(createTimeString(stopProcess.time));
                        txtTimeLap.invalidate();
                    }
                });
            }
        });
        t.start();
    }
    
    
    /**
     * time gets the total elapsed value from StopProcess; the lap display is computed separately
     * by calcTimeLap.
     */
    public void updateTime()
    {
        time = stopProcess.calcTime();
        txtTime.setText(createTimeString(time));
        txtTime.invalidate();
        txtTimeLap.setText(createTimeString(stopProcess.calcTimeLap()));
        txtTimeLap.invalidate();
    }
    
    
    public void addInterTimes(StopProcess.InterTime it)
    {
        // Each inter time becomes one inflated row with its index, lap time and total time.
        View view = getLayoutInflater().inflate(R.layout.intertime, (ViewGroup) findViewById(R.layout.activity_main));
        
        TextView index = (TextView) view.findViewById(R.id.txt_inter_index);
        TextView time = (TextView) view.findViewById(R.id.txt_inter_time);
        TextView totalTime = (TextView) view.findViewById(R.id.txt_inter_totalTime);
        
        index.setText(""+it.index);
        time.setText(""+createTimeString(it.time));
        totalTime.setText(""+createTimeString(it.totalTime));
        
        // squeeze indices with three digits
        if(it.index > 99)
            index.setTextScaleX(0.7f);
        
        // very small screens: the inter time times are too long for the screen size
        if(getResources().getDisplayMetrics().heightPixels == 240)
        {
            index.setText("");
            index.setVisibility(View.GONE);
            // Width based size, e.g. 320 px wide gives (int)21.12 = 21 sp for both times.
            int tsize = (int)(getResources().getDisplayMetrics().widthPixels*0.066f);
            time.setTextSize(tsize);
            totalTime.setTextSize(tsize);
        }
        
        // Even and odd indices alternate between two translucent black shades, giving striped
        // rows.
        if(it.index%2 == 0)
            view.setBackgroundColor(0x33000000);
        else
            view.setBackgroundColor(0x66000000);
        
        linLayInterTimes.addView(view);
        // The scroll is delayed so it happens after the new row is laid out.
        alwaysScrollToBottom();
        linLayInterTimes.invalidate();
    }
    
    
    /**
     * Formats milliseconds as m:ss.mmm; e.g. 65432 gives msecL 432, secL 65 % 60 = 5 and minL 1,
     * so 1:05.432.
     */
    public String createTimeString(long time)
    {
        long msecL = time%1000;
        long secL  = (int)((time - msecL)/1000)%60;
        long minL  = (int)((time - msecL)/1000)/60;
        
        String msec = ""+msecL;
        String sec = ""+secL;
        String min = ""+minL;
        
        // add heading 0 for msec
        if(msecL < 10)
             msec = "00" + msecL;
        else if(msecL < 100)
             msec = "0" + msecL;

        if(secL < 10)
             sec = "0" + sec;
            
        String res = min + ":" + sec + "." + msec;
        
        // set other display type if the minutes are more than 59
        if(minL>59)
        {
            msecL = msecL/10;    // 2 digits = centiseconds
            int hourL = (int)(minL/60);
            minL = minL%60;
            
            msec = ""+msecL;
            min = ""+minL;
            String hour = ""+hourL;
            
            if(msecL == 0)
                msec = "00";
            else if(msecL < 10)
                msec = "0" + msecL;
            
            if(minL == 0)
                min = "00";
            else if(minL < 10)
                min = "0" + minL;
            
            res = hour + ":" + min + ":" + sec + "." + msec;
            
            // From 10 hours only deciseconds remain (43 centiseconds show as .4); from 100 hours
            // the fraction is dropped.
            if(hourL > 99)
            {
                res = hour + ":" + min + ":" + sec;
            }
            else if(hourL > 9)
            {
                msecL = msecL/10;    // 1 digit = deciseconds
                msec = ""+msecL;
                
                res = hour + ":" + min + ":" + sec + "." + msec;
            }
            
            // text is too large for display, when hours reach 1000
            if(time >= 3600*1000*1000l)
            {
                res = "999:99:99";
                txtTime.setTextColor(Color.RED);
            }
        }
        
        return res;
    }
    
    
    /**
     * Fades the view in over 400 ms; openSettings makes it visible right after starting this.
     */
    public void doAlphaAnimation_settingsOpen(View v)
    {
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(400);
        
        try
        {
            v.startAnimation(aa);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Fades out over 400 ms, the same span btnActionSetOk waits before hiding the panel.
     */
    public void doAlphaAnimation_settingsClose(View v)
    {
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(400);
        
        try
        {
            v.startAnimation(aa);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    
    public void alwaysScrollToBottom()
    {
        // The Handler uses the calling thread's looper, here the UI thread, so the scroll runs
        // there.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                scvInterTimes.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 100);
    }
    
    
    public void goToPlayStore()
    {
        Uri uri = Uri.parse("market://search?q=pub:Crunchy+ByteBox");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        this.startActivity(intent);
    }
    
    
    public void goToRateApp()
    {
        // Opens the store entry of this app's package through the market scheme.
        Uri uri = Uri.parse("market://details?id=galmelio.verysimplestopwatch");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        this.startActivity(intent);
    }
    
    
    /**
     * Attaches the seek bar, start, stop and settings listeners to the views bound for the current
     * layout.
     */
    public void createListener()
    {
        // change color while slide
        skbColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Moving the slider changes the hue at once, before OK is pressed.
                SharedPref.COLOR = progress;
                txtColorValue.setText(""+progress);
                updateColors();
            }
        });
        
        // start stop watch
        btnStart.setOnTouchListener(new View.OnTouchListener () {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Acting on ACTION_DOWN reacts at the touch itself; returning false leaves the
                // event to the button's normal handling.
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // The start button has three roles: lap while running, resume after a stop,
                    // and start from any other status.
                    if(stopProcess.status == StopProcess.RUNNING)
                    {
                        stopProcess.takeIntertime();
                        // The new row shows the last entry of allInterTimes.
                        addInterTimes(stopProcess.allInterTimes.get(stopProcess.allInterTimes.size() - 1));
                    }
                    else if(stopProcess.status == StopProcess.STOPPED)
                    {
                        stopProcess.resume();
                        startThread();
                    }
                    else
                    {
                        stopProcess.start();
                        startThread();
                    }
                }
                return false;
            }
        });
        
        // stop stop watch
        btnStop.setOnTouchListener(new View.OnTouchListener () {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // While running, stop sets running false so the worker ends and writes the
                    // final values, then shows the newest entry of allInterTimes as a row; on any
                    // other status a press resets the display to 0:00.000.
                    if(stopProcess.status == StopProcess.RUNNING)
                    {
                        running = false;
                        stopProcess.stop();
                        addInterTimes(stopProcess.allInterTimes.get(stopProcess.allInterTimes.size() - 1));
                    }
                    else
                    {
                        stopProcess.clear();
                        txtTime.setText(createTimeString(0));
                        txtTime.invalidate();
                        txtTimeLap.setText(createTimeString(0));
                        txtTimeLap.invalidate();
                        
                        // clear inter time views
                        linLayInterTimes.removeAllViews();
                    }
                }
                return false;
            }
        });

        // open settings
        btnSettings.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                openSettings();
            }
        });
    }
    
    
    /**
     * Copies the panel's state into the SharedPref statics; they reach storage only in
     * saveSharedPref during onStop.
     */
    public void btnActionSetOk(View v)
    {
        // get all settings
        SharedPref.IS_KEEP_SCREEN_ON = chbScreenOn.isChecked();
        
        if(rdbtnPortrait.isChecked() == true)
            SharedPref.IS_PORTRAIT = true;
        else
            SharedPref.IS_PORTRAIT = false;
        
        SharedPref.COLOR = skbColor.getProgress();
        
        // update colors on MainScreen and add inter times again (needed for the case when color has changed)
        if(stopProcess.allInterTimes.size() > 0)
        {
            // Rows are rebuilt so they are drawn again after a color change.
            linLayInterTimes.removeAllViews();
            for(StopProcess.InterTime it : stopProcess.allInterTimes)
                addInterTimes(it);
        }
        
        // set temporary disabled
        doAlphaAnimation_settingsClose(settingsView);
        
        // OK stays disabled during the 400 ms fade; the worker below sleeps the same 400 ms, then
        // hides the panel, re-enables OK and clears the wall on the UI thread.
        btnSetOk.setClickable(false);
        
        Thread th = new Thread(new Runnable() {
            @Override
            public void run()
            {
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        settingsView.setVisibility(View.GONE);
                        btnSetOk.setClickable(true);    // enable again after some time
                        viewWall.getBackground().setAlpha(0);
                        viewWall.setClickable(false);
                    }
                });
            }
        });
        th.start();
        
        
        settingsView.setVisibility(View.GONE);
        
        // If the chosen orientation differs from the current screen, this only requests it, and
        // the layout is rebuilt once it is reached.
        manageScreenOrientation(SharedPref.IS_PORTRAIT);
        manageKeepScreenOn(SharedPref.IS_KEEP_SCREEN_ON);
    }
    
    
    /**
     * viewWall becomes clickable and 0x99-alpha black while the panel is open; btnActionSetOk sets
     * its alpha to 0 and makes it unclickable again.
     */
    public void openSettings()
    {
        doAlphaAnimation_settingsOpen(settingsView);
        
        settingsView.setVisibility(View.VISIBLE);
        
        viewWall.setClickable(true);
        viewWall.setBackgroundColor(0x99000000);
    }
    
    
    public void loadAd()
    {
        LinearLayout ll = (LinearLayout) findViewById(R.id.linLay_ad);
        // Old content is removed before a new ad view is created, since loadAd runs on every
        // onResume that has a layout.
        ll.removeAllViews();
        
        myAdView.createAdView(ll);
    }
    
    
    public void loadSharedPref()
    {
        // Defaults apply when nothing was saved: keep screen on, portrait, hue 184.
        SharedPreferences settings = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPref.IS_KEEP_SCREEN_ON = settings.getBoolean("screenOn", true);
        SharedPref.IS_PORTRAIT = settings.getBoolean("portrait", true);
        SharedPref.COLOR = settings.getInt("color", 184);
    }
    
    
    public void saveSharedPref()
    {
        SharedPreferences settings = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = settings.edit();
        e.putBoolean("screenOn", SharedPref.IS_KEEP_SCREEN_ON);
        e.putBoolean("portrait", SharedPref.IS_PORTRAIT);
        e.putInt("color", SharedPref.COLOR);
        // commit writes synchronously, under the same keys loadSharedPref reads.
        e.commit();
    }


}
