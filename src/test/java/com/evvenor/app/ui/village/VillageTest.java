/*
 * Robolectric scenarios for the village screens: picking a province and region, filtering and
 * opening villages, browsing resource tabs, collecting, and submitting villages, resources and
 * supply applications. A child screen started for a result is opened from the intent the parent
 * recorded and driven, and its result is fed back with receiveResult, as the platform would do
 * when it finishes. Submissions go through the app's confirm dialog and are checked in the newest
 * rows of the backend's ugcs and collects tables. The static helpers hold the shared steps: a
 * login, a confirm, adapter names, a search for visible views and photo picking.
 */
package com.evvenor.app.ui.village;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Adapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;
import com.evvenor.app.ui.MainTabActivity;
import com.evvenor.app.ui.city.ProvinceActivity_;
import com.evvenor.app.ui.pic.SelectPhotoActivity;
import com.evvenor.app.ui.village.resource.ResourceDetailActivity_;
import com.evvenor.app.ui.village.resource.perfect.PerfectResourceActivity;
import com.evvenor.app.ui.village.supply.SupplyActivity;
import com.evvenor.app.utils.Globals;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class VillageTest extends AppTestCase {

	/** The view with this id that is on screen. */
	static View shown(View view, int id) {
		// A hidden view hides its whole subtree, so the search stops there; otherwise it goes
		// depth first and returns the first visible match, or null.
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view.getId() == id)
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shown(((ViewGroup) view).getChildAt(i), id);
				if (found != null)
					return found;
			}
		return null;
	}

	static List<String> names(Adapter adapter) {
		List<String> names = new ArrayList<String>();
		// Each adapter item must be a JSONObject; names are kept in adapter order, so callers can
		// compare the list's string form, such as [大理市].
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(((JSONObject) adapter.getItem(i)).getString("name"));
		return names;
	}

	static void login() throws Exception {
		// Besides logging in, this checks that the stored user id is 1, which the userId checks on
		// backend rows rely on.
		assertEquals(1, Globals.getUserId(login("13800000001", "123456")));
	}

	/** Answers "确定" in the app's confirm dialog. */
	static void confirm() {
		// Only the most recent dialog is used, so this must follow directly after the click that
		// shows the confirm.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.positiveButton).performClick();
	}

	@Test
	public void provinceThenRegionThenTheVillagesByPopularity() throws Exception {
		MainTabActivity tabs = open(MainTabActivity.class, null);
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Tab 1 shows the region grid, where 大理市 appears alongside 杭州市 before any province is
		// picked.
		assertTrue(screen(tabs, "杭州市").contains("大理市"));

		tabs.findViewById(R.id.province_text_view).performClick();
		// The province picker is started for a result; the same intent is used to open it and
		// later to deliver its result back.
		Intent forProvince = shadowOf(tabs).getNextStartedActivityForResult().intent;
		final ProvinceActivity_ provinces = open(ProvinceActivity_.class, forProvince);
		final AdapterView<?> list = (AdapterView<?>) provinces.findViewById(R.id.lst_city);
		// The picker lists two provinces, and position 1 is the second one.
		waitUntil(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 1, 1);// 云南省
		assertTrue(provinces.isFinishing());
		pause();// RequestTask drops the same action asked again within 500 ms
		// The picker's own result code and intent go back to the tabs page, which then reloads the
		// region grid for that province.
		shadowOf(tabs).receiveResult(forProvince, shadowOf(provinces).getResultCode(), shadowOf(provinces).getResultIntent());
		final AdapterView<?> grid = (AdapterView<?>) tabs.findViewById(R.id.constantline_gridview);
		// The region grid narrows to the single region of the chosen province.
		waitUntil(() -> grid.getAdapter().getCount() == 1);
		assertEquals("[大理市]", names(grid.getAdapter()).toString());
		assertEquals("云南省", ((TextView) tabs.findViewById(R.id.province_text_view)).getText().toString());

		tabs.findViewById(R.id.province_text_view).performClick();
		forProvince = shadowOf(tabs).getNextStartedActivityForResult().intent;
		final ProvinceActivity_ again = open(ProvinceActivity_.class, forProvince);
		final AdapterView<?> list2 = (AdapterView<?>) again.findViewById(R.id.lst_city);
		waitUntil(() -> list2.getAdapter().getCount() == 2);
		list2.performItemClick(null, 0, 0);// 浙江省
		pause();
		// Here the result code is passed as RESULT_OK instead of being read from the picker.
		shadowOf(tabs).receiveResult(forProvince, Activity.RESULT_OK, shadowOf(again).getResultIntent());
		waitUntil(() -> names(grid.getAdapter()).toString().equals("[杭州市, 湖州市]"));
		List<String> regions = screen(tabs, "杭州市");
		// Each region cell shows its village count, and 杭州市 has two.
		assertTrue(regions.toString(), regions.contains("2个村"));

		// The click goes to a cell view built by the adapter, so the activity it starts is read
		// from the tabs page.
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent forVillages = shadowOf(tabs).getNextStartedActivity();
		assertEquals(VillageListActivity.class.getName(), forVillages.getComponent().getClassName());
		final VillageListActivity villages = open(VillageListActivity.class, forVillages);
		final AdapterView<?> villageList = (AdapterView<?>) villages.findViewById(R.id.vc_ll_lv);
		waitUntil(() -> villageList.getAdapter().getCount() >= 2);
		// Both villages are listed, 龙井村 before 梅家坞村.
		assertEquals("[龙井村, 梅家坞村]", names(villageList.getAdapter()).toString());
		assertTrue(screen(villages, "人气 320").contains("茶香古村"));
	}

	@Test
	public void theFilterNarrowsTheRegionsVillagesBySmallType() throws Exception {
		// Opens the list directly for city 11, with no region picked first.
		Intent intent = new Intent().putExtra("cityid", 11L).putExtra("cityname", "杭州市");
		VillageListActivity villages = open(VillageListActivity.class, intent);
		final AdapterView<?> villageList = (AdapterView<?>) villages.findViewById(R.id.vc_ll_lv);
		waitUntil(() -> villageList.getAdapter().getCount() == 2);

		villages.findViewById(R.id.city_iv_nearby).performClick();
		Intent forFilter = shadowOf(villages).getNextStartedActivityForResult().intent;
		VillageFiltrateActivty filter = open(VillageFiltrateActivty.class, forFilter);
		screen(filter, "湖泊");
		final ViewGroup types = (ViewGroup) filter.findViewById(R.id.av_fl);
		// Child 1 of the filter layout is the second type group, and item 1 of its grid is the
		// small type clicked below.
		AdapterView<?> smallTypes = (AdapterView<?>) types.getChildAt(1).findViewById(R.id.ivf_tv_gv);// 生态村
		smallTypes.getAdapter().getView(1, null, smallTypes).performClick();// 湖泊
		// Closing the filter sends its selection back as the result, which the list then applies.
		filter.findViewById(R.id.ask_tv_topclose).performClick();
		pause();
		shadowOf(villages).receiveResult(forFilter, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		// Only one of the region's two villages has the chosen small type.
		waitUntil(() -> villageList.getAdapter().getCount() == 1);
		assertEquals("[梅家坞村]", names(villageList.getAdapter()).toString());
	}

	@Test
	public void villageDetailItsResourceTabsAndCollect() throws Exception {
		Intent intent = new Intent().putExtra("VILLAGE_ID", 101L).putExtra("CITY_ID", 11L);
		VillageDetailsActivity detail = open(VillageDetailsActivity.class, intent);
		List<String> page = screen(detail, "杭州市西湖区龙井路");
		assertTrue(page.toString(), page.contains("人气 320"));
		assertTrue(page.toString(), page.contains("茶香古村"));

		// Opens the resource tabs page for the village.
		detail.findViewById(R.id.looking).performClick();
		Intent forTabs = shadowOf(detail).getNextStartedActivity();
		VillageDetailsMoreActivity tabs = open(VillageDetailsMoreActivity.class, forTabs);
		assertTrue(screen(tabs, "十八棵御茶").contains("龙井村"));
		tabs.findViewById(R.id.specialty).performClick();
		screen(tabs, "西湖龙井茶");
		tabs.findViewById(R.id.apexim).performClick();
		List<String> food = screen(tabs, "龙井虾仁");
		assertTrue(food.toString(), food.contains("梅家坞村"));
		// Switching tab replaces what is on screen, so the specialty shown earlier is no longer
		// visible.
		assertFalse(food.toString(), food.contains("西湖龙井茶"));
		// shown is needed because each tab holds a list with this id and only the current one is
		// visible.
		AdapterView<?> rows = (AdapterView<?>) shown(tabs.getWindow().getDecorView(), R.id.id_recyclerview);
		rows.performItemClick(null, 0, 0);
		Intent forResource = shadowOf(tabs).getNextStartedActivity();
		assertEquals(ResourceDetailActivity_.class.getName(), forResource.getComponent().getClassName());
		// Row 0 of the current tab opens the detail page for resource 205.
		assertEquals(205L, forResource.getLongExtra("RESOURCE_ID", 0));

		tabs.findViewById(R.id.stay).performClick();
		screen(tabs, "商品不足？我要供货 >");

		// The collect button is tried only after a login, and the page is then reopened.
		login();
		detail = open(VillageDetailsActivity.class, intent);
		screen(detail, "杭州市西湖区龙井路");
		final View thumb = detail.findViewById(R.id.thumb);
		assertFalse(thumb.isSelected());
		thumb.performClick();
		waitUntil(thumb::isSelected);
		List<JSONObject> collects = backend.rows("collects");
		JSONObject collect = collects.get(collects.size() - 1);
		// The new collect row must hold userId 1, type 3 and targetId 101, joined into one string
		// for a single compare.
		assertEquals("{1, 3, 101}", "{" + collect.get("userId") + ", " + collect.get("type") + ", " + collect.get("targetId") + "}");
		// A freshly opened page must read the collected state back and show the button selected.
		VillageDetailsActivity later = open(VillageDetailsActivity.class, intent);
		final View laterThumb = later.findViewById(R.id.thumb);
		waitUntil(laterThumb::isSelected);
		assertTrue(laterThumb.isSelected());
	}

	/** Picks a photo for the upload grid inside the layout with this id, as the photo picker answers. */
	static void pickPhoto(Activity activity, int layoutId) throws Exception {
		ViewGroup layout = (ViewGroup) activity.findViewById(layoutId);
		// The upload grid is the last child of the given layout.
		pickPhoto(activity, (AdapterView<?>) layout.getChildAt(layout.getChildCount() - 1));
	}

	/** Picks a photo for the upload grid, as the photo picker answers. */
	public static void pickPhoto(Activity activity, final AdapterView<?> grid) throws Exception {
		// The count before picking is kept, so the wait below can tell when the upload has added a
		// picture.
		final int pictures = grid.getAdapter().getCount();
		// Clicking item 0 must start the photo picker for a result.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent forPhoto = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SelectPhotoActivity.class.getName(), forPhoto.getComponent().getClassName());
		// A five-byte temp file is written and returned as the picked photo, its path passed in
		// the data extra as a list of strings.
		File photo = File.createTempFile("cover", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
		out.close();
		ArrayList<String> photos = new ArrayList<String>();
		photos.add(photo.getAbsolutePath());
		shadowOf(activity).receiveResult(forPhoto, Activity.RESULT_OK, new Intent().putExtra("data", photos));
		waitUntil(() -> grid.getAdapter().getCount() > pictures);// uploaded to the stand-in's file store
	}

	@Test
	public void addAVillageWithItsDescriptionAndCoverIsStoredForReview() throws Exception {
		login();
		final VillageAddActivity add = open(VillageAddActivity.class, null);
		ShadowDialog.getLatestDialog().dismiss();// the instructions
		type(add, R.id.ed_province, "浙江省");
		type(add, R.id.ed_city, "杭州市");
		type(add, R.id.ed_add, "西湖区转塘街道");
		type(add, R.id.ed_vallageName, "上城埭村");
		type(add, R.id.ed_title, "茶园人家");
		// The abstract field is not typed into; clicking it opens the detail writer for a result.
		add.findViewById(R.id.ed_abstract).performClick();
		Intent forDetail = shadowOf(add).getNextStartedActivityForResult().intent;
		WriteDetailActivity_ write = open(WriteDetailActivity_.class, forDetail);
		type(write, R.id.detail_content, "满山茶园的小村。");
		write.findViewById(R.id.tv_submit).performClick();
		assertTrue(write.isFinishing());
		shadowOf(add).receiveResult(forDetail, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
		// The writer's result must fill the abstract field.
		assertEquals("满山茶园的小村。", ((EditText) add.findViewById(R.id.ed_abstract)).getText().toString());
		pickPhoto(add, R.id.ll_addImages);

		add.findViewById(R.id.bt_present).performClick();
		confirm();
		waitUntil(add::isFinishing);
		assertEquals("资料已提交,感谢您对美聚的支持", ShadowToast.getTextOfLatestToast());
		// The newest ugcs row is the submission, and its description is kept under breif as an
		// array of objects holding val.
		JSONObject ugc = backend.rows("ugcs").get(backend.rows("ugcs").size() - 1);
		assertEquals(1, ugc.getIntValue("type"));
		assertEquals(1, ugc.getLongValue("userId"));
		JSONObject contents = ugc.getJSONObject("contents");
		assertEquals("上城埭村", contents.getString("name"));
		assertEquals("茶园人家", contents.getString("secondName"));
		assertEquals("满山茶园的小村。", contents.getJSONArray("breif").getJSONObject(0).getString("val"));
		// A non-empty icon shows that the uploaded cover was attached before the submit.
		assertFalse(contents.getString("icon").isEmpty());
	}

	@Test
	public void aVillageWithoutANameIsRefusedByTheFormAndTheBackend() throws Exception {
		login();
		// The row count is taken first, to prove later that nothing was stored.
		int stored = backend.rows("ugcs").size();
		VillageAddActivity add = open(VillageAddActivity.class, null);
		type(add, R.id.ed_province, "浙江省");
		type(add, R.id.ed_city, "杭州市");
		type(add, R.id.ed_add, "西湖区转塘街道");
		add.findViewById(R.id.bt_present).performClick();
		// The form checks the name itself, shows the toast and stays open.
		assertEquals("请输入村名", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		// The same request is then sent directly with a blank name, to show that the backend
		// refuses it as well.
		JSONObject contents = new JSONObject();
		contents.put("provinceName", "浙江省");
		contents.put("cityName", "杭州市");
		contents.put("name", " ");
		contents.put("icon", "f1");
		// A one-slot array lets the anonymous listener hand the error back to the waiting test.
		final JSONObject[] answer = new JSONObject[1];
		JSONObject param = new JSONObject();
		param.put("type", 1);
		param.put("contents", contents);
		new com.evvenor.app.utils.net.RequestTask(add).invoke("UgcAction.saveUgcInfo", param, new com.evvenor.app.utils.net.RequestListener() {
			@Override
			public void execute(com.evvenor.app.utils.net.TaskData taskData) {
			}

			@Override
			public void onFailure(String error) {
				answer[0] = new JSONObject();
				answer[0].put("error", error);
			}
		});
		waitUntil(() -> answer[0] != null);
		assertEquals("请输入村名", answer[0].getString("error"));
		assertEquals(stored, backend.rows("ugcs").size());
	}

	@Test
	public void supplyApplicationNeedsTheSmsCodeSentToTheMobile() throws Exception {
		login();
		// COMMODITY_TYPE 3 must start the page with the practical checkbox ticked.
		final SupplyActivity supply = open(SupplyActivity.class, new Intent().putExtra("COMMODITY_TYPE", 3));
		assertTrue(((android.widget.CheckBox) supply.findViewById(R.id.star_practical_checkbox)).isChecked());
		type(supply, R.id.name_edittext, "王小二");
		type(supply, R.id.phone_numberbet_edittext, "13900000077");
		// A code that was never sent is rejected, and the page stays open.
		type(supply, R.id.verification_edittext, "000000");
		supply.findViewById(R.id.present_button).performClick();
		confirm();
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(supply.isFinishing());

		supply.findViewById(R.id.resend_button).performClick();
		// Resend makes the backend record a code for this mobile, which is read back and typed in.
		waitUntil(() -> backend.smsCode("13900000077") != null);
		type(supply, R.id.verification_edittext, backend.smsCode("13900000077"));
		pause();// RequestTask drops the same action asked again within 500 ms
		supply.findViewById(R.id.present_button).performClick();
		confirm();
		waitUntil(supply::isFinishing);
		assertEquals("您的供货申请已提交，请耐心等待工作人员联系", ShadowToast.getTextOfLatestToast());
		JSONObject ugc = backend.rows("ugcs").get(backend.rows("ugcs").size() - 1);
		// The accepted application is stored as ugc type 5, with the mobile and a non-empty type
		// name.
		assertEquals(5, ugc.getIntValue("type"));
		assertEquals("13900000077", ugc.getJSONObject("contents").getString("mobile"));
		assertTrue(ugc.getJSONObject("contents").getString("typeName").length() > 0);
	}

	@Test
	public void completeAVillagesResourcesFromItsSpecialtyTab() throws Exception {
		login();
		// The extras give resource type 4, village 101 and a title, and the page heading is built
		// from that title.
		Intent intent = new Intent().putExtra("RESOURCE_TYPE", 4).putExtra("VILLAGE_ID", 101L)
				.putExtra("TITLE_NAME", "龙井村").putExtra("SKIP_TYPE", "VillageResourListActivity");
		final PerfectResourceActivity perfect = open(PerfectResourceActivity.class, intent);
		assertTrue(screen(perfect, "完善龙井村资料").contains("完善龙井村资料"));
		type(perfect, R.id.id_perfect_resource_et_title, "龙井虾仁");
		perfect.findViewById(R.id.ids_perfect_resource_et_abstract).performClick();
		Intent forDetail = shadowOf(perfect).getNextStartedActivityForResult().intent;
		WriteDetailActivity_ write = open(WriteDetailActivity_.class, forDetail);
		type(write, R.id.detail_content, "用新茶炒的河虾仁。");
		write.findViewById(R.id.tv_submit).performClick();
		shadowOf(perfect).receiveResult(forDetail, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
		pickPhoto(perfect, R.id.ids_perfect_resource_pic);
		perfect.findViewById(R.id.id_perfect_resource_submit).performClick();
		confirm();
		waitUntil(perfect::isFinishing);
		assertEquals("补充资料已提交,感谢您对美聚的支持", ShadowToast.getTextOfLatestToast());
		JSONObject ugc = backend.rows("ugcs").get(backend.rows("ugcs").size() - 1);
		assertEquals(3, ugc.getIntValue("type"));
		// The ugc row has type 3, while its contents keep resource type 4 and village 101 from the
		// intent.
		assertEquals(4, ugc.getJSONObject("contents").getIntValue("type"));
		assertEquals(101, ugc.getJSONObject("contents").getLongValue("villageId"));
		assertEquals("龙井虾仁", ugc.getJSONObject("contents").getString("name"));
	}

	@Test
	public void shareAndTheMapDoNothingOnAVillageThatIsGone() throws Exception {
		// Village 999 is not in the fixtures, so loading it ends in the toast below.
		VillageDetailsActivity detail = open(VillageDetailsActivity.class, new Intent().putExtra("VILLAGE_ID", 999L).putExtra("CITY_ID", 11L));
		waitUntil(() -> "村落不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("村落不存在", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.share).performClick();
		detail.findViewById(R.id.mapBtn).performClick();
		// With no village loaded, share and map start no activity, and the page stays open.
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
		assertFalse(detail.isFinishing());
	}
}
