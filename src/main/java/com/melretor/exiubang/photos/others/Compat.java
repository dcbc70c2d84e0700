/*
 * Runs a task on a view after a delay of roughly one frame.
 */
package com.melretor.exiubang.photos.others;

import android.view.View;

public class Compat {
    /**
     * Integer division, so 1000 / 60 gives 16 milliseconds, not 16.67.
     */
    private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

    public static void postOnAnimation(View view, Runnable runnable) {
        // Compat post method
        view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
    }
}
