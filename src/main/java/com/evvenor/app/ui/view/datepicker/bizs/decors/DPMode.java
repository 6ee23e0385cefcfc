/*
 * Selection modes for the date picker; SINGLE is the only value.
 */
package com.evvenor.app.ui.view.datepicker.bizs.decors;

/**
 * 日期选择模式：单选
 */
public enum DPMode {
	SINGLE
}
