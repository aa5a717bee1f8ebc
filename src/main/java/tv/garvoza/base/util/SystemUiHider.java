package tv.garvoza.base.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * A utility class that helps with showing and hiding system UI such as the
 * status bar 
 */
public class SystemUiHider {



    /**
     * Returns a new instance each call; nothing is shared between callers.
     */
    public static SystemUiHider getInstance(Window window) {
            return new SystemUiHider(window);
    }

    /**
     * The window.
     */
    private Window window;


    /**
     * Window must be non-null: hide() dereferences it on API 12 and above.
     */
    protected SystemUiHider(Window window) {
            this.window = window;
    }


    /**
     * Returns whether or not the system UI is visible.
     */
    public boolean isVisible() {
            // Fixed at true, so toggle() always takes the hide() branch.
            return true;
    }

	/**
     * Hide the system UI.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void hide() {
            // Between API 12 and 18 a single visibility flag is set; from
            // API 19 on, the navigation bar is hidden in sticky immersive mode.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB
                            && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            	// API 11 and below match neither branch, so hide() changes nothing there.
            	window.getDecorView().setSystemUiVisibility(8);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Note that these flags don't prevent the user from
                // de-hiding the bars by swiping their finger in from the
                // edges of the screen.
            	window.getDecorView().setSystemUiVisibility(
                                // Hides the navigation bar at the bottom of the
                                // screen.
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                // Bars shown by a swipe hide again on their own.
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY );
            }
    }


    /**
     * Toggle the visibility of the system UI.
     */
    public void toggle() {
            // Because isVisible() is always true, show() is never reached from here.
            if (isVisible()) {
                    hide();
            } else {
                    show();
            }
    }

    /**
     * Register a callback to be invoked when the system UI visibility changes.
     */
    public void setOnVisibilityChangeListener(
                    OnVisibilityChangeListener listener) {
            if (listener == null) {
                    // A null listener is replaced by the no-op one below.
                    listener = sDummyListener;
            }

    }


    /**
     * No-op listener used in place of null.
     */
    private static OnVisibilityChangeListener sDummyListener = new OnVisibilityChangeListener() {
            @Override
            public void onVisibilityChange(boolean visible) {
            }
    };
    public void show() {
	}
    /**
     * A callback interface that is invoked when the system UI visibility changes.
     */
    public interface OnVisibilityChangeListener {
    	public void onVisibilityChange(boolean visible);
    }
}
