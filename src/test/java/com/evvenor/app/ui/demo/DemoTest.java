/*
 * Opens the demo page, waits for its birth date label, then checks that the title, the nickname
 * label and a default date are among its texts.
 */
package com.evvenor.app.ui.demo;

import static org.junit.Assert.assertTrue;

import com.evvenor.app.AppTestCase;

import org.junit.Test;

import java.util.List;

/** The demo page shows its form. */
public class DemoTest extends AppTestCase {

	@Test
	public void showsTheForm() throws Exception {
		List<String> texts = screen(open(DemoActivity.class, null), "出生日期");
		assertTrue(texts.toString(), texts.contains("测试标题") && texts.contains("呢称") && texts.contains("1980-01-01"));
	}
}
