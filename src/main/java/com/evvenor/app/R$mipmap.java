/*
 * Integer resource IDs for the launcher icon and logo images.
 */
package com.evvenor.app;

public final class R$mipmap {
    public static final int ic_launcher = 0x7f030000;
    public static final int logo = 0x7f030001;
}
