/*
 * Integer resource IDs for the two bundled raw sound files.
 */
package com.evvenor.app;

public final class R$raw {
    public static final int beep = 0x7f060000;
    public static final int notify_sound = 0x7f060001;
}
