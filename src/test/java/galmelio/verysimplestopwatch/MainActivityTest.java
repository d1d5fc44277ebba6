/*
 * Drives MainActivity under Robolectric the way a person uses it, and checks the texts, lap rows,
 * window flags, saved preferences and orientation that result. Each test calls launch(), which
 * resets static state, builds the activity through to resumed and drains the main looper. Timing
 * checks sleep in real time on the test thread so the watch keeps counting, then idle the main
 * looper so updates posted to it reach the views. Because sleeps can overrun, time checks use
 * lower bounds and loose upper limits. After each test the running flag is dropped.
 */
package galmelio.verysimplestopwatch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of ../shared/PROJECT.md, each from MainActivity as a person uses it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set only by launch(), so it stays null in a test that never launches; endWatch and every
     * view helper read the activity through it.
     */
    private ActivityController<MainActivity> controller;

    /** A device starts each launch in a new process; Robolectric keeps statics, so clear them. */
    @Before
    public void newProcess() throws Exception {
        // These statics would otherwise carry a previous test's activity, layout flag and watch
        // into the next launch.
        MainActivity.INSTANCE = null;
        DisplayActivity.layoutWasCreated = false;
        // The field is private, so it is reached by reflection; passing null as the target to
        // set() works because the field is static.
        Field stopProcess = MainActivity.class.getDeclaredField("stopProcess");
        stopProcess.setAccessible(true);
        stopProcess.set(null, null);
    }

    @After
    public void endWatch() {
        // Clears the same running flag that StopProcess.stop() clears (see StopProcessTest),
        // leaving the activity as a stopped watch would.
        if (controller != null)
            controller.get().running = false;
    }

    private MainActivity launch() throws Exception {
        newProcess();
        // setup() runs the activity through create, start and resume; settle(0) then runs whatever
        // was posted to the main looper during startup, such as the ad area's first result.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle(0);
        return controller.get();
    }

    /**
     * Sleeping lets the watch's own threads advance, but nothing they post reaches the views until
     * the main looper is idled.
     */
    private void settle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(controller.get().getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return controller.get().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Reads m:ss.mmm back as milliseconds. */
    private long millis(String time) {
        // Valid only for the three-field form m:ss.mmm: "1:05.432" splits into 1, 05 and 432,
        // giving 60000 + 5000 + 432 = 65432.
        String[] parts = time.split("[:.]");
        return Long.parseLong(parts[0]) * 60000 + Long.parseLong(parts[1]) * 1000 + Long.parseLong(parts[2]);
    }

    /**
     * A DOWN then an UP sent through dispatchTouchEvent drive start and stop through the touch
     * path rather than performClick, which would skip any touch listener.
     */
    private void touch(int id) {
        View button = view(id);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Start, let it run, Stop, and let the watch's thread show the stopped times. */
    private void runAndStop(long millis) throws InterruptedException {
        touch(R.id.btn_start);
        settle(millis);
        touch(R.id.btn_stop);
        // After Stop, 100 ms lets the watch's thread post the stopped times before the views are
        // read.
        settle(100);
    }

    private ViewGroup rows() {
        return view(R.id.linLay_intertimes);
    }

    /**
     * index picks a row in linLay_intertimes, and column is the id of a TextView inside that row.
     */
    private String row(int index, int column) {
        return ((TextView) rows().getChildAt(index).findViewById(column)).getText().toString();
    }

    private View settingsOverlay() {
        // The overlay is the first child of relLay_settings; opening and closing the settings
        // switches its visibility between VISIBLE and GONE.
        return ((ViewGroup) view(R.id.relLay_settings)).getChildAt(0);
    }

    /** Threads now running MainActivity's own code: the watch's polling threads. */
    private int watchThreads() {
        // Counts each thread whose stack holds a frame of a nested or anonymous class of
        // MainActivity (name with "$"); the break keeps a thread with several such frames from
        // counting twice.
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().startsWith(MainActivity.class.getName() + "$")) {
                    count++;
                    break;
                }
        return count;
    }

    private boolean keepsScreenOn() {
        return (controller.get().getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void openShowsClearedPortraitScreenWithDefaults() throws Exception {
        MainActivity main = launch();
        assertEquals("0:00.000", text(R.id.txt_time));
        assertEquals("0:00.000", text(R.id.txt_timeLap));
        assertEquals(View.GONE, settingsOverlay().getVisibility());
        assertEquals(0, rows().getChildCount());
        assertTrue(keepsScreenOn());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(SharedPref.IS_PORTRAIT);
        assertEquals(184, ((SeekBar) view(R.id.seekBar_set_color)).getProgress());
        // After launch's settle(0), the failed ad request has already put the local image into the
        // ad area.
        ViewGroup ad = view(R.id.linLay_ad);
        assertEquals(1, ad.getChildCount());
        assertSame(main.imgViewAd, ad.getChildAt(0));
    }

    @Test
    public void startCountsUp() throws Exception {
        launch();
        touch(R.id.btn_start);
        settle(100);
        long first = millis(text(R.id.txt_time));
        // The upper bound rejects a total that did not start counting from zero.
        assertTrue(first >= 100 && first < 10000);
        assertTrue(millis(text(R.id.txt_timeLap)) >= 100);
        settle(100);
        assertTrue(millis(text(R.id.txt_time)) >= first + 100);
        touch(R.id.btn_stop);
    }

    @Test
    public void startWhileRunningAddsLapRow() throws Exception {
        launch();
        touch(R.id.btn_start);
        settle(50);
        touch(R.id.btn_start);
        settle(50);
        touch(R.id.btn_start);
        assertEquals(2, rows().getChildCount());
        assertEquals("1", row(0, R.id.txt_inter_index));
        // The first lap begins at zero, so its lap time equals its total.
        assertEquals(row(0, R.id.txt_inter_time), row(0, R.id.txt_inter_totalTime));
        assertEquals("2", row(1, R.id.txt_inter_index));
        long lap = millis(row(1, R.id.txt_inter_time));
        assertTrue(lap >= 50);
        // Each total is the previous total plus this lap, exactly, with no drift between the
        // columns.
        assertEquals(millis(row(0, R.id.txt_inter_totalTime)) + lap, millis(row(1, R.id.txt_inter_totalTime)));
        touch(R.id.btn_stop);
    }

    @Test
    public void stopAddsLastRowAndShowsStoppedTimes() throws Exception {
        launch();
        runAndStop(50);
        assertEquals(1, rows().getChildCount());
        assertEquals(row(0, R.id.txt_inter_totalTime), text(R.id.txt_time));
        assertEquals(row(0, R.id.txt_inter_time), text(R.id.txt_timeLap));
        String stopped = text(R.id.txt_time);
        settle(100);
        assertEquals(stopped, text(R.id.txt_time));
    }

    @Test
    public void startWhileStoppedResumesFromStoppedTotal() throws Exception {
        launch();
        runAndStop(50);
        long stopped = millis(text(R.id.txt_time));
        Thread.sleep(1000);
        touch(R.id.btn_start);
        settle(50);
        long resumed = millis(text(R.id.txt_time));
        assertTrue(resumed >= stopped + 50 && resumed < stopped + 1000);
        assertTrue(millis(text(R.id.txt_timeLap)) < 1000);
        touch(R.id.btn_stop);
        assertEquals(2, rows().getChildCount());
    }

    @Test
    public void stopWhileStoppedClears() throws Exception {
        launch();
        runAndStop(30);
        touch(R.id.btn_stop);
        assertEquals("0:00.000", text(R.id.txt_time));
        assertEquals("0:00.000", text(R.id.txt_timeLap));
        assertEquals(0, rows().getChildCount());
    }

    @Test
    public void timeTextFormatsAndLimit() throws Exception {
        MainActivity main = launch();
        assertEquals("0:00.007", main.createTimeString(7));
        assertEquals("1:05.432", main.createTimeString(65432));
        assertEquals("59:59.999", main.createTimeString(3599999));
        assertEquals("1:00:00.00", main.createTimeString(3600000));
        assertEquals("1:02:03.45", main.createTimeString(3723456));
        assertEquals("9:59:59.99", main.createTimeString(35999999));
        assertEquals("10:01:02.4", main.createTimeString(36062456));
        assertEquals("99:59:59.9", main.createTimeString(359999999));
        assertEquals("100:00:00", main.createTimeString(360000000));
        assertEquals("999:59:59", main.createTimeString(3599999999L));
        assertEquals(Color.WHITE, ((TextView) view(R.id.txt_time)).getCurrentTextColor());
        assertEquals("999:99:99", main.createTimeString(3600000000L));
        assertEquals(Color.RED, ((TextView) view(R.id.txt_time)).getCurrentTextColor());
    }

    @Test
    public void settingsButtonAndMenuOpenOverlayAndOkClosesIt() throws Exception {
        launch();
        view(R.id.btn_settings).performClick();
        View wall = view(R.id.view_wall);
        assertEquals(View.VISIBLE, settingsOverlay().getVisibility());
        assertTrue(wall.isClickable());
        assertEquals(0x99000000, ((ColorDrawable) wall.getBackground()).getColor());

        view(R.id.btn_set_ok).performClick();
        assertEquals(View.GONE, settingsOverlay().getVisibility());
        Thread.sleep(600);
        assertTrue(wall.isClickable());    // the delayed step waits for the main thread
        // Only idling the main looper after the wait runs the delayed step that makes the wall
        // unclickable and its background fully transparent.
        settle(0);
        assertFalse(wall.isClickable());
        assertEquals(0, wall.getBackground().getAlpha());

        // The options menu item opens the same overlay and blocks the wall again.
        shadowOf(controller.get()).clickMenuItem(R.id.menu_settings);
        assertEquals(View.VISIBLE, settingsOverlay().getVisibility());
        assertTrue(wall.isClickable());
    }

    @Test
    public void seekBarChangesColourAtOnce() throws Exception {
        MainActivity main = launch();
        ((SeekBar) view(R.id.seekBar_set_color)).setProgress(30);
        int color = Color.HSVToColor(new float[] {30, 0.4f, 0.7f});
        assertEquals("30", text(R.id.txt_set_color_value));
        assertEquals(30, SharedPref.COLOR);
        assertEquals(Color.HSVToColor(new float[] {30, 0.05f, 1}), ((TextView) view(R.id.txt_timeLap)).getCurrentTextColor());
        assertEquals(color, ((ColorDrawable) view(R.id.linLay_intertimes).getBackground()).getColor());
        assertEquals(color, ((TextView) view(R.id.txt_set_color)).getCurrentTextColor());
        assertNotNull(main.imgViewAd.getColorFilter());
    }

    @Test
    public void okAppliesSettingsAndRedrawsRows() throws Exception {
        launch();
        runAndStop(0);
        view(R.id.btn_settings).performClick();
        ((CheckBox) view(R.id.checkBox_set_screenOn)).setChecked(false);
        ((SeekBar) view(R.id.seekBar_set_color)).setProgress(90);
        view(R.id.btn_set_ok).performClick();
        assertFalse(SharedPref.IS_KEEP_SCREEN_ON);
        assertEquals(90, SharedPref.COLOR);
        assertFalse(keepsScreenOn());
        assertEquals(1, rows().getChildCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, controller.get().getRequestedOrientation());

        // Ticking the box again and pressing OK sets the keep-screen-on flag back on the window.
        view(R.id.btn_settings).performClick();
        ((CheckBox) view(R.id.checkBox_set_screenOn)).setChecked(true);
        view(R.id.btn_set_ok).performClick();
        assertTrue(keepsScreenOn());
    }

    @Test
    public void landscapeChosenRotatesIntoSplitScreen() throws Exception {
        launch();
        runAndStop(0);
        view(R.id.btn_settings).performClick();
        ((RadioButton) view(R.id.rdbtn_set_landscape)).setChecked(true);
        view(R.id.btn_set_ok).performClick();
        assertFalse(SharedPref.IS_PORTRAIT);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());

        // the host's part of the rotation: the screen turns and the activity is built again
        RuntimeEnvironment.setQualifiers("+land");
        controller.recreate();
        settle(50);
        int half = controller.get().getResources().getDisplayMetrics().widthPixels / 2;
        View rightSide = view(R.id.relLay_rightSide);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightSide.getLayoutParams();
        assertEquals(half, params.width);
        assertEquals(half, params.leftMargin);
        // In landscape the interval list is moved into the right-hand side, which starts at half
        // the width and is half as wide.
        assertSame(rightSide, view(R.id.scrollView_intertimes).getParent());
        assertEquals(half, view(R.id.scrollView_intertimes).getLayoutParams().width);
        assertEquals(half, ((View) view(R.id.linLay_buttons).getParent()).getWidth());
        assertEquals(1, rows().getChildCount());
        assertTrue(((RadioButton) view(R.id.rdbtn_set_landscape)).isChecked());
    }

    @Test
    public void settingsKeptAcrossLaunches() throws Exception {
        launch();
        view(R.id.btn_settings).performClick();
        ((CheckBox) view(R.id.checkBox_set_screenOn)).setChecked(false);
        ((SeekBar) view(R.id.seekBar_set_color)).setProgress(200);
        view(R.id.btn_set_ok).performClick();
        controller.pause().stop();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean("screenOn", true));
        assertTrue(prefs.getBoolean("portrait", false));
        assertEquals(200, prefs.getInt("color", 0));

        // The statics are overwritten so the second launch can only get 200 and screen-off from
        // the saved preferences.
        SharedPref.COLOR = 0;
        SharedPref.IS_KEEP_SCREEN_ON = true;
        launch();
        assertEquals(200, SharedPref.COLOR);
        assertEquals(200, ((SeekBar) view(R.id.seekBar_set_color)).getProgress());
        assertFalse(((CheckBox) view(R.id.checkBox_set_screenOn)).isChecked());
        assertFalse(keepsScreenOn());
    }

    @Test
    public void timesSurviveRebuiltScreen() throws Exception {
        launch();
        touch(R.id.btn_start);
        settle(30);
        touch(R.id.btn_start);
        controller.pause().stop();
        settle(50);
        // While the activity is stopped, no watch thread runs, and restarting it brings back
        // exactly one.
        assertEquals(0, watchThreads());
        controller.restart().resume();
        settle(50);
        assertEquals(1, watchThreads());
        assertEquals(1, rows().getChildCount());
        long afterRestart = millis(text(R.id.txt_time));
        // afterRestart is at least 30 + 50 ms, so the time spent with the activity stopped was
        // still counted.
        assertTrue(afterRestart >= 80);

        controller.recreate();
        settle(50);
        // Rebuilding the activity keeps one watch thread rather than adding a second, and keeps
        // the row and the running count.
        assertEquals(1, watchThreads());
        assertEquals(1, rows().getChildCount());
        assertTrue(millis(text(R.id.txt_time)) >= afterRestart + 50);
        touch(R.id.btn_stop);
        // Stop still works on the rebuilt screen and adds the second row.
        assertEquals(2, rows().getChildCount());
    }

    @Test
    public void menuOpensStorePages() throws Exception {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.menu_rateApp);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=galmelio.verysimplestopwatch", rate.getDataString());
        shadowOf(main).clickMenuItem(R.id.menu_playStore);
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("market://search?q=pub:"));
    }

    @Test
    public void adAreaFallsBackToLocalImage() throws Exception {
        MainActivity main = launch();
        ViewGroup ad = view(R.id.linLay_ad);
        // connected: the banner request goes to the ad service, which fails, on the main thread
        main.loadAd();
        // With a connection, loadAd empties the ad area and waits; the failure arrives later on
        // the main looper.
        assertEquals(0, ad.getChildCount());
        // Idling delivers the failure, which puts back the local image with a drawable and a
        // colour filter.
        settle(0);
        assertSame(main.imgViewAd, ad.getChildAt(0));
        assertNotNull(main.imgViewAd.getDrawable());
        assertNotNull(main.imgViewAd.getColorFilter());

        // no connected network: the local image at once
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With every network marked disconnected, loadAd shows the local image at once, with no
        // wait on the main looper.
        for (NetworkInfo info : cm.getAllNetworkInfo())
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        main.loadAd();
        assertEquals(1, ad.getChildCount());
        assertTrue(ad.getChildAt(0) instanceof ImageView);
        assertSame(main.imgViewAd, ad.getChildAt(0));
    }
}
