/*
 * Robolectric tests that log in as the boss or a salesman, open the visit-history function and
 * drive its list, filter, add-visit form and detail screens. Each test acts through the base
 * class's UI helpers, then checks two things: what a screen shows, and what the app sent. The sent
 * requests are read back by key, usually as the JSON in their "data" form field. The helpers share
 * the main field, which openList sets, so openList must run before top, pickSalesman or takePhoto.
 * The add-visit test also registers MediaScanner under the media store authority before it takes
 * photos.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.mitano.bida.cliu.wallpaperstore.AppTestSupport;
import com.mitano.bida.cliu.wallpaperstore.BIDAMainActivity;
import com.mitano.bida.cliu.wallpaperstore.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** Visit list, filter, add visit, visit detail with comments (data: visits.json). */
@RunWith(RobolectricTestRunner.class)
public class VisitTest extends AppTestSupport
{
	/**
	 * Request keys for the list query and for saving a new visit; count and lastData look requests
	 * up by them.
	 */
	private static final String LIST = "salesMan/findVisitRecords";
	private static final String ADD = "salesMan/addVisitRecord";

	/**
	 * The same for every test in this class; no test here swaps the replies.
	 */
	@Override
	protected String data() throws Exception
	{
		return sampleWith("visits.json");
	}

	/**
	 * Run date in the list query's yyyy-MM-dd form. The summary line shows the same date with
	 * dots, e.g. 2024-05-20 becomes 2024.05.20.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/**
	 * Activity of the current test, set by openList. The top, pickSalesman and takePhoto helpers
	 * read it, so they need openList first.
	 */
	private BIDAMainActivity main;

	// ---- helpers ----

	private Fragment openList(String user, String password) throws Exception
	{
		// Stores the logged-in activity in main before opening, so later helpers act on the same
		// activity.
		main = loginAs(user, password);
		Fragment list = openFunction(main, R.id.ico_function_visit_history);
		// Fails the test at once if the visit-history icon opened some other screen.
		assertTrue(list instanceof VisitListV5);
		return list;
	}

	private Fragment top() throws Exception
	{
		return topFragment(main);
	}

	/**
	 * Needs the fragment's view to exist: getView() is null until the fragment has created it, and
	 * the call would then throw a NullPointerException.
	 */
	private static View view(Fragment f, int id)
	{
		return f.getView().findViewById(id);
	}

	/** The "data" form field of the last request to key. */
	private JSONObject lastData(String key) throws Exception
	{
		// Goes through last(key), so after paging it reflects the newest request to that key, as
		// the pageNum checks 1, 2 and 3 rely on.
		return new JSONObject(last(key).get("data"));
	}

	private static void pickTime(int hour, int minute) throws Exception
	{
		// Casts whatever dialog was shown last, so call this straight after the tap that opens the
		// time picker; any other dialog gives a ClassCastException.
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		// The positive button delivers the time just set to the dialog's listener; updateTime
		// alone changes only what the picker shows.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
	}

	/** Taps a row of the customer picker dialog. */
	private static void pickCustomer(int row) throws Exception
	{
		Dialog d = ShadowDialog.getLatestDialog();
		// The picker's list is the first child of the dialog's content view. In this data, row 0
		// is 东方墙纸店 (C1) and row 1 is 西城装饰 (C2).
		clickRow((ListView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0), row);
	}

	/** Taps row `row` of the salesman picker and confirms. */
	private Fragment pickSalesman(int row) throws Exception
	{
		// Valid only while the salesman picker is on top. Row 1 is 赵销售, whose id 1004 the later
		// queries and visits carry.
		Fragment picker = top();
		assertTrue(picker instanceof VisitSalesManselectFragment);
		((ViewGroup) view(picker, R.id.ll_filter_salesman_container)).getChildAt(row).performClick();
		// The header's right button confirms the choice; callers expect the screen that opened the
		// picker to be back on top.
		return tap(picker, R.id.btn_nav_header_right);
	}

	/**
	 * Stands in for the platform's media scanner: for an app targeting SDK 23 the platform passes a
	 * camera's file output through it; it keeps the file's Uri.
	 */
	public static class MediaScanner extends ContentProvider
	{
		@Override
		public Bundle call(String method, String path, Bundle extras)
		{
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * Returning true tells the platform the provider loaded; there is nothing to set up.
		 */
		@Override
		public boolean onCreate()
		{
			return true;
		}

		/**
		 * This and the remaining operations return null or 0, so a query, insert, delete or update
		 * against this provider finds and changes nothing.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			return null;
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}

	/** Taps the grid's last cell and answers the camera with a picture of the given bytes. */
	private void takePhoto(GridView grid, byte[] picture) throws Exception
	{
		// The last cell is the one that starts the camera. With two photos taken the grid holds
		// three cells, so last is 2.
		int last = grid.getAdapter().getCount() - 1;
		// The cell view is built fresh from the adapter rather than taken from the laid-out grid,
		// and its position doubles as the item id.
		grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
		// Takes the next activity main started for a result and checks that it is an image
		// capture, so the tap must have launched the camera.
		ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The picture is written where the form's own intent asked, under EXTRA_OUTPUT, so the
		// form has to read it from that file.
		File file = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The directory may not exist in the test file system, and Files.write fails when the
		// parent is missing.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), picture);
		// The result carries RESULT_OK with an empty Intent: no picture data comes back in it,
		// only the file written above.
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		waitFor(() -> true);
	}

	// ---- main paths ----

	@Test
	public void listShowsTodaysVisitsTenAPageAndPagesOnPullUp() throws Exception
	{
		Fragment list = openList(BOSS, BOSS_PASSWORD);
		// The first load asks for today only, page 1, with 10 rows a page.
		JSONObject query = lastData(LIST);
		assertEquals(today, query.getString("startDate"));
		assertEquals(today, query.getString("endDate"));
		assertEquals(1, query.getInt("pageNum"));
		assertEquals(10, query.getInt("pageSize"));
		String dotted = today.replace('-', '.');
		// The summary shows the range as start-end with dotted dates, e.g. 2024.05.20-2024.05.20.
		assertEquals(dotted + "-" + dotted, text(list, R.id.tv_search_content));
		ListView rows = list(list, R.id.pull_refresh_list);
		assertEquals(11, rows.getAdapter().getCount()); // the refresh header + 10 rows
		assertTrue(texts(rows).containsAll(Arrays.asList("客户01", "李销售", "拜访内容10")));

		// Leaves a failed pull-up behind, so the next pull-up has to ask for page 2 again rather
		// than page 3.
		failPullUp(list, R.id.pull_refresh_list, LIST);
		pull(list, R.id.pull_refresh_list, true);
		waitFor(() -> true);
		// Page 2 is asked for once more after the failure and brings the remaining 2 visits, so
		// the count goes from 11 to 13.
		assertEquals(2, lastData(LIST).getInt("pageNum"));
		assertEquals(13, rows.getAdapter().getCount());
		assertTrue(texts(rows).contains("客户12"));

		pull(list, R.id.pull_refresh_list, true);
		waitFor(() -> true);
		// Page 3 comes back empty: a toast reports that everything has been fetched, and the row
		// count stays at 13.
		assertEquals(3, lastData(LIST).getInt("pageNum"));
		assertEquals("已获取到所有数据！", latestToast());
		assertEquals(13, rows.getAdapter().getCount());
	}

	@Test
	public void filterHandsTheListEveryConditionAndGoesBack() throws Exception
	{
		Fragment list = openList(BOSS, BOSS_PASSWORD);
		// Pages in the second page first, so the reload after filtering can be seen to replace
		// those rows.
		pull(list, R.id.pull_refresh_list, true);
		waitFor(() -> true);
		assertEquals(13, list(list, R.id.pull_refresh_list).getAdapter().getCount());
		// Adds a failed pull-up as well, before the filter opens.
		failPullUp(list, R.id.pull_refresh_list, LIST);
		Fragment filter = tap(list, R.id.btn_nav_header_right);
		assertTrue(filter instanceof VisitFilterFragment);
		// Opening the filter loads the provinces once.
		assertEquals(1, count("dict/findProvinces"));

		view(filter, R.id.filter_start_date_container).performClick();
		// pickDate takes a 1-based month: 2024, 5, 1 arrives as startDate 2024-05-01.
		pickDate(2024, 5, 1);
		tap(filter, R.id.ll_filter_salesman_container);
		assertEquals(1, count("salesMan/findBizMans"));
		assertEquals(filter, pickSalesman(1));
		assertEquals("赵销售", text(filter, R.id.tv_filter_salesman));
		tap(filter, R.id.btn_select_customer);
		pickCustomer(0);
		assertEquals("东方墙纸店", text(filter, R.id.tv_filter_customer));
		tap(filter, R.id.ll_filter_area_province_container);
		pick(1);
		// Province row 1 is 江苏 with id P1. Picking it loads that province's cities, where row 2 is
		// 苏州 with id C12.
		assertEquals("P1", new JSONObject(nth("dict/findCities", 1).get("data")).getString("provinceId"));
		tap(filter, R.id.ll_filter_area_city_container);
		pick(2);

		assertEquals(list, tap(filter, R.id.btn_nav_header_right));
		// The summary joins the dates, salesman, customer, province and city with commas, in that
		// order.
		assertEquals("2024.05.01-" + today.replace('-', '.') + ",赵销售,东方墙纸店,江苏,苏州",
				text(list, R.id.tv_search_content));
		JSONObject query = lastData(LIST);
		assertEquals("2024-05-01", query.getString("startDate"));
		assertEquals(today, query.getString("endDate"));
		assertEquals("1004", query.getString("bizManId"));
		assertEquals("C1", query.getString("customerId"));
		assertEquals("东方墙纸店", query.getString("customerName"));
		assertEquals("P1", query.getString("province"));
		assertEquals("C12", query.getString("city"));
		assertEquals(1, query.getInt("pageNum"));
		// The pickers' index fields stay on the screen and are not sent with the query.
		assertFalse(query.has("type_province_INDEX") || query.has("type_city_INDEX"));
		// The filtered list replaces the rows paged in before, after a failed pull-up too: the refresh
		// header + page 1.
		assertEquals(11, list(list, R.id.pull_refresh_list).getAdapter().getCount());

		// Opened again, the filter shows the chosen salesman, customer, province and city, and confirmed
		// unchanged it keeps every condition.
		filter = tap(list, R.id.btn_nav_header_right);
		assertEquals("赵销售", text(filter, R.id.tv_filter_salesman));
		assertEquals("东方墙纸店", text(filter, R.id.tv_filter_customer));
		assertEquals("江苏", text(filter, R.id.tv_filter_province));
		assertEquals("苏州", text(filter, R.id.tv_filter_city));
		assertEquals(list, tap(filter, R.id.btn_nav_header_right));
		// Confirming an unchanged filter resends exactly the same query, page number included.
		assertEquals(query.toString(), lastData(LIST).toString());
	}

	@Test
	public void filterRefusesStartAfterEndAndSendsATypedCustomerByNameOnly() throws Exception
	{
		Fragment list = openList(SALESMAN, SALESMAN_PASSWORD);
		Fragment filter = tap(list, R.id.btn_nav_header_right);
		type(filter, R.id.tv_filter_customer, "手填客户");
		view(filter, R.id.filter_start_date_container).performClick();
		// A start in 2099 lies after the end date, which is today.
		pickDate(2099, 1, 1);
		assertEquals(filter, tap(filter, R.id.btn_nav_header_right));
		// The filter stays on top with the error toast, and count(LIST) stays at 1, which is only
		// the opening load.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.prompt_msg_error), latestToast());
		assertEquals(1, count(LIST));

		view(filter, R.id.filter_start_date_container).performClick();
		pickDate(2024, 5, 1);
		assertEquals(list, tap(filter, R.id.btn_nav_header_right));
		// No salesman or area chosen: the summary holds no empty or "null" pieces.
		assertEquals("2024.05.01-" + today.replace('-', '.') + ",手填客户", text(list, R.id.tv_search_content));
		JSONObject query = lastData(LIST);
		assertEquals("手填客户", query.getString("customerName"));
		// A typed customer goes as customerName with no customerId. Conditions that were not
		// chosen are left out of the query rather than sent empty.
		assertFalse(query.has("customerId") || query.has("bizManId") || query.has("province") || query.has("city"));
	}

	@Test
	public void addVisitSendsTheFormWithLocationAndPhotosAndRefreshesTheList() throws Exception
	{
		// Granted up front so the add form can read the location without asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Fragment list = openList(SALESMAN, SALESMAN_PASSWORD);
		LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(118.78);
		here.setLatitude(32.04);
		// The same fix on every provider, so whichever one the form reads yields these
		// coordinates.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
				LocationManager.PASSIVE_PROVIDER })
		{
			shadowOf(locations).setLastKnownLocation(provider, here);
		}

		// Registered under the media store authority before the form takes any photo.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);

		Fragment form = tap(list, R.id.btn_nav_header_right2);
		assertTrue(form instanceof VisitAddFragment);
		// A salesman's form hides the salesman row, and the visit goes under his own id, 1002.
		assertEquals(View.GONE, view(form, R.id.ll_filter_salesman_container).getVisibility());
		// Longitude comes first, then latitude, each with six decimals: 118.78 shows as
		// 118.780000.
		assertEquals("118.780000,32.040000", text(form, R.id.tv_visit_gps_locate));
		tap(form, R.id.btn_select_customer);
		pickCustomer(1);
		view(form, R.id.ll_date_container).performClick();
		pickDate(2024, 5, 20);
		view(form, R.id.ll_time_container).performClick();
		pickTime(9, 30);
		type(form, R.id.et_mark, "介绍新品");
		GridView grid = (GridView) view(form, R.id.gv_visit_photos);
		// The pictures have different lengths, so the decoded attachment shows which one survived.
		byte[] first = { 1, 2, 3 }, second = { 4, 5, 6, 7 };
		takePhoto(grid, first);
		takePhoto(grid, second);
		// Two photos plus the camera cell.
		assertEquals(3, grid.getAdapter().getCount());
		// Removing cell 0 drops the first photo, so only the second one is sent.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_item_clean).performClick();
		assertEquals(2, grid.getAdapter().getCount());

		assertEquals(list, tap(form, R.id.btn_nav_header_right2));
		assertEquals("拜访记录已保存", latestToast());
		// Saving returns to the list and reloads it, which is the second request to LIST.
		assertEquals(2, count(LIST));
		JSONObject visit = lastData(ADD);
		assertEquals("C2", visit.getString("customerId"));
		assertEquals("西城装饰", visit.getString("customerName"));
		assertEquals("1002", visit.getString("bizManId"));
		// Date and time are joined as yyyy-MM-dd HH:mm with the hour padded, so 9:30 becomes
		// 09:30.
		assertEquals("2024-05-20 09:30", visit.getString("visitDate"));
		assertEquals("118.780000,32.040000", visit.getString("visitAddress"));
		assertEquals(118.78, visit.getDouble("longitude"), 1e-9);
		assertEquals(32.04, visit.getDouble("latitude"), 1e-9);
		assertEquals("介绍新品", visit.getString("visitContent"));
		assertEquals(1, visit.getJSONArray("attachments").length());
		// Each attachment is a photo's bytes in Base64.
		assertArrayEquals(second, Base64.decode(visit.getJSONArray("attachments").getString(0), Base64.DEFAULT));
	}

	@Test
	public void addFormPromptsForEachMissingFieldInTurn() throws Exception
	{
		Fragment list = openList(BOSS, BOSS_PASSWORD);
		Fragment form = tap(list, R.id.btn_nav_header_right2);
		// The boss sees the salesman row and must pick someone.
		assertEquals(View.VISIBLE, view(form, R.id.ll_filter_salesman_container).getVisibility());

		// Each save with a field missing names the first missing field, in the order salesman,
		// date, time, content. No customer has been picked, yet none of these prompts asks for
		// one.
		tap(form, R.id.btn_nav_header_right2);
		assertEquals("请选择业务员", latestToast());
		tap(form, R.id.ll_filter_salesman_container);
		pickSalesman(1);
		tap(form, R.id.btn_nav_header_right2);
		assertEquals("请填写日期", latestToast());
		view(form, R.id.ll_date_container).performClick();
		pickDate(2024, 5, 20);
		tap(form, R.id.btn_nav_header_right2);
		assertEquals("请填写时间", latestToast());
		view(form, R.id.ll_time_container).performClick();
		// 14:05 checks that the minutes are padded to two digits.
		pickTime(14, 5);
		tap(form, R.id.btn_nav_header_right2);
		assertEquals("拜访内容不能为空", latestToast());
		assertEquals(form, top());
		// No visit was sent while fields were missing.
		assertEquals(0, count(ADD));

		// A typed customer is sent by name only; the boss's visit is the picked salesman's.
		type(form, R.id.tv_filter_customer, "新客户");
		type(form, R.id.et_mark, "初次拜访");
		assertEquals(list, tap(form, R.id.btn_nav_header_right2));
		JSONObject visit = lastData(ADD);
		assertEquals("新客户", visit.getString("customerName"));
		assertFalse(visit.has("customerId"));
		assertEquals("1004", visit.getString("bizManId"));
		assertEquals("2024-05-20 14:05", visit.getString("visitDate"));
	}

	@Test
	public void detailShowsRecordPhotosAndCommentsAndTakesAComment() throws Exception
	{
		Fragment list = openList(BOSS, BOSS_PASSWORD);
		// Position 0 is the refresh header, so position 1 is the first visit, V01.
		clickRow(list(list, R.id.pull_refresh_list), 1);
		Fragment detail = top();
		assertTrue(detail instanceof VisitDetailFragment);
		assertEquals("V01", lastData("salesMan/findVisitRecordDetail").getString("visitId"));
		assertTrue(texts(detail.getView()).containsAll(Arrays.asList(
				"客户01", "李销售", "示例市建设路 8 号", "介绍春季新款", "王建国", "跟进报价")));

		// The record and its photos are the comment list's header row.
		ListView comments = (ListView) view(detail, R.id.lv_visit_comments);
		// A fresh view of the header row, built without a recycled view, holds one child per
		// photo.
		ViewGroup photos = (ViewGroup) comments.getAdapter().getView(0, null, comments).findViewById(R.id.ll_visit_photos);
		assertEquals(2, photos.getChildCount());
		// Tapping the second photo opens the pager on that photo, index 1 of 2.
		photos.getChildAt(1).performClick();
		Fragment pager = top();
		assertTrue(pager instanceof ViewPhotoPagerFragment);
		ViewPager pages = (ViewPager) view(pager, R.id.vp_photos);
		assertEquals(2, pages.getAdapter().getCount());
		assertEquals(1, pages.getCurrentItem());
		// Back leaves the pager and shows the detail again.
		main.onBackPressed();
		assertEquals(detail, top());

		Fragment write = tap(detail, R.id.btn_nav_header_right2);
		assertTrue(write instanceof VisitDetailCommentAddFragment);
		type(write, R.id.visit_detail_comment_content, "好的");
		// Confirming returns to the detail with a success toast.
		assertEquals(detail, tap(write, R.id.btn_nav_header_right));
		assertEquals("添加评论成功", latestToast());
		JSONObject comment = lastData("salesMan/addVisitRecordComment");
		assertEquals("V01", comment.getString("visitId"));
		assertEquals("王建国", comment.getString("commentator"));
		assertEquals("好的", comment.getString("commentContent"));
		// The detail is fetched again after the comment is added, making two requests in all.
		assertEquals(2, count("salesMan/findVisitRecordDetail"));
	}
}
