/*
 * Constant integer IDs for the app's menu resources; Android code passes these to a menu inflater
 * to build menus.
 */
package com.evvenor.app;

public final class R$menu {
    /**
     * Each ID keeps the shared 0x7f0c prefix and adds one per menu, from 0 to 6.
     */
    public static final int menu_agree = 0x7f0c0000;
    public static final int menu_base = 0x7f0c0001;
    public static final int menu_bind_mobile = 0x7f0c0002;
    public static final int menu_login = 0x7f0c0003;
    public static final int menu_register = 0x7f0c0004;
    public static final int menu_search_a = 0x7f0c0005;
    public static final int menu_web_view_demo = 0x7f0c0006;
}
