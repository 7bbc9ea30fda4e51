/*
 * Drives the customer profile screens with the replies from customerprofile.json, from the boss's
 * login to the customer list, its filter, a customer's detail pages, the add form and the pages
 * these open. Each test starts from openList or the warning list and acts on views by id through
 * the AppTestSupport helpers. It then checks the request the app sent, found with answered by
 * endpoint, the request's place in order and the field holding its JSON, along with the texts, row
 * counts and toasts shown. The main field keeps the activity from login so that topFragment can
 * tell which screen is in front after each step.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.AppTestSupport;
import com.mitano.bida.cliu.wallpaperstore.BIDAMainActivity;
import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomNumberPickerDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** Customer profiles (list, filter, detail with its pages, add customer). */
@RunWith(RobolectricTestRunner.class)
public class CustomerProfileTest extends AppTestSupport
{
	/**
	 * JUnit fills this with the running test's name before each test, and data() reads it to
	 * change replies for particular tests.
	 */
	@Rule
	public TestName testName = new TestName();

	private BIDAMainActivity main;

	/**
	 * Builds this test's replies from customerprofile.json. For any test whose name starts with
	 * refused, the add-customer reply becomes a failure with a message, so only those tests see a
	 * refused save.
	 */
	@Override
	protected String data() throws Exception
	{
		JsonObject data = JsonParser.parseString(sampleWith("customerprofile.json")).getAsJsonObject();
		if (testName.getMethodName().startsWith("refused"))
		{
			// The reply is changed in place inside the parsed tree, so the toString below carries
			// the failure; every other reply stays as in the file.
			JsonObject refusal = data.getAsJsonObject("replies").getAsJsonObject("customer/addCustomer");
			refusal.addProperty("success", false);
			refusal.addProperty("msgstr", "客户编号已存在");
		}
		return data.toString();
	}

	// ---- helpers ----

	private CustomerProfileListV5 openList() throws Exception
	{
		// Logs in as the boss and opens the customer list. Waiting for the first findCustomers
		// request makes sure the first page has been asked for before a test goes on.
		main = loginAs(BOSS, BOSS_PASSWORD);
		CustomerProfileListV5 list = (CustomerProfileListV5) openFunction(main, R.id.ico_function_customer_profiles);
		answered("customer/findCustomers", 1, "data");
		return list;
	}

	/**
	 * Looks for a page among the detail fragment's child fragments and returns the first one of
	 * the given type. If there is none, it throws an AssertionError naming the type, which fails
	 * the test.
	 */
	@SuppressWarnings("unchecked")
	private static <F extends Fragment> F page(Fragment detail, Class<F> type)
	{
		for (Fragment f : detail.getChildFragmentManager().getFragments())
		{
			if (type.isInstance(f))
			{
				return (F) f;
			}
		}
		throw new AssertionError("no page " + type);
	}

	// ---- main paths ----

	@Test
	public void listShowsTenCustomersAPageAndPullsMore() throws Exception
	{
		CustomerProfileListV5 list = openList();
		// The number picks the request by its order, so this reads the same first request that
		// openList waited for. The page size goes out as a string and the page number as a number.
		JSONObject asked = answered("customer/findCustomers", 1, "data");
		assertEquals(1, asked.getInt("pageNum"));
		assertEquals("10", asked.getString("pageSize"));
		// The sample holds 12 customers and a page holds 10, so the first page shows 10 rows.
		assertEquals(10, rows(list, R.id.pull_refresh_list));
		assertEquals("客户资料", text(list, R.id.tv_nav_header_title));
		assertEquals("", text(list, R.id.tv_search_content));
		assertTrue(texts(list.getView()).containsAll(Arrays.asList("客户01", "K001", "联系人01", "13900000001", "示例路1号")));

		// A pull-down (false) loads from page 1 again as request 2 and still shows 10 rows, so the
		// rows are replaced rather than added.
		pull(list, R.id.pull_refresh_list, false);
		assertEquals(1, answered("customer/findCustomers", 2, "data").getInt("pageNum"));
		assertEquals(10, rows(list, R.id.pull_refresh_list));

		// A pull-up (true) asks for the next page; page 2 holds the last 2 customers, so the rows
		// go from 10 to 12.
		pull(list, R.id.pull_refresh_list, true);
		assertEquals(2, answered("customer/findCustomers", 3, "data").getInt("pageNum"));
		assertEquals(12, rows(list, R.id.pull_refresh_list));

		// A third pull-up asks for page 3, which comes back empty. The list shows the all-fetched
		// toast and keeps its 12 rows.
		pull(list, R.id.pull_refresh_list, true);
		assertEquals(3, answered("customer/findCustomers", 4, "data").getInt("pageNum"));
		assertEquals("已获取到所有数据！", latestToast());
		assertEquals(12, rows(list, R.id.pull_refresh_list));
	}

	@Test
	public void filterHandsItsConditionsToTheListAndRestoresThem() throws Exception
	{
		CustomerProfileListV5 list = openList();
		// The right header button opens the filter over the list. It loads sale types and
		// provinces, and the province shows the all choice until one is picked.
		tap(list, R.id.btn_nav_header_right);
		Fragment filter = topFragment(main);
		assertTrue(filter instanceof CustomerProfileFilterFragment);
		answered("dict/findSaleTypes", 1, "data");
		answered("dict/findProvinces", 1, "data");
		assertEquals("全部", text(filter, R.id.tv_filter_province));

		type(filter, R.id.tv_customer_number, "K003");
		type(filter, R.id.tv_filter_shortname, "客户03");
		type(filter, R.id.tv_qq, "10003");
		// Each container tap opens a picker dialog that pick or pickDate then confirms. Picking a
		// province requests its cities and picking a city requests its towns, so the order must be
		// province, city, county.
		tap(filter, R.id.filter_create_date_container);
		pickDate(2024, 3, 5);
		tap(filter, R.id.ll_filter_sales_type_container);
		pick(2);
		tap(filter, R.id.ll_filter_area_province_container);
		pick(1);
		assertEquals("P1", answered("dict/findCities", 1, "data").getString("provinceId"));
		tap(filter, R.id.ll_filter_area_city_container);
		pick(2);
		assertEquals("CT2", answered("dict/findTowns", 1, "data").getString("cityId"));
		tap(filter, R.id.ll_filter_area_county_container);
		pick(1);
		// Confirming the filter goes back to the list, which asks for page 1 again with the chosen
		// conditions.
		tap(filter, R.id.btn_nav_header_right2);

		assertTrue(topFragment(main) == list);
		JSONObject asked = answered("customer/findCustomers", 2, "data");
		assertEquals("K003", asked.getString("number"));
		assertEquals("客户03", asked.getString("shortName"));
		assertEquals("10003", asked.getString("qq"));
		assertEquals("2024-03-05", asked.getString("createTime"));
		assertEquals("S2", asked.getString("salesType"));
		// Areas go out as ids, not names: province pick 1 became P1, city pick 2 became CT2 and
		// county pick 1 became T1.
		assertEquals("P1/CT2/T1", asked.getString("province") + "/" + asked.getString("city") + "/" + asked.getString("town"));
		assertEquals(1, asked.getInt("pageNum"));
		// Fields the filter does not set, and its index keys, must not reach the request.
		assertFalse(asked.has("type_province_INDEX") || asked.has("contact") || asked.has("contactPhone"));
		// The list header sums up the conditions as display names joined by commas, with the date
		// written with dots.
		assertEquals("2024.03.05,K003,江苏省,苏州市,玄武区,批发,客户03,10003", text(list, R.id.tv_search_content));

		// Opened again, the filter shows the conditions in force, the area indexes restored.
		tap(list, R.id.btn_nav_header_right);
		Fragment again = topFragment(main);
		// Reopening loads the sale types and the towns of the kept city again. Waiting for those
		// requests makes sure the replies are in before the texts are read.
		answered("dict/findSaleTypes", 2, "data");
		answered("dict/findTowns", 2, "data");
		assertEquals("K003", text(again, R.id.tv_customer_number));
		assertEquals("2024-03-05", text(again, R.id.tv_filter_create_date));
		assertEquals(Arrays.asList("批发", "江苏省", "苏州市", "玄武区"), Arrays.asList(text(again, R.id.tv_filter_sales_type),
				text(again, R.id.tv_filter_province), text(again, R.id.tv_filter_city), text(again, R.id.tv_filter_county)));
	}

	@Test
	public void detailShowsTheCustomersPages() throws Exception
	{
		CustomerProfileListV5 list = openList();
		// Row 1 opens the first customer, C01, whose short name becomes the detail title.
		clickRow(list(list, R.id.pull_refresh_list), 1);
		Fragment detail = topFragment(main);
		assertTrue(detail instanceof CustomerProfileDetailFragment);
		assertEquals("客户01", text(detail, R.id.tv_nav_header_title));
		ViewGroup tabs = (ViewGroup) detail.getView().findViewById(R.id.indicator);
		assertEquals(Arrays.asList("基本信息", "版本价格", "销售记录", "拜访记录", "销量汇总"), texts(tabs));
		// Each of the five tabs carries a drawable above its text, which is index 1 of
		// getCompoundDrawables.
		for (int i = 0; i < 5; i++)
		{
			assertNotNull(((TextView) tabs.getChildAt(i)).getCompoundDrawables()[1]);
		}

		// Basic info: loaded, edited and saved.
		CustomerProfileAddFragment info = page(detail, CustomerProfileAddFragment.class);
		// The basic info page reuses the add form and is filled from findCustomerInfo for C01. The
		// town list request must be answered before the county text is checked.
		assertEquals("C01", answered("customer/findCustomerInfo", 1, "data").getString("customerId"));
		answered("dict/findTowns", 1, "data");
		assertEquals("示例客户01商行", text(info, R.id.et_name));
		// A credit amount that was never set shows as empty.
		assertEquals("", text(info, R.id.et_credit_amount));
		assertEquals("批发 江苏省 南京市 鼓楼区", text(info, R.id.et_sale_type) + " " + text(info, R.id.tv_filter_province) + " "
				+ text(info, R.id.tv_filter_city) + " " + text(info, R.id.tv_filter_county));
		type(info, R.id.et_phone, "13911112222");
		tap(info, R.id.btn_save);
		// The save sends updateCustomerInfo with the customer id, the edited mobile, and the sale
		// type and area ids kept from the loaded record.
		JSONObject saved = answered("customer/updateCustomerInfo", 1, "data");
		assertEquals("C01 13911112222 S2 P1 CT1 T2", saved.getString("customerId") + " " + saved.getString("mobile") + " "
				+ saved.getString("salesType") + " " + saved.getString("province") + " " + saved.getString("city") + " "
				+ saved.getString("town"));
		assertEquals("客户资料已保存", latestToast());

		// Version prices.
		tabs.getChildAt(1).performClick();
		// Tapping a tab brings up its page, which then asks for this customer's version prices.
		Fragment prices = page(detail, CustomerProfileDetailFragment.VersionPricePage.class);
		assertEquals("C01", answered("customer/queryCusPrice", 1, "queryConditions").getString("customerId"));
		assertTrue(texts(prices.getView()).containsAll(Arrays.asList("春季版", "38.00", "经典版", "45.50")));

		// Sales records: a row opens that product group's details.
		tabs.getChildAt(2).performClick();
		Fragment sales = page(detail, CustomerProfileSalesRecordListNew.class);
		// The sales record page asks for grouped shipments of C01. Its row 1 is group G1, which
		// opens that group's details in front of the customer detail.
		assertEquals("C01", answered("statistics/findGroupShipmentByCustomer", 1, "customerId").getString("customerId"));
		assertTrue(texts(sales.getView()).containsAll(Arrays.asList("墙纸", "3", "120", "4560.00")));
		clickRow(list(sales, R.id.customer_profile_sales_record_list_new_listview), 1);
		Fragment groupDetail = topFragment(main);
		assertTrue(groupDetail instanceof CustomerProfileSalesRecordListDetail);
		assertEquals("G1", answered("customer/findGroupSalesDetails", 1, "productGroupId").getString("productGroupId"));
		assertEquals("墙纸", text(groupDetail, R.id.tv_nav_header_title));
		assertTrue(texts(groupDetail.getView()).containsAll(Arrays.asList("2024-03-02", "春季版", "60", "2280.00")));
		// A failed pull-up stops the refresh and gives its page back: the next one asks for page 2.
		failPullUp(groupDetail, R.id.customer_profile_sales_record_list_detail_listview, "customer/findGroupSalesDetails");
		// Request 1 loaded the first page and request 2 was the failed pull-up, so the retry is
		// request 3 and must still ask for page 2.
		pull(groupDetail, R.id.customer_profile_sales_record_list_detail_listview, true);
		assertEquals(2, answered("customer/findGroupSalesDetails", 3, "pageInfo").getInt("pageNumber"));
		// The left header button goes back to the same customer detail instance.
		tap(groupDetail, R.id.btn_nav_header_left);
		assertTrue(topFragment(main) == detail);

		// Visit records of this customer: a row opens the visit detail.
		tabs.getChildAt(3).performClick();
		Fragment visits = page(detail, CustomerProfileDetailFragment.VisitRecordPage.class);
		// Visit records are asked for by customer id, and a row opens the visit detail.
		assertEquals("C01", answered("salesMan/findVisitRecords", 1, "data").getString("customerId"));
		assertTrue(texts(visits.getView()).containsAll(Arrays.asList("2024-03-05", "李销售", "洽谈春季订货")));
		clickRow(list(visits, R.id.pull_refresh_list), 1);
		assertTrue(topFragment(main) instanceof VisitDetailFragment);
		// Only the detail's request is awaited; its reply is not checked.
		waitForRequest("salesMan/findVisitRecordDetail");
	}

	/** The sales summary page: today, this month and last month; a row opens that period's sales. */
	@Test
	public void detailSalesSummaryOpensAPeriodsSales() throws Exception
	{
		CustomerProfileListV5 list = openList();
		clickRow(list(list, R.id.pull_refresh_list), 1);
		Fragment detail = topFragment(main);
		((ViewGroup) detail.getView().findViewById(R.id.indicator)).getChildAt(4).performClick();
		// The fifth tab is the sales summary, which asks for C01's sales records by period.
		Fragment summary = page(detail, CustomerProfileSaleList.class);
		assertEquals("C01", answered("customer/queryCusSalesRecord", 1, "queryConditions").getString("customerId"));
		assertTrue(texts(summary.getView()).containsAll(Arrays.asList("今日", "2", "76.00", "本月", "30", "1140.00", "上月", "45",
				"1710.00")));

		// Row 2 is the second period, this month, so its sales are asked for from the month's
		// first day to today.
		clickRow(list(summary, R.id.pull_refresh_list), 2);
		Fragment sales = topFragment(main);
		assertTrue(sales instanceof CustomerProfileSaleDetailList);
		JSONObject asked = answered("customer/queryCusSalesDetail", 1, "queryConditions");
		// The expected dates come from the device clock. The first eight characters of a
		// yyyy-MM-dd string are the year, the month and two dashes, so appending 01 gives the
		// month's first day.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		assertEquals("C01 " + today.substring(0, 8) + "01 " + today, asked.getString("customerId") + " "
				+ asked.getString("startDate") + " " + asked.getString("endDate"));
		assertTrue(texts(sales.getView()).containsAll(Arrays.asList("2024-03-02", "春季版", "76.00")));
		// As in the group detail, request 2 fails and request 3 must ask for page 2 again.
		failPullUp(sales, R.id.pull_refresh_list, "customer/queryCusSalesDetail");
		pull(sales, R.id.pull_refresh_list, true);
		assertEquals(2, answered("customer/queryCusSalesDetail", 3, "pageInfo").getInt("pageNumber"));
		tap(sales, R.id.btn_nav_header_left);
		assertTrue(topFragment(main) == detail);
	}

	@Test
	public void addCustomerSendsTheFormRefreshesTheListAndGoesBack() throws Exception
	{
		CustomerProfileListV5 list = openList();
		// The second right header button opens an empty add form with its own title; it loads sale
		// types and provinces first.
		assertEquals("新增", text(list, R.id.btn_nav_header_right2));
		tap(list, R.id.btn_nav_header_right2);
		Fragment add = topFragment(main);
		assertTrue(add instanceof CustomerProfileAddFragment);
		assertEquals("新增客户", text(add, R.id.tv_nav_header_title));
		answered("dict/findSaleTypes", 1, "data");
		answered("dict/findProvinces", 1, "data");

		type(add, R.id.et_no, "K100");
		type(add, R.id.et_short_name, "新客户");
		type(add, R.id.et_phone, "13955556666");
		tap(add, R.id.et_sale_type);
		// pick(0) is the first sale type, S1. Province pick 1 is P2, whose cities are requested
		// next.
		pick(0);
		tap(add, R.id.tv_filter_province);
		pick(1);
		assertEquals("P2", answered("dict/findCities", 1, "data").getString("provinceId"));
		tap(add, R.id.tv_filter_city);
		pick(0);
		answered("dict/findTowns", 1, "data");
		tap(add, R.id.tv_filter_county);
		pick(1);
		// Each picked name shows in its row, while the ids behind the names go into the request.
		assertEquals("零售 浙江省 南京市 鼓楼区", text(add, R.id.et_sale_type) + " " + text(add, R.id.tv_filter_province) + " "
				+ text(add, R.id.tv_filter_city) + " " + text(add, R.id.tv_filter_county));
		tap(add, R.id.btn_save);

		// A new customer is sent without a customerId and with the number as code. On success the
		// toast shows, the list reloads page 1 as request 2, and the form closes back to the list.
		JSONObject sent = answered("customer/addCustomer", 1, "data");
		assertFalse(sent.has("customerId"));
		assertEquals("K100 新客户 13955556666 S1 P2 CT1 T2", sent.getString("code") + " " + sent.getString("shortName") + " "
				+ sent.getString("mobile") + " " + sent.getString("salesType") + " " + sent.getString("province") + " "
				+ sent.getString("city") + " " + sent.getString("town"));
		assertEquals("客户已新增", latestToast());
		assertEquals(1, answered("customer/findCustomers", 2, "data").getInt("pageNum"));
		assertTrue(topFragment(main) == list);
	}

	// ---- edge cases and error paths ----

	/** After a filter the list asked page 0, so the next pull-up showed page 1 twice. */
	@Test
	public void afterAFilterTheListRestartsAtPageOneAndPagesOnWithoutRepeats() throws Exception
	{
		// Pulling up once first brings the list to page 2 with 12 rows, so the filter has a later
		// page to reset from.
		CustomerProfileListV5 list = openList();
		pull(list, R.id.pull_refresh_list, true);
		answered("customer/findCustomers", 2, "data");
		assertEquals(12, rows(list, R.id.pull_refresh_list));

		tap(list, R.id.btn_nav_header_right);
		// Confirming the filter with no conditions must restart at page 1 and show 10 rows again.
		tap(topFragment(main), R.id.btn_nav_header_right2);
		assertEquals(1, answered("customer/findCustomers", 3, "data").getInt("pageNum"));
		assertEquals(10, rows(list, R.id.pull_refresh_list));

		pull(list, R.id.pull_refresh_list, true);
		// The next pull-up must ask for page 2, so the rows run through all 12 numbers exactly
		// once and in order.
		assertEquals(2, answered("customer/findCustomers", 4, "data").getInt("pageNum"));
		ListView rowsView = list(list, R.id.pull_refresh_list);
		List<String> numbers = new ArrayList<String>();
		// Position 0 is skipped because it is not a customer row. getView with no view to reuse
		// builds each row so its number can be read.
		for (int i = 1; i < rowsView.getCount(); i++)
		{
			numbers.add(((TextView) rowsView.getAdapter().getView(i, null, rowsView).findViewById(R.id.tv_number)).getText().toString());
		}
		assertEquals(Arrays.asList("K001", "K002", "K003", "K004", "K005", "K006", "K007", "K008", "K009", "K010", "K011", "K012"), numbers);
	}

	/** Opened from a warning customer (only id and short name known), every page asks for that customer. */
	@Test
	public void detailFromAWarningCustomerAsksForThatCustomer() throws Exception
	{
		// The warning list's rows carry only the id and the short name, so the detail title comes
		// from that short name.
		main = loginAs(BOSS, BOSS_PASSWORD);
		Fragment warnings = openFunction(main, R.id.ico_function_warning_customer);
		answered("customer/findCustomerWarning", 1, "pageInfo");
		clickRow(list(warnings, R.id.customer_warning_listview), 1);
		Fragment detail = topFragment(main);
		assertEquals("客户05", text(detail, R.id.tv_nav_header_title));
		// Each of the five pages sends its own first request, and each one must carry C05.
		assertEquals("C05", answered("customer/findCustomerInfo", 1, "data").getString("customerId"));
		assertEquals("C05", answered("customer/queryCusPrice", 1, "queryConditions").getString("customerId"));
		assertEquals("C05", answered("statistics/findGroupShipmentByCustomer", 1, "customerId").getString("customerId"));
		assertEquals("C05", answered("salesMan/findVisitRecords", 1, "data").getString("customerId"));
		assertEquals("C05", answered("customer/queryCusSalesRecord", 1, "queryConditions").getString("customerId"));
	}

	/** Sales records: default dates (last 7 days), product groups without freight/albums and "其他" last, sorting, paging. */
	@Test
	public void salesRecordsFilterSortAndPage() throws Exception
	{
		CustomerProfileListV5 list = openList();
		clickRow(list(list, R.id.pull_refresh_list), 1);
		Fragment sales = page(topFragment(main), CustomerProfileSalesRecordListNew.class);
		// The first sales request is read for its startDate. The expected value is today minus
		// seven days, formatted the same way as on screen.
		JSONObject first = answered("statistics/findGroupShipmentByCustomer", 1, "startDate");
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar weekAgo = Calendar.getInstance();
		weekAgo.add(Calendar.DAY_OF_YEAR, -7);
		assertEquals(day.format(weekAgo.getTime()), first.getString("startDate"));
		assertEquals(day.format(weekAgo.getTime()), text(sales, R.id.tv_start_date));
		assertEquals("全部", text(sales, R.id.tv_product));

		tap(sales, R.id.tv_product);
		CustomNumberPickerDialog picker = (CustomNumberPickerDialog) ShadowDialog.getLatestDialog();
		// The picker's shown values must be exactly these four, in this order.
		assertEquals(Arrays.asList("全部", "墙纸", "墙布", "其他"), Arrays.asList(picker.getPicker().getDisplayedValues()));
		pick(2);
		tap(sales, R.id.tv_start_date);
		pickDate(2024, 1, 1);
		// Picking a product and a start date sends nothing; only the search button sends request
		// 2, with the group code and the date.
		assertEquals(1, count("statistics/findGroupShipmentByCustomer"));
		tap(sales, R.id.ibtn_search);
		answered("statistics/findGroupShipmentByCustomer", 2, "pageInfo");
		Map<String, String> r = nth("statistics/findGroupShipmentByCustomer", 2);
		assertEquals("G2 2024-01-01", r.get("groupTypeCode") + " " + r.get("startDate"));

		// Each sort tap sends a new request. A first tap on qty sorts descending and a first tap
		// on amount sorts ascending, as read from requests 3 and 4.
		tap(sales, R.id.sort_qty);
		assertEquals("qty Desc", sortOf(3));
		tap(sales, R.id.sort_amount);
		assertEquals("amount Asc", sortOf(4));

		pull(sales, R.id.customer_profile_sales_record_list_new_listview, true);
		// The pull-up is request 5 and asks for page 2.
		assertEquals(2, answered("statistics/findGroupShipmentByCustomer", 5, "pageInfo").getInt("pageNumber"));
		// The (empty) second page is appended: the first page's rows stay.
		assertEquals(2, rows(sales, R.id.customer_profile_sales_record_list_new_listview));
	}

	/**
	 * Waits for request n and returns its sortField and sortType joined by a space, for example
	 * qty Desc.
	 */
	private String sortOf(int n) throws Exception
	{
		answered("statistics/findGroupShipmentByCustomer", n, "pageInfo");
		Map<String, String> r = nth("statistics/findGroupShipmentByCustomer", n);
		return r.get("sortField") + " " + r.get("sortType");
	}

	/** A refused new customer: the reason is shown, the form stays open and the list is not reloaded. */
	@Test
	public void refusedNewCustomerShowsTheReasonAndStays() throws Exception
	{
		// Saving K001 gets the refused reply that data() set up for this test.
		CustomerProfileListV5 list = openList();
		tap(list, R.id.btn_nav_header_right2);
		Fragment add = topFragment(main);
		type(add, R.id.et_no, "K001");
		tap(add, R.id.btn_save);
		answered("customer/addCustomer", 1, "data");
		// The server's message becomes the toast, the add form stays in front, and the list sends
		// no second findCustomers.
		assertEquals("客户编号已存在", latestToast());
		assertTrue(topFragment(main) == add);
		assertEquals(1, count("customer/findCustomers"));
	}
}
