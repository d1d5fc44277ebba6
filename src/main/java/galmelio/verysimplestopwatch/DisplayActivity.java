package galmelio.verysimplestopwatch;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/*
 * Purpose of this class:
 * Handle different screen orientations and always call createLayout(), when the correct
 * orientation is reached right after an orientation change.
 */

public abstract class DisplayActivity extends Activity
{
    // set to true once the layout for the current orientation was created
    protected static boolean layoutWasCreated = false;
    
    /**
     * Both ids must be set before the first manageScreenOrientation() call, which passes them to
     * setContentView().
     */
    protected int layoutIdPortrait;
    protected int layoutIdLandscape;

    
    public void manageKeepScreenOn(boolean isKeepScreenOn)
    {
        if(isKeepScreenOn)
        {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    
    
    /**
     * Requests the wanted orientation when it differs from the current one and returns without
     * building a layout. The layout is built on a later call, once the screen matches. When the
     * orientation already matches, the layout is only set up while layoutWasCreated is false.
     */
    public void manageScreenOrientation(boolean isPortrait)
    {
        boolean orientationDidChange = false;
        
        // force orientation to portrait or landscape
        if(checkIfPortrait() != isPortrait)
        {
            orientationDidChange = true;
            layoutWasCreated = false;   // already set layoutWasCreated to false, because the correct layout must be created next
        }
        
        if(isPortrait)
        {
            if(orientationDidChange)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    // the layout is created once the requested orientation is reached
            else if(layoutWasCreated == false)
            {
                setContentView(layoutIdPortrait);
                createLayout();
            }
        }
        else
        {
            if(orientationDidChange)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);    // the layout is created once the requested orientation is reached
            else if(layoutWasCreated == false)
            {
                setContentView(layoutIdLandscape);
                createLayout();
            }
        }
    }
    
    
    /**
     * This compares display pixels, so a square screen counts as portrait. For example, 1080x1920
     * is portrait and 1920x1080 is landscape.
     */
    public boolean checkIfPortrait()
    {
        boolean isPortrait = true;
        
        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;
        
        if(w > h)
            isPortrait = false;
        
        return isPortrait;
    }
    
    public void createLayout()
    {
        // run the concrete doCreateLayout() in the derived activity
        doCreateLayout();
        
        // after orientation was set, only one time set layoutWasCreated to true
        layoutWasCreated = true;
    }
    
    
    abstract public void doCreateLayout();

    

}
