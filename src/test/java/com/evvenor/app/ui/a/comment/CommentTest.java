/*
 * Tests writing comments in two places. On a resource page, a user likes the resource, writes a
 * comment with one uploaded photo, and sees it lead both the page and the full comment list. On an
 * activity's comment list, an empty or blank text is refused, and once a comment is written the
 * write button is gone. write() takes the write page from the caller's queue of started intents
 * and fills in a score and a text. get() reads an uploaded image back over HTTP so its bytes can
 * be compared with the file sent.
 */
package com.evvenor.app.ui.a.comment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;
import com.evvenor.app.ui.main.ActivitiesTest;
import com.evvenor.app.ui.village.resource.ResourceDetailActivity;
import com.evvenor.app.ui.village.resource.ResourceDetailActivity_;
import com.evvenor.app.ui.view.comp.UploadPictureView;
import com.evvenor.app.utils.file.FileHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class CommentTest extends AppTestCase {

	/** Opens the write page its caller started, with a score and a text. */
	static WriteActivity_ write(Activity caller, int score, String text) {
		// Skips earlier intents in the caller's queue until it reaches the write page; if the
		// queue runs out, next is null and the loop throws a NullPointerException.
		Intent next = shadowOf(caller).getNextStartedActivity();
		while (!WriteActivity_.class.getName().equals(next.getComponent().getClassName()))// started before, by other screens
			next = shadowOf(caller).getNextStartedActivity();
		WriteActivity_ write = open(WriteActivity_.class, next);
		((RatingBar) write.findViewById(R.id.rb_score)).setRating(score);
		((EditText) write.findViewById(R.id.et_content)).setText(text);
		return write;
	}

	@Test
	public void likeAndCommentWithPhotosOnAResourceThenTheCommentLeadsItsPageAndList() throws Exception {
		assertTrue(login("13800000001", "123456").isFinishing());
		final ResourceDetailActivity_ page = open(ResourceDetailActivity_.class,
				new Intent().putExtra(ResourceDetailActivity.PARAM_RESOURCE_ID, 201L).putExtra(ResourceDetailActivity.PARAM_RESOURCE_TYPE, 1));
		final TextView likes = (TextView) page.findViewById(R.id.res_like_num);
		// The resource starts with one like; waiting for "1" makes sure the page has loaded before
		// the click, so the later "2" really comes from the click.
		waitUntil(() -> "1".equals(likes.getText().toString()));
		assertEquals("十八棵御茶", ((TextView) page.findViewById(R.id.res_title)).getText().toString());
		page.findViewById(R.id.res_like_tv).performClick();
		waitUntil(() -> "2".equals(likes.getText().toString()));
		assertTrue(page.findViewById(R.id.res_like_label).isSelected());

		page.findViewById(R.id.writecomment_linearlayout).performClick();
		final WriteActivity_ write = write(page, 4, "采茶的好去处");
		LinearLayout upload = (LinearLayout) write.findViewById(R.id.ll_write_comment_upload_pic);
		final UploadPictureView pictures = (UploadPictureView) upload.getChildAt(0);
		// Position 0 of the picture grid is clicked to start the photo picker, whose intent is
		// taken on the next line.
		View add = pictures.getAdapter().getView(0, null, pictures);
		pictures.performItemClick(add, 0, 0);
		Intent select = shadowOf(write).getNextStartedActivity();
		byte[] photo = "a photo's bytes".getBytes("UTF-8");
		File file = new File(write.getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(photo);
		out.close();
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(file.getAbsolutePath());
		// Answers the picker with RESULT_OK and the chosen paths as an ArrayList in the "data"
		// extra; the view then uploads the file and gains one file id.
		shadowOf(write).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("data", chosen));
		waitUntil(() -> pictures.getFileIds().size() == 1);
		// The id the upload returned; it later builds the p160x160 image URL whose bytes must
		// equal the file written above.
		String name = pictures.getFileIds().getString(0);
		write.findViewById(R.id.btn_write_comment_submit).performClick();
		waitUntil(write::isFinishing);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

		// Hands the write page's result back to the resource page, after which the comment count
		// is expected to go from 1 to 2.
		shadowOf(page).receiveResult(write.getIntent(), Activity.RESULT_OK, null);
		final TextView count = (TextView) page.findViewById(R.id.res_comment_num);
		waitUntil(() -> "2".equals(count.getText().toString()));
		// The newest comment is expected at child index 1 of the comment layout, showing that it
		// leads the page.
		View first = ((LinearLayout) page.findViewById(R.id.resrouce_comment_ll)).getChildAt(1);
		assertEquals("采茶的好去处", ((TextView) first.findViewById(R.id.content_tv)).getText().toString());
		assertEquals(1, ((LinearLayout) first.findViewById(R.id.icons_layout)).getChildCount());
		// The stored thumbnail must return exactly the bytes of the file that was picked.
		assertArrayEquals(photo, get(FileHelper.getImageUrl(name, "p160x160", page)));

		page.findViewById(R.id.resourcedetail_read_all_textview).performClick();
		CommentActivity_ all = open(CommentActivity_.class, shadowOf(page).getNextStartedActivity());
		final ListView list = (ListView) all.findViewById(R.id.listview_comment);
		// At least two items: the comment that was already there plus the new one, which must come
		// first.
		waitUntil(() -> list.getAdapter().getCount() >= 2);
		assertEquals("采茶的好去处", ((JSONObject) list.getAdapter().getItem(0)).getString("content"));
	}

	@Test
	public void anActivitysCommentIsWrittenOnceAndAnEmptyOneIsRefused() throws Exception {
		assertTrue(login("13800000001", "123456").isFinishing());
		// NAME_ID carries "activityId", the same key the comments rows are filtered by at the end
		// of this test.
		Intent intent = new Intent().putExtra("A_ID", 1001L).putExtra("NAME_ID", "activityId");
		final CommentActivity_ list = open(CommentActivity_.class, intent);
		final View writeButton = list.findViewById(R.id.top_back_write);
		// The button's visibility is only checked after mCanReply turns true; after a comment is
		// written it must be GONE.
		waitUntil(() -> list.mCanReply);
		assertEquals(View.VISIBLE, writeButton.getVisibility());
		writeButton.performClick();
		WriteActivity_ empty = write(list, 5, "");
		empty.findViewById(R.id.btn_write_comment_submit).performClick();
		// An empty text is refused at once: the toast is checked right after the click, with no
		// wait.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) empty.findViewById(R.id.et_content)).setText("  ");// the page sends blanks, the backend refuses them
		// The earlier toast is kept so the wait can see a new toast arrive, since both toasts
		// carry the same text.
		final Toast before = ShadowToast.getLatestToast();
		empty.findViewById(R.id.btn_write_comment_submit).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != before);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// The refused write page stays open; a second write page is opened from the list for the
		// real comment.
		assertFalse(empty.isFinishing());

		writeButton.performClick();
		final WriteActivity_ write = write(list, 5, "茶农很热情");
		write.findViewById(R.id.btn_write_comment_submit).performClick();
		waitUntil(write::isFinishing);

		// A fresh list page for the same intent loads the comments again, now with the new one.
		final CommentActivity_ again = open(CommentActivity_.class, intent);
		final ListView rows = (ListView) again.findViewById(R.id.listview_comment);
		waitUntil(() -> rows.getAdapter().getCount() >= 2);
		assertEquals("茶农很热情", ((JSONObject) rows.getAdapter().getItem(0)).getString("content"));
		assertEquals(View.GONE, again.findViewById(R.id.top_back_write).getVisibility());
		// Exactly two rows for activity 1001: the earlier comment and the new one, so the blank
		// attempts stored nothing.
		assertEquals(2, backend.rows("comments").stream().filter(c -> c.getLongValue("activityId") == 1001).count());
		View first = ((LinearLayout) ActivitiesTest.detail(1001).findViewById(R.id.ll_ad_comment_detail)).getChildAt(0);
		assertEquals("小美", ((TextView) first.findViewById(R.id.fc_name)).getText().toString());// the writer, shown on the detail
	}

	static byte[] get(String url) throws Exception {
		// Reads the whole response in 4096-byte chunks until read returns -1, collecting the bytes
		// in memory.
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1)
			buf.write(b, 0, n);
		in.close();
		return buf.toByteArray();
	}
}
