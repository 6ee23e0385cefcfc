package com.evvenor.app.utils;

import com.evvenor.app.ui.chat.ChatTimeHelper;

/**
 * 聊天时间转化（即ChatTimeHelper）
 */
public class TimeHelper extends ChatTimeHelper {
}
