/*
 * Maps dimension resource names to int IDs with package byte 0x7f and type byte 0x08. The 42
 * entries use each index from 0x00 through 0x29 exactly once. Declaration order does not follow
 * index order, so the next free index is 0x2a, not one past the last line. The screen margins come
 * first, followed by the mdtp picker sizes.
 */
package com.evvenor.app;

/**
 * R.dimen
 */
public final class R$dimen {
	/** 
     * Default screen margins, per the Android Design guidelines.
     */
    public static final int activity_horizontal_margin=0x7f080020;
    /**
     * With the field above, this pair holds indexes 0x20 and 0x21, which fall in the middle of the
     * range used by the mdtp entries.
     */
    public static final int activity_vertical_margin=0x7f080021;

    // The width in pixels of the left (day) side of the calendar
    public static final int mdtp_left_side_width=0x7f080001;
    /**
     * Index 0x00 belongs to this field, one below the 0x01 of the preceding left-side width.
     */
    public static final int mdtp_dialog_height=0x7f080000;
    public static final int mdtp_selected_date_day_size=0x7f080002;
    public static final int mdtp_selected_date_month_size=0x7f080003;
    public static final int mdtp_selected_date_year_size=0x7f080004;
    public static final int mdtp_ampm_label_size=0x7f080005;
    public static final int mdtp_ampm_left_padding=0x7f080006;
    /**
     * The header height at 0x09 is listed before 0x07 and 0x08, so check the values rather than
     * line positions when looking for a duplicate.
     */
    public static final int mdtp_header_height=0x7f080009;
    public static final int mdtp_date_picker_header_height=0x7f080007;
    public static final int mdtp_footer_height=0x7f080008;
    public static final int mdtp_separator_padding=0x7f08000a;
    public static final int mdtp_time_label_right_padding=0x7f08000b;
    public static final int mdtp_time_label_size=0x7f08000c;
    public static final int mdtp_date_picker_component_width=0x7f08000d;
    public static final int mdtp_date_picker_header_text_size=0x7f08000e;
    public static final int mdtp_date_picker_view_animator_height=0x7f08000f;
    public static final int mdtp_day_number_select_circle_radius=0x7f080010;
    public static final int mdtp_day_number_size=0x7f080011;
    // Extra header space to give room for touch events to be on the top of the picker.
    public static final int mdtp_extra_time_label_margin=0x7f080012;
    public static final int mdtp_minimum_margin_sides=0x7f080013;
    public static final int mdtp_minimum_margin_top_bottom=0x7f080014;
    public static final int mdtp_month_day_label_text_size=0x7f080015;
    public static final int mdtp_month_label_size=0x7f080016;
    public static final int mdtp_month_list_item_header_height=0x7f080017;
    public static final int mdtp_month_list_item_padding=0x7f080018;
    // The height in pixels of one full month in the MonthPickerView.
    public static final int mdtp_month_list_item_size=0x7f080019;
    public static final int mdtp_month_select_circle_radius=0x7f08001a;
    public static final int mdtp_picker_dimen=0x7f08001b;
    public static final int mdtp_selected_calendar_layout_height=0x7f08001c;
    public static final int mdtp_year_label_height=0x7f08001e;
    /**
     * Index 0x29 here is the highest in the class, and 0x28 sits two lines below.
     */
    public static final int mdtp_time_picker_header_text_size=0x7f080029;
    public static final int mdtp_time_picker_height=0x7f08001d;
    public static final int mdtp_selected_date_height=0x7f080028;
    /**
     * Indexes resume at 0x22 here, because 0x20 and 0x21 are taken by the activity margins at the
     * top.
     */
    public static final int mdtp_done_button_height=0x7f080022;
    public static final int mdtp_year_label_text_size=0x7f08001f;
    public static final int mdtp_done_label_size=0x7f080023;
    public static final int mdtp_material_button_height=0x7f080024;
    public static final int mdtp_material_button_minwidth=0x7f080025;
    public static final int mdtp_material_button_textpadding_horizontal=0x7f080026;
    public static final int mdtp_material_button_textsize=0x7f080027;

}
