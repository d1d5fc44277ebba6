/*
 * Checks the timing arithmetic of StopProcess directly, apart from the screen. One scenario runs
 * start, stop, a pause, resume, a lap and clear, then starts again. It checks that paused time is
 * not counted, that lap totals add up exactly, and that clear resets everything.
 */
package galmelio.verysimplestopwatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The arithmetic that Start, Lap, Stop, Resume and Clear rest on. */
@RunWith(RobolectricTestRunner.class)
public class StopProcessTest {

    @Test
    public void pauseIsNotCountedAndClearStartsAnew() throws Exception {
        // The activity is only constructed, without lifecycle calls, and serves as the object
        // whose running flag the watch updates.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        StopProcess watch = new StopProcess(main);
        watch.start();
        Thread.sleep(30);
        // Set by hand so the check after stop() shows that stop() clears it.
        main.running = true;
        watch.stop();
        assertFalse(main.running);
        assertEquals(StopProcess.STOPPED, watch.status);
        long stopped = watch.totalTime;
        assertTrue(stopped >= 30);

        Thread.sleep(300);
        watch.resume();
        assertEquals(StopProcess.RUNNING, watch.status);
        // Right after resume the time is below stopped + 300, so the 300 ms pause was not added.
        assertTrue(watch.calcTime() < stopped + 300);
        Thread.sleep(30);
        watch.takeIntertime();
        StopProcess.InterTime lap = watch.allInterTimes.get(1);
        // stop() already recorded lap 1, so the next lap is number 2, and its total is exactly the
        // stopped total plus this lap.
        assertEquals(2, lap.index);
        assertTrue(lap.time >= 30 && lap.time < 300);
        assertEquals(stopped + lap.time, lap.totalTime);

        watch.clear();
        assertEquals(StopProcess.CLEARED, watch.status);
        assertEquals(0, watch.totalTime);
        assertEquals(0, watch.time);
        assertTrue(watch.allInterTimes.isEmpty());
        watch.start();
        watch.takeIntertime();
        assertEquals(1, watch.allInterTimes.get(0).index);
        // After clear, numbering starts again at 1 and the total holds nothing from before.
        assertTrue(watch.allInterTimes.get(0).totalTime < 300);
    }
}
