/*
 * Declares attribute resource IDs as int constants for custom view attributes, grouped by the
 * widget named in each block's comment. Every value shares the 0x7f01 prefix, with package 0x7f
 * and type 0x01. Across all groups the low entry indexes run from 0x00 to 0x14 with no gaps and no
 * repeats.
 */
package com.evvenor.app;

/**
 * R.attr
 */
public final class R$attr {
	// ptr
    public static final int headerView=0x7f010001;
    public static final int contentView=0x7f010002;
    public static final int zoomView=0x7f010003;
    public static final int isHeaderParallax=0x7f010004;
    
    //awesometext
    public static final int left=0x7f010000;
    /**
     * Entry 0x11 comes after the rounded-image block's 0x05 to 0x10, so text is not numbered next
     * to left at 0x00.
     */
    public static final int text=0x7f010011;
    //RoundImageView
    public static final int riv_corner_radius = 0x7f010005;
	public static final int riv_corner_radius_top_left = 0x7f010006;
	public static final int riv_corner_radius_top_right = 0x7f010007;
	public static final int riv_corner_radius_bottom_left = 0x7f010008;
	public static final int riv_corner_radius_bottom_right = 0x7f010009;
	public static final int riv_border_width = 0x7f01000a;
	public static final int riv_border_color = 0x7f01000b;
	public static final int riv_mutate_background = 0x7f01000c;
	public static final int riv_oval = 0x7f01000d;
	public static final int riv_tile_mode = 0x7f01000e;
	public static final int riv_tile_mode_x = 0x7f01000f;
	public static final int riv_tile_mode_y = 0x7f010010;
	
	//icontextview
	public static final int txtStr=0x7f010012;
	public static final int icon=0x7f010013;
	public static final int txtColor=0x7f010014;
}
