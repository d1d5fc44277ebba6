/*
 * Holds the colour, keep-screen-on and portrait settings as static fields.
 */
package galmelio.verysimplestopwatch;

public class SharedPref {

	// Shared Preferences
	protected static int COLOR;
	protected static boolean IS_KEEP_SCREEN_ON;
	protected static boolean IS_PORTRAIT;

}
