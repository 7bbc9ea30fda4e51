/*
 * Drives the store scan flow with the replies in store.json. A QR code of a store id is drawn into
 * a camera preview frame and handed to the scanner, which queries the store and shows its info.
 * From there a review either approves the store as a new customer, or goes through a customer
 * filter, list and detail to approve it against an existing customer. After approval the info
 * shows the store as reviewed with both buttons disabled. Screens change asynchronously, so the
 * helpers wait with waitFor and top until the expected fragment or text appears, and requests are
 * read back with last, count and answered.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mitano.bida.cliu.wallpaperstore.AppTestSupport;
import com.mitano.bida.cliu.wallpaperstore.BIDAMainActivity;
import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomNumberPickerDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/** Scan a store's code -> store info -> review it as a new customer or relate it to an existing one. */
@RunWith(RobolectricTestRunner.class)
public class StoreScanTest extends AppTestSupport
{
	/**
	 * Holds the running test's name, which data() reads to change replies for two tests.
	 */
	@Rule
	public TestName test = new TestName();

	private BIDAMainActivity main;

	/** store.json; some tests change a reply first. */
	@Override
	protected String data() throws Exception
	{
		JsonObject data = JsonParser.parseString(sampleWith("store.json")).getAsJsonObject();
		JsonObject replies = data.getAsJsonObject("replies");
		// An ACTIVE status makes the store open as already reviewed.
		if (test.getMethodName().equals("activeStoreShowsReviewedWithItsButtonsOff"))
		{
			replies.getAsJsonObject("api-store-mobile/queryStore").getAsJsonObject("data").addProperty("status", "ACTIVE");
		}
		if (test.getMethodName().equals("refusedReviewIsShownAndLeavesTheStoreUnreviewed"))
		{
			// Replaces the approve reply with a failure carrying a message, so the review is
			// refused.
			replies.add("api-store-mobile/approve", JsonParser.parseString("{\"success\":false,\"msgstr\":\"门店已被其他业务员审核\"}"));
		}
		return data.toString();
	}

	// ---- main paths ----

	@Test
	public void scanningAStoreCodeOpensThatStoresInfo() throws Exception
	{
		main = loginAs(BOSS, BOSS_PASSWORD);
		// The scanned text becomes storeId, and trader and salesman ids are sent with it.
		scan((RichScanFragment) openFunction(main, R.id.img_main_trader_rich_scan), "S1001");
		Map<String, String> sent = last("api-store-mobile/queryStore");
		assertEquals("S1001", sent.get("storeId"));
		assertEquals("T001", sent.get("traderId"));
		assertEquals("E1001", sent.get("salesManId"));
	}

	@Test
	public void storeInfoShowsTheStoreAndAddingItAsCustomerReviewsIt() throws Exception
	{
		// Each field of the info view must show the sample store, with its status unreviewed.
		View info = openStore("S1001");
		assertEquals(Arrays.asList("青松墙纸店", "赵青松", "13900000009", "示例市解放路 12 号", "红星建材市场", "示例省", "示例市",
				"东城区", "0571-00000009", "未审核"),
				Arrays.asList(text(info, R.id.storeName), text(info, R.id.contacts), text(info, R.id.mobile),
						text(info, R.id.storeAddress), text(info, R.id.buildingMarket), text(info, R.id.province),
						text(info, R.id.city), text(info, R.id.county), text(info, R.id.tel), text(info, R.id.status)));

		// A refused review leaves both buttons working, so it can be tried again.
		JsonElement approve = replies().remove("api-store-mobile/approve");
		// With no approve reply the first tap gets no approval, and both buttons must still be
		// enabled afterwards.
		info.findViewById(R.id.add_customer).performClick();
		answered("api-store-mobile/approve", 1);
		assertTrue(info.findViewById(R.id.add_customer).isEnabled() && info.findViewById(R.id.relate_old_customer).isEnabled());
		// Putting the saved reply back lets the second tap succeed.
		replies().add("api-store-mobile/approve", approve);

		info.findViewById(R.id.add_customer).performClick();
		// The status turns reviewed once approve succeeds; the request sends the salesman id under
		// erpId.
		waitFor(() -> "已审核".equals(text(info, R.id.status)));
		Map<String, String> sent = last("api-store-mobile/approve");
		assertEquals("S1001", sent.get("storeId"));
		assertEquals("T001", sent.get("traderId"));
		assertEquals("E1001", sent.get("erpId"));
		assertEquals("审核成功", latestToast());
		assertButtonsOff(info);
	}

	@Test
	public void relatingToAnExistingCustomerReviewsTheStore() throws Exception
	{
		View info = openStore("S1001");
		info.findViewById(R.id.relate_old_customer).performClick();
		// The filter opens filled from the store: the contact appears as both contact and short
		// name, and the store's mobile appears as the phone.
		View filter = top(StoreCustomerFilter.class).getView();
		assertEquals("赵青松", text(filter, R.id.tv_contact));
		assertEquals("赵青松", text(filter, R.id.tv_filter_shortname));
		assertEquals("13900000009", text(filter, R.id.tv_contact_phone));
		// Area picks go province, city, county, because each list needs its parent picked first;
		// county index 1 is the second county.
		pick(filter, R.id.ll_filter_area_province_container, 0);
		pick(filter, R.id.ll_filter_area_city_container, 0);
		pick(filter, R.id.ll_filter_area_county_container, 1);
		assertEquals(Arrays.asList("示例省", "示例市", "西城区"), Arrays.asList(text(filter, R.id.tv_filter_province),
				text(filter, R.id.tv_filter_city), text(filter, R.id.tv_filter_county)));
		filter.findViewById(R.id.filter_create_date_container).performClick();
		pickDate(2024, 5, 18);
		// The date appears only after the picker closes, so the test waits for it.
		waitFor(() -> "2024-05-18".equals(text(filter, R.id.tv_filter_create_date)));
		filter.findViewById(R.id.btn_nav_header_right).performClick();

		ListView list = customerList();
		JsonObject sent = JsonParser.parseString(last("customer/findCustomers").get("data")).getAsJsonObject();
		// The request is compared as whole JSON, so no extra key may be sent. Here pageNum is a
		// number, pageSize a string, and the areas go as ids.
		assertEquals(JsonParser.parseString("{\"pageNum\":1,\"pageSize\":\"10\",\"shortName\":\"赵青松\",\"contactPhone\":\"13900000009\","
				+ "\"contact\":\"赵青松\",\"createTime\":\"2024-05-18\",\"province\":\"P1\",\"city\":\"C1\",\"town\":\"T2\"}"), sent);
		assertTrue(texts(list).containsAll(Arrays.asList("青松", "C0001", "赵青松", "13900000009", "解放路 12 号")));

		clickRow(list, 1);
		View detail = top(StoreCustomerDetailFragment.class).getView();
		waitFor(() -> "青松墙纸行".equals(text(detail, R.id.et_name)));
		// The detail asks for customer info with exactly the id of row 1.
		assertEquals("{\"customerId\":\"K01\"}", last("customer/findCustomerInfo").get("data"));
		assertEquals(Arrays.asList("C0001", "0571-00000009", "老客户", "零售", "东城区", ""),
				Arrays.asList(text(detail, R.id.et_no), text(detail, R.id.et_tel_no), text(detail, R.id.et_mark),
						text(detail, R.id.et_sale_type), text(detail, R.id.tv_filter_county), text(detail, R.id.et_credit_amount)));

		// The detail's right header button approves the store against this customer, and the app
		// then returns to the store info.
		detail.findViewById(R.id.btn_nav_header_right).performClick();
		waitForRequest("api-store-mobile/approve");
		Map<String, String> approve = last("api-store-mobile/approve");
		assertEquals(Arrays.asList("S1001", "K01", "T001", "E1001"), Arrays.asList(approve.get("storeId"),
				approve.get("customerId"), approve.get("traderId"), approve.get("erpId")));
		View back = top(StoreInfoFragment.class).getView();
		waitFor(() -> "已审核".equals(text(back, R.id.status)));
		assertButtonsOff(back);
	}

	// ---- edge cases and error paths ----

	@Test
	public void backFromStoreInfoTheScannerScansAgain() throws Exception
	{
		main = loginAs(BOSS, BOSS_PASSWORD);
		RichScanFragment scanner = (RichScanFragment) openFunction(main, R.id.img_main_trader_rich_scan);
		scan(scanner, "S1001");
		// Showing the info hides the scanner without removing it, so going back finds the same
		// instance, which can decode again.
		assertTrue(scanner.isHidden());
		top(StoreInfoFragment.class).getView().findViewById(R.id.btn_nav_header_left).performClick();
		assertEquals(scanner, top(RichScanFragment.class));
		scan(scanner, "S2002");
		assertEquals("S2002", last("api-store-mobile/queryStore").get("storeId"));
	}

	@Test
	public void activeStoreShowsReviewedWithItsButtonsOff() throws Exception
	{
		View info = openStore("S1001");
		assertEquals("已审核", text(info, R.id.status));
		assertButtonsOff(info);
	}

	@Test
	public void refusedReviewIsShownAndLeavesTheStoreUnreviewed() throws Exception
	{
		View info = openStore("S1001");
		info.findViewById(R.id.add_customer).performClick();
		// The toast arrives asynchronously, so the test waits for the failure message; the status
		// must still read unreviewed.
		waitFor(() -> "门店已被其他业务员审核".equals(latestToast()));
		assertEquals("未审核", text(info, R.id.status));
	}

	@Test
	public void failedStoreQueryStillOpensTheCustomerFilter() throws Exception
	{
		main = loginAs(BOSS, BOSS_PASSWORD);
		// With no queryStore reply the store info still opens, because scan waits only for the
		// request. The filter then opens with an empty contact.
		replies().remove("api-store-mobile/queryStore");
		View info = scan((RichScanFragment) openFunction(main, R.id.img_main_trader_rich_scan), "S1001").getView();
		info.findViewById(R.id.relate_old_customer).performClick();
		assertEquals("", text(top(StoreCustomerFilter.class).getView(), R.id.tv_contact));
	}

	@Test
	public void areasNeedTheirParentAndAnotherProvinceDropsTheCityAndCounty() throws Exception
	{
		View info = openStore("S1001");
		info.findViewById(R.id.relate_old_customer).performClick();
		View filter = top(StoreCustomerFilter.class).getView();
		// Before a province is picked, the city row has no list and shows a try-later toast
		// instead of a picker.
		filter.findViewById(R.id.ll_filter_area_city_container).performClick();
		assertEquals("尚未获取到数据，请稍后再试", latestToast());

		pick(filter, R.id.ll_filter_area_province_container, 0);
		pick(filter, R.id.ll_filter_area_city_container, 0);
		pick(filter, R.id.ll_filter_area_county_container, 0);
		// Picking another province clears the city and county, so the filter sends only the
		// province.
		pick(filter, R.id.ll_filter_area_province_container, 1);
		assertEquals(Arrays.asList("邻省", "", ""), Arrays.asList(text(filter, R.id.tv_filter_province),
				text(filter, R.id.tv_filter_city), text(filter, R.id.tv_filter_county)));
		filter.findViewById(R.id.btn_nav_header_right).performClick();
		customerList();
		JsonObject sent = JsonParser.parseString(last("customer/findCustomers").get("data")).getAsJsonObject();
		assertEquals("P2", sent.get("province").getAsString());
		assertFalse(sent.has("city") || sent.has("town"));
	}

	@Test
	public void pullingUpAddsTheNextPageUntilNoneIsLeft() throws Exception
	{
		View info = openStore("S1001");
		info.findViewById(R.id.relate_old_customer).performClick();
		top(StoreCustomerFilter.class).getView().findViewById(R.id.btn_nav_header_right).performClick();
		ListView list = customerList();
		// Ten customers plus one row that is not a customer make 11.
		assertEquals(11, list.getAdapter().getCount());

		// The first pull-up fails; the next one must still ask for page 2, which adds the last two
		// customers for a count of 13.
		failPullUp(top(StoreCustomerList.class), R.id.pull_refresh_list, "customer/findCustomers");
		pull(top(StoreCustomerList.class), R.id.pull_refresh_list, true);
		waitFor(() -> list.getAdapter().getCount() == 13);
		assertEquals("2", pageSent());
		assertTrue(texts(list).containsAll(Arrays.asList("C11", "C12")));

		// Page 3 is empty, so the all-fetched toast shows and the count stays at 13.
		pull(top(StoreCustomerList.class), R.id.pull_refresh_list, true);
		waitFor(() -> "已获取到所有数据！".equals(latestToast()));
		assertEquals("3", pageSent());
		assertEquals(13, list.getAdapter().getCount());
	}

	// ---- helpers ----

	/** Logs in as the boss, scans the store's code and waits for its info; returns the store info view. */
	private View openStore(String code) throws Exception
	{
		main = loginAs(BOSS, BOSS_PASSWORD);
		View info = scan((RichScanFragment) openFunction(main, R.id.img_main_trader_rich_scan), code).getView();
		waitFor(() -> text(info, R.id.status).length() > 0);
		return info;
	}

	/** Shows the scanner a QR code of the text; returns the store info it opened. */
	private Fragment scan(RichScanFragment scanner, String code) throws Exception
	{
		// Counting queries before feeding lets a new query be seen even when an earlier one for
		// the same code already exists.
		int queries = count("api-store-mobile/queryStore");
		feed(scanner, code);
		waitFor(() -> count("api-store-mobile/queryStore") > queries);
		return top(StoreInfoFragment.class);
	}

	/**
	 * Hands the scanner view a preview frame (NV21, the preview size of Robolectric's camera) holding a
	 * QR code of the text in its middle, as the camera's preview callback does.
	 */
	private static void feed(RichScanFragment scanner, String code) throws Exception
	{
		ZXingScannerView view = (ZXingScannerView) scanner.getView();
		// Waits until the view has its children and a width, so the frame reaches a laid-out
		// scanner.
		waitFor(() -> view.getChildCount() > 0 && view.getWidth() > 0);
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds a full luma plane of width times height bytes followed by interleaved chroma
		// of half that size, so a 640 by 480 preview takes 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Chroma 128 means no colour, and luma 235 makes the whole picture white.
		Arrays.fill(frame, (byte) 128);
		Arrays.fill(frame, 0, size.width * size.height, (byte) 235);
		// The code is half the shorter side and centred. For 640 by 480 that is 240, and a
		// 240-wide matrix starts 200 across and 120 down.
		int side = Math.min(size.width, size.height) / 2;
		BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
		int left = (size.width - qr.getWidth()) / 2;
		int top = (size.height - qr.getHeight()) / 2;
		for (int y = 0; y < qr.getHeight(); y++)
		{
			for (int x = 0; x < qr.getWidth(); x++)
			{
				if (qr.get(x, y))
				{
					// Dark modules get luma 16 in the luma plane only; the index is the row times
					// the width plus the column.
					frame[(top + y) * size.width + left + x] = 16;
				}
			}
		}
		// The frame goes straight to the view's preview callback. The camera is used here only for
		// its parameters and is released after the call.
		view.onPreviewFrame(frame, camera);
		camera.release();
	}

	/** Taps an area row of the customer filter once its list has arrived and picks the item. */
	private static void pick(View filter, int row, int index) throws Exception
	{
		// The row is tapped again until a new dialog appears, because a row whose list has not
		// arrived shows a toast instead. Setting the picker's value and pressing its positive
		// button confirms the item.
		Dialog before = ShadowDialog.getLatestDialog();
		waitFor(() -> {
			filter.findViewById(row).performClick();
			return ShadowDialog.getLatestDialog() != before;
		});
		CustomNumberPickerDialog picker = (CustomNumberPickerDialog) ShadowDialog.getLatestDialog();
		picker.getPicker().setValue(index);
		picker.getPostiveButton().performClick();
	}

	/** The customer list's ListView once its first page is shown. */
	private ListView customerList() throws Exception
	{
		ListView list = list(top(StoreCustomerList.class), R.id.pull_refresh_list);
		// A count above 1 means at least one customer row besides the extra row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return list;
	}

	private String pageSent()
	{
		// Returns pageNum as text, so page 2 reads as 2 whether it was sent as a number or as a
		// string.
		return JsonParser.parseString(last("customer/findCustomers").get("data")).getAsJsonObject().get("pageNum").getAsString();
	}

	@SuppressWarnings("unchecked")
	private <F extends Fragment> F top(Class<F> type) throws Exception
	{
		// Waits until the front fragment is of the type, then casts it.
		waitFor(() -> type.isInstance(topFragment(main)));
		return (F) topFragment(main);
	}

	private static void assertButtonsOff(View info)
	{
		// A reviewed store disables both the add button and the relate button.
		assertFalse(info.findViewById(R.id.add_customer).isEnabled());
		assertFalse(info.findViewById(R.id.relate_old_customer).isEnabled());
	}
}
