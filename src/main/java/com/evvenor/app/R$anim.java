/*
 * Holds six animation resource IDs as compile-time constants: package byte 0x7f, type byte 0x05,
 * entries 0 through 5.
 */
package com.evvenor.app;

public final class R$anim {
	public static final int anim_chat_voice_left=0x7f050000;
	public static final int anim_chat_voice_right=0x7f050001;
	public static final int photo_dialog_in_anim=0x7f050002;
	public static final int photo_dialog_out_anim=0x7f050003;
	public static final int popup_menu_fade_in=0x7f050004;
	public static final int popup_menu_fade_out=0x7f050005;
}
