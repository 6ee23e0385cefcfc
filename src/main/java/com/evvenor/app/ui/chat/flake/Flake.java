/*
 * Creates one falling-flake sprite with a random size, a start just above the top edge, an x
 * inside xRange and a speed, then scales the source bitmap to that size. Displays at least 1080
 * pixels wide get larger size bounds; rotation fields are left at zero.
 */
package com.evvenor.app.ui.chat.flake;

import android.content.Context;
import android.graphics.Bitmap;

public class Flake {
    Bitmap bitmap;
    float x,y;
    float speed;
    float rotation;
    float rotationSpeed;
    int width, height;

    static Flake createFlake(float xRange, Bitmap source, Context mcontext){
        Flake flake = new Flake();

        int screenWidth = mcontext.getResources().getDisplayMetrics().widthPixels;
        if (screenWidth >= 1080) {
            // set size
            flake.width = (int) (5 + 80 * Math.random());
            // getHeight()/getWidth() is int division done before the multiply: a 64x64 source
            // gives ratio 1, so width 40 yields height 40 + 60 = 100.
            flake.height = (int) (source.getHeight() / source.getWidth() * flake.width +
                    60);
        } else {
            flake.width = (int) (5 + 50 * Math.random());
            flake.height = (int) (source.getHeight() / source.getWidth() * flake.width +
                    40);
        }
        // set the position
        flake.x = (float) (Math.random() * (xRange - flake.width));
        // y falls between -2*height and -height, so the flake starts wholly above the visible
        // area.
        flake.y = 0 - (flake.height + (float) (Math.random() * flake.height));

        // speed between 50 and 200
        flake.speed = 50 + (float) (Math.random() * 150);

        flake.bitmap = Bitmap.createScaledBitmap(
                source, flake.width, flake.height, true);

        return flake;
    }
}
