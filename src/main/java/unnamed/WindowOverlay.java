/*
 * Shows and removes a full-screen view as a system-level window through the application's
 * WindowManager. Each method fetches the manager anew, so removeOverlay must receive the same view
 * instance that was passed to addOverlay.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import com.quanorix.ems2.core.EmsApplication;

public class WindowOverlay {
    /**
     * Adds a view to the Window Manager.
     * @param view View to add
     */
    public static void addOverlay(View view) {
        Context context = ServiceLocator2.get(EmsApplication.class);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Builds a full-screen, translucent window of system-error type. It dims what lies behind
        // it, shows over the lock screen and dismisses a non-secure keyguard. The platform
        // requires the system alert window permission for this window type.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, 
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | 
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | 
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | 
                WindowManager.LayoutParams.FLAG_DIM_BEHIND, 
                PixelFormat.TRANSLUCENT);
        windowManager.addView(view, layoutParams);
    }
    
    /**
     * Removes view previously added to the Window Manager by addOverlay method.
     * @param view View to remove
     */
    public static void removeOverlay(View view) {
        Context context = ServiceLocator2.get(EmsApplication.class);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // WindowManager throws if this view was never added or has already been removed.
        windowManager.removeView(view);
    }
}
