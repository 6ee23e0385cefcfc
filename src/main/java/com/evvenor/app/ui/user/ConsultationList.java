package com.evvenor.app.ui.user;

import com.evvenor.app.app.BaseHeadActivity;

/**
 * 问答记录列表
 */
public class ConsultationList extends BaseHeadActivity {
}
