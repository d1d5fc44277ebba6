/*
 * Times a stopwatch run and its laps in milliseconds from System.currentTimeMillis. Time since the
 * latest start or resume is added to oldMemoTime, the total banked at the last stop; e.g. start at
 * 1000 and stop at 4000 bank 3000, then resume at 10000 and calcTime at 12000 give 2000+3000=5000.
 * Each lap and each stop appends an InterTime.
 */
package galmelio.verysimplestopwatch;

import java.util.ArrayList;

public class StopProcess {

	protected static int RUNNING = 2;
	protected static int STOPPED = 1;
	protected static int CLEARED = 0;

	private MainActivity main;

	private long startTime;
	protected long totalTime;
	protected long time;
	/**
	 * Holds RUNNING, STOPPED or CLEARED.
	 */
	protected int status;

	private long oldMemoTime;
	private long lastStoppedTime;
	private int counter;

	// Intertimes-Array
	protected ArrayList<InterTime> allInterTimes = new ArrayList<InterTime>();

	// Intertime-Object
	public static class InterTime {
		protected int index;
		protected long totalTime;
		protected long time;
	}

	public StopProcess(MainActivity main) {
		this.main = main;
	}

	/**
	 * Start stopwatch from zero
	 */
	public void start() {
		status = RUNNING;
		long curr = System.currentTimeMillis();
		counter = 0;
		startTime = curr;
		time = 0;
		totalTime = 0;
		lastStoppedTime = curr;
		oldMemoTime = 0;
	}
	
	/**
	 * Create an intertime-object for the intertime-list
	 */
	public void takeIntertime() {
		long curr = System.currentTimeMillis();
		totalTime = curr - startTime + oldMemoTime;
		// Lap time runs from the latest of start, resume or the previous lap.
		time = curr - lastStoppedTime;
		createInterTime(curr);
		lastStoppedTime = curr;
	}
	
	/**
	 * Resume stopwatch
	 */
	public void resume() {
		status = RUNNING;
		long curr = System.currentTimeMillis();
		// Resetting startTime leaves the paused span out of the total, and resetting
		// lastStoppedTime starts the next lap at zero.
		startTime = curr;
		lastStoppedTime = curr;
	}

	/**
	 * Stop stopwatch and save times
	 */
	public void stop() {
		status = STOPPED;
		// Also clears the activity's running flag.
		main.running = false;
		long curr = System.currentTimeMillis();
		totalTime = curr - startTime + oldMemoTime;
		time = curr - lastStoppedTime;
		// Banks the total so a later resume continues from it.
		oldMemoTime = totalTime;
		createInterTime(curr);
	}

	/**
	 * Clear stopwatch and reset time
	 */
	public void clear() {
		status = CLEARED;
		counter = 0;
		time = 0;
		totalTime = 0;
		lastStoppedTime = 0;
		oldMemoTime = 0;
		allInterTimes.clear();
	}

	/**
	 * Calculate current total time
	 */
	public long calcTime() {
		long curr = System.currentTimeMillis();
		return (curr - startTime + oldMemoTime);
	}

	/**
	 * Calculate current interval time
	 */
	public long calcTimeLap() {
		long curr = System.currentTimeMillis();
		return (curr - lastStoppedTime);
	}

	/**
	 * Create a new InterTime-Object
	 */
	public void createInterTime(long curr) {
		// Indexes start at 1 and count both laps and stops since the last start or clear.
		counter++;
		InterTime interTime = new InterTime();
		interTime.index = counter;
		interTime.time = time;
		interTime.totalTime = totalTime;
		allInterTimes.add(interTime);
	}

}
