/*
 * Holds generated styleable attribute data for custom views. Each int[] lists the attribute IDs of
 * one view, and each View_attr constant gives the position of that attribute in its array, used to
 * read values from a TypedArray obtained with that array.
 */
package com.evvenor.app;

public final class R$styleable {
  public static final int[] PlayBtn = { 2130771968 };
  public static final int PlayBtn_left = 0;
  public static final int[] PullToZoomView = { 2130771969, 2130771970, 2130771971, 2130771972 };
  /**
   * Index constants are listed alphabetically, but their values follow array order. So contentView
   * is 1 while headerView is 0; always read through the constant, never the listing position.
   */
  public static final int PullToZoomView_contentView = 1;
  public static final int PullToZoomView_headerView = 0;
  public static final int PullToZoomView_isHeaderParallax = 3;
  public static final int PullToZoomView_zoomView = 2;
  public static final int[] RoundedImageView = { 16843037, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984 };
  public static final int RoundedImageView_android_scaleType = 0;
  /**
   * Example: border_color = 7 selects the eighth ID of the RoundedImageView array.
   */
  public static final int RoundedImageView_riv_border_color = 7;
  public static final int RoundedImageView_riv_border_width = 6;
  public static final int RoundedImageView_riv_corner_radius = 1;
  public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
  public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
  public static final int RoundedImageView_riv_corner_radius_top_left = 2;
  public static final int RoundedImageView_riv_corner_radius_top_right = 3;
  public static final int RoundedImageView_riv_mutate_background = 8;
  public static final int RoundedImageView_riv_oval = 9;
  public static final int RoundedImageView_riv_tile_mode = 10;
  public static final int RoundedImageView_riv_tile_mode_x = 11;
  public static final int RoundedImageView_riv_tile_mode_y = 12;
  public static final int[] SpliteItem = { 2130771985 };
  public static final int SpliteItem_text = 0;
  public static final int[] UserItem = { 2130771986, 2130771987, 2130771988 };
  public static final int UserItem_icon = 1;
  public static final int UserItem_txtColor = 2;
  public static final int UserItem_txtStr = 0;
}
