package com.callalin.ngsm;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.SurfaceView;

/**
 * Copies what a game's surface shows into a bitmap (the screen the security library reports).
 */
public class NgsmCapture {
    public void request(SurfaceView surfaceView, Bitmap bitmap) {
        PixelCopy.request(surfaceView, bitmap, copyResult -> { }, new Handler(Looper.getMainLooper()));
    }
}
