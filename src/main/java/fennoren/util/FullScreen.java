/*
 * Static helpers that make an activity's window fullscreen and drop its title bar.
 */
package fennoren.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 全屏 无标题
 */
public class FullScreen {
    //全屏
    public static void screenFull(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    //无标题
    public static void screenNoTitle(Activity activity) {
        // Android requires this before the activity sets its content view, or it throws.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
