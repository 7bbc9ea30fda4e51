/*
 * Robolectric tests of the boss's statistics and ranking screens: sales statistics with the shared
 * FilterFragment, the customer rank leading to the version rank and its shipments per customer,
 * salesman statistics, warning customers and the album query. Each test logs in, opens a function
 * icon, and checks both the screen and the requests made. Requests are read back with
 * answered(key, n), the nth request to a key, either whole as a map of form fields or as one field
 * in JSON. data() uses the TestName rule to change one reply for a single test. Some tests swap
 * what is served mid-test with serve(), after which answered counts from 1 again. The lists page
 * 10 rows at a time: a pull-up asks for the next page, a failed pull-up asks for the same page
 * again, and a pull-down goes back to page 1.
 */
package com.mitano.bida.cliu.wallpaperstore.view.boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mitano.bida.cliu.wallpaperstore.AppTestSupport;
import com.mitano.bida.cliu.wallpaperstore.BIDAMainActivity;
import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.function.CustomerProfileDetailFragment;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomNumberPickerDialog;
import com.mitano.bida.cliu.wallpaperstore.view.customerwarning.CustomerWarningFilter;
import com.mitano.bida.cliu.wallpaperstore.view.customerwarning.CustomerWarningFragment;
import com.mitano.bida.cliu.wallpaperstore.view.group.CustomerOutCargoStatistics;
import com.mitano.bida.cliu.wallpaperstore.view.group.GroupRankFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

/** Statistics and ranks (sales statistics + filter, customer rank, version rank, salesman statistics, warnings, albums). */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest extends AppTestSupport
{
	@Rule
	public TestName testName = new TestName();

	private BIDAMainActivity main;

	/**
	 * Run date in the form the queries send.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/**
	 * Run date in the dotted form the summary lines show.
	 */
	private final String todayDots = new SimpleDateFormat("yyyy.MM.dd").format(new Date());

	@Override
	protected String data() throws Exception
	{
		String data = sampleWith("statistics.json");
		// Only the warningCustomerWithFewerMonths test gets this reply; every other test sees
		// statistics.json unchanged.
		if (testName.getMethodName().startsWith("warningCustomerWithFewerMonths"))
		{
			JsonObject all = JsonParser.parseString(data).getAsJsonObject();
			// Two customers, each with one null month at opposite ends of downSales: C01 lacks the
			// first entry, and C02 lacks the last.
			all.getAsJsonObject("replies").add("customer/findCustomerWarning", JsonParser.parseString("{\"success\":true,\"data\":["
					+ "{\"customerId\":\"C01\",\"customerName\":\"客户01\",\"downSales\":[null,{\"month\":\"2024-02\",\"qty\":12.5,\"shipmentCount\":\"2\"},{\"month\":\"2024-03\",\"qty\":8,\"shipmentCount\":\"1\"}]},"
					+ "{\"customerId\":\"C02\",\"customerName\":\"客户02\",\"downSales\":[{\"month\":\"2024-01\",\"qty\":20,\"shipmentCount\":\"3\"},{\"month\":\"2024-02\",\"qty\":10,\"shipmentCount\":\"2\"},null]}]}"));
			// Returned as text, in the same form as the unchanged data.
			data = all.toString();
		}
		return data;
	}

	// ---- helpers ----

	private Fragment open(int icon) throws Exception
	{
		// Logs in as the boss every time; tests that need another user or several screens call
		// loginAs directly.
		main = loginAs(BOSS, BOSS_PASSWORD);
		return openFunction(main, icon);
	}

	private static View row(Fragment screen, int id, int position)
	{
		// A fresh row view for the position, built without a recycled view. Position 0 is a header
		// in these lists, so data rows start at 1.
		ListView list = list(screen, id);
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps item `index` of a filter section. */
	private static void choose(Fragment filter, int container, int index)
	{
		((ViewGroup) filter.getView().findViewById(container)).getChildAt(index).performClick();
	}

	private static int shown(Fragment screen, int id)
	{
		// Returns the View visibility constant, VISIBLE or GONE, as compared below.
		return screen.getView().findViewById(id).getVisibility();
	}

	/** The test data with an empty list in the reply to the key. */
	private String emptyList(String key) throws Exception
	{
		// Builds on data(), so the warning test's changed reply stays in. The key must already
		// have a reply, otherwise getAsJsonObject gives null. This only returns the text; the
		// tests hand it to serve.
		JsonObject all = JsonParser.parseString(data()).getAsJsonObject();
		all.getAsJsonObject("replies").getAsJsonObject(key).add("data", new JsonArray());
		return all.toString();
	}

	private Fragment openFilter(Fragment screen) throws Exception
	{
		// Counts earlier filter-data loads first, so the check works however often the filter has
		// been opened: the first open expects request 1, the next expects request 2.
		int n = count("statistics/getBaseFilters") + 1;
		tap(screen, R.id.btn_nav_header_right);
		Fragment filter = topFragment(main);
		assertTrue(filter instanceof FilterFragment);
		// Opening the filter has to load its base filters once more.
		answered("statistics/getBaseFilters", n);
		return filter;
	}

	// ---- main paths ----

	@Test
	public void salesStatisticsShowsTodaysFigures() throws Exception
	{
		Fragment stats = open(R.id.ico_function_sales_statistics);
		assertTrue(stats instanceof SalesStatisticsFragmentV2);
		JSONObject asked = answered("statistics/querySalesStatistics", 1, "queryConditions");
		// With no filter, the query covers today alone.
		assertEquals(today + " " + today, asked.getString("startDate") + " " + asked.getString("endDate"));
		// Both codes are present and empty; getString would throw if either one were missing.
		assertEquals("", asked.getString("salesTypeCode") + asked.getString("warehouseCode"));
		assertEquals("销量统计", text(stats, R.id.tv_nav_header_title));
		assertTrue(texts(stats.getView()).containsAll(Arrays.asList("销售额", "12800.50", "销售数量", "86", "毛利率", "32%", "毛利", "4096.16")));

		Fragment filter = openFilter(stats);
		// Sales statistics shows the time, product family, product type, sales type and warehouse
		// sections, but no order or area section.
		assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE),
				Arrays.asList(shown(filter, R.id.ll_filter_time_root_container), shown(filter, R.id.ll_filter_product_family_root_container),
						shown(filter, R.id.ll_filter_product_type_root_container), shown(filter, R.id.ll_filter_sales_type_root_container),
						shown(filter, R.id.ll_filter_warehouse_root_container), shown(filter, R.id.ll_filter_order_root_container),
						shown(filter, R.id.ll_filter_area_root_container)));
		assertTrue(texts(filter.getView()).containsAll(Arrays.asList("墙纸", "无纺布", "批发", "总仓")));
	}

	@Test
	public void customerRankPagesTenAtATimeAndOpensTheCustomersVersionRank() throws Exception
	{
		Fragment rank = open(R.id.ico_function_cutonmer_sales_order);
		assertTrue(rank instanceof BossRankFragment);
		// Compared as raw text, so the page size must be the string "10" and the page number a
		// bare 1.
		assertEquals("{\"pageNumber\":1,\"pageSize\":\"10\"}", answered("customer/queryCustomerRank", 1).get("pageInfo"));
		JSONObject asked = answered("customer/queryCustomerRank", 1, "queryConditions");
		// Sorting defaults to amount.
		assertEquals(today + " amount", asked.getString("startDate") + " " + asked.getString("sort"));
		assertEquals(todayDots + "-" + todayDots, text(rank, R.id.tv_search_content));
		assertEquals(10, rows(rank, R.id.pull_refresh_list));
		assertTrue(texts(rank.getView()).containsAll(Arrays.asList("客户01", "190", "8500.00", "4", "客户10")));

		// Page 2 adds two rows, so 10 becomes 12. Page 3 is empty, so the toast appears and the
		// count stays at 12.
		pull(rank, R.id.pull_refresh_list, true);
		assertEquals(2, answered("customer/queryCustomerRank", 2, "pageInfo").getInt("pageNumber"));
		assertEquals(12, rows(rank, R.id.pull_refresh_list));
		pull(rank, R.id.pull_refresh_list, true);
		assertEquals(3, answered("customer/queryCustomerRank", 3, "pageInfo").getInt("pageNumber"));
		assertEquals("已获取到所有数据！", latestToast());
		assertEquals(12, rows(rank, R.id.pull_refresh_list));
		// A pull-down asks for page 1 again and replaces the rows, bringing the count back to 10.
		pull(rank, R.id.pull_refresh_list, false);
		assertEquals(1, answered("customer/queryCustomerRank", 4, "pageInfo").getInt("pageNumber"));
		assertEquals(10, rows(rank, R.id.pull_refresh_list));

		// Position 2 is the second customer, C02, whose id the version rank query carries.
		clickRow(list(rank, R.id.pull_refresh_list), 2);
		assertTrue(topFragment(main) instanceof GroupRankFragment);
		assertEquals("C02", answered("statistics/queryGroupRank", 1, "queryConditions").getString("customerId"));
		// Back on the rank, a reload is for all customers again.
		assertTrue(tap(topFragment(main), R.id.btn_nav_header_left) == rank);
		pull(rank, R.id.pull_refresh_list, false);
		assertFalse(answered("customer/queryCustomerRank", 5, "queryConditions").has("customerId"));
	}

	@Test
	public void versionRankShowsTrophiesAndOpensSortableShipmentsPerCustomer() throws Exception
	{
		Fragment rank = open(R.id.ico_function_version_sales_order);
		assertTrue(rank instanceof GroupRankFragment);
		assertEquals(1, answered("statistics/queryGroupRank", 1, "pageInfo").getInt("pageNumber"));
		assertEquals(4, rows(rank, R.id.pull_refresh_list));
		// Ranks 1 to 3 show a trophy image; rank 4 shows its number as text instead.
		for (int i = 1; i <= 4; i++)
		{
			View row = row(rank, R.id.pull_refresh_list, i);
			assertEquals(i < 4 ? View.VISIBLE : View.GONE, row.findViewById(R.id.iv_trophy).getVisibility());
			assertEquals(i < 4 ? View.GONE : View.VISIBLE, row.findViewById(R.id.tv_trophy).getVisibility());
		}
		View fourth = row(rank, R.id.pull_refresh_list, 4);
		assertEquals(Arrays.asList("4", "版本4", "60", "1000.00"), texts(fourth));

		// The second version, G2, opens its shipments per customer for today.
		clickRow(list(rank, R.id.pull_refresh_list), 2);
		Fragment shipments = topFragment(main);
		assertTrue(shipments instanceof CustomerOutCargoStatistics);
		Map<String, String> asked = answered("customer/findCustomerShipmentByGroup", 1);
		// The trailing space stands for an empty sortField; a missing one would read as null.
		assertEquals("G2 " + today + " " + today + " ", asked.get("groupId") + " " + asked.get("startDate") + " " + asked.get("endDate") + " " + asked.get("sortField"));
		assertEquals(10, rows(shipments, R.id.customer_out_cargo_statistics_listview));
		assertEquals(Arrays.asList("客户01", "1", "10", "100.00"), texts(row(shipments, R.id.customer_out_cargo_statistics_listview, 1)));

		String sorts = "";
		// The first tap on a column sorts descending, a second tap on the same column turns it
		// ascending, and a new column starts descending again. These taps make requests 2 to 4.
		int[] headers = { R.id.sort_albumQty, R.id.sort_albumQty, R.id.sort_amount };
		for (int i = 0; i < headers.length; i++)
		{
			tap(shipments, headers[i]);
			asked = answered("customer/findCustomerShipmentByGroup", i + 2);
			sorts += asked.get("sortField") + " " + asked.get("sortType") + ",";
		}
		assertEquals("albumQty Desc,albumQty Asc,amount Desc,", sorts);

		// The fifth request asks for page 2, which adds one row.
		pull(shipments, R.id.customer_out_cargo_statistics_listview, true);
		assertEquals(2, answered("customer/findCustomerShipmentByGroup", 5, "pageInfo").getInt("pageNumber"));
		assertEquals(11, rows(shipments, R.id.customer_out_cargo_statistics_listview));
	}

	@Test
	public void salesmanStatisticsFollowTheChosenSalesTypes() throws Exception
	{
		Fragment stats = open(R.id.ico_function_operator_sales_statistics);
		JSONObject asked = answered("salesMan/querySalesmanStatistics", 1, "queryConditions");
		// No sales type is chosen at first, so salesTypeCode is empty.
		assertEquals(today + " " + today + " ", asked.getString("startDate") + " " + asked.getString("endDate") + " " + asked.getString("salesTypeCode"));
		assertTrue(texts(stats.getView()).containsAll(Arrays.asList("李销售", "4200.00", "30", "2", "赵销售")));

		Fragment filter = openFilter(stats);
		// Salesman statistics shows the time and sales type sections and hides family, warehouse
		// and area.
		assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE),
				Arrays.asList(shown(filter, R.id.ll_filter_time_root_container), shown(filter, R.id.ll_filter_sales_type_root_container),
						shown(filter, R.id.ll_filter_product_family_root_container), shown(filter, R.id.ll_filter_warehouse_root_container),
						shown(filter, R.id.ll_filter_area_root_container)));
		// Sales type item 1 is 批发, code S2.
		choose(filter, R.id.ll_filter_sales_type_container, 1);
		tap(filter, R.id.btn_nav_header_right);
		assertTrue(topFragment(main) == stats);
		assertEquals("S2", answered("salesMan/querySalesmanStatistics", 2, "queryConditions").getString("salesTypeCode"));
		// The summary adds the chosen sales type's name after the dates.
		assertEquals(todayDots + "-" + todayDots + ",批发", text(stats, R.id.tv_search_content));
	}

	@Test
	public void warningCustomersFollowTheChosenDropRateAndOpenTheProfile() throws Exception
	{
		Fragment warnings = open(R.id.ico_function_warning_customer);
		assertTrue(warnings instanceof CustomerWarningFragment);
		Map<String, String> asked = answered("customer/findCustomerWarning", 1);
		// The default drop rate is 30, on the first page.
		assertEquals("30 1", asked.get("downRate") + " " + new JSONObject(asked.get("pageInfo")).getInt("pageNumber"));
		assertEquals(10, rows(warnings, R.id.customer_warning_listview));
		// Three months each, newest first.
		assertEquals(Arrays.asList("客户01", "2024-03", "16", "1", "2024-02", "21", "2", "2024-01", "26", "3"),
				texts(row(warnings, R.id.customer_warning_listview, 1)));
		failPullUp(warnings, R.id.customer_warning_listview, "customer/findCustomerWarning"); // the next pull-up asks that page again
		pull(warnings, R.id.customer_warning_listview, true);
		// After the failed pull-up, the third request asks for page 2 again.
		assertEquals(2, answered("customer/findCustomerWarning", 3, "pageInfo").getInt("pageNumber"));
		assertEquals(11, rows(warnings, R.id.customer_warning_listview));

		tap(warnings, R.id.btn_nav_header_right);
		Fragment filter = topFragment(main);
		assertTrue(filter instanceof CustomerWarningFilter);
		assertEquals("30", text(filter, R.id.tv_customer_number));
		tap(filter, R.id.filter_warning_customer_down_rate);
		CustomNumberPickerDialog picker = (CustomNumberPickerDialog) ShadowDialog.getLatestDialog();
		// Picker values are indexes over steps of 5%: index 0 shows 5%, index 9 shows 50%, and 30%
		// is index 5.
		assertEquals(5, picker.getPicker().getValue());
		assertEquals(Arrays.asList("5%", "50%"), Arrays.asList(picker.getPicker().getDisplayedValues()[0], picker.getPicker().getDisplayedValues()[9]));
		// Index 1 is 10%, which the filter shows as 10.
		pick(1);
		assertEquals("10", text(filter, R.id.tv_customer_number));
		tap(filter, R.id.btn_nav_header_right);
		assertTrue(topFragment(main) == warnings);
		asked = answered("customer/findCustomerWarning", 4);
		// A new rate starts again from page 1, in the fourth request.
		assertEquals("10 1", asked.get("downRate") + " " + new JSONObject(asked.get("pageInfo")).getInt("pageNumber"));
		assertEquals(10, rows(warnings, R.id.customer_warning_listview));

		// Position 3 is the third customer, C03, whose profile opens.
		clickRow(list(warnings, R.id.customer_warning_listview), 3);
		assertTrue(topFragment(main) instanceof CustomerProfileDetailFragment);
		assertEquals("C03", answered("customer/findCustomerInfo", 1, "data").getString("customerId"));
	}

	@Test
	public void albumQueryPagesBothWays() throws Exception
	{
		Fragment albums = open(R.id.img_main_trader_albumquery);
		JSONObject page = answered("inventory/findAlbums", 1, "pageInfo");
		assertEquals("1 10", page.getInt("pageNumber") + " " + page.getInt("pageSize"));
		// The trader id travels in the tokens field, not in the query.
		assertEquals("T001", answered("inventory/findAlbums", 1, "tokens").getString("traderId"));
		assertEquals(10, rows(albums, R.id.album_query_listview));
		// Each album row pairs labels with values.
		assertEquals(Arrays.asList("样册编号", "A001", "样册名称", "样册01", "库存数量", "1"), texts(row(albums, R.id.album_query_listview, 1)));
		failPullUp(albums, R.id.album_query_listview, "inventory/findAlbums"); // the next pull-up asks that page again
		pull(albums, R.id.album_query_listview, true);
		assertEquals(2, answered("inventory/findAlbums", 3, "pageInfo").getInt("pageNumber"));
		assertEquals(11, rows(albums, R.id.album_query_listview));
		pull(albums, R.id.album_query_listview, false);
		// The pull-down asks for page 1 again, and the list goes back to 10 rows.
		assertEquals(1, answered("inventory/findAlbums", 4, "pageInfo").getInt("pageNumber"));
		assertEquals(10, rows(albums, R.id.album_query_listview));
	}

	// ---- edge cases and error paths ----

	@Test
	public void salesmanIsRefusedSalesStatistics() throws Exception
	{
		main = loginAs(SALESMAN, SALESMAN_PASSWORD);
		Fragment screen = openFunction(main, R.id.ico_function_sales_statistics);
		// A salesman gets a no-permission toast and stays on the function screen, and no
		// statistics request is made.
		assertEquals("您没有权限访问该模块", latestToast());
		assertTrue(screen instanceof FunctionFragmentV2);
		assertEquals(0, count("statistics/querySalesStatistics"));
	}

	/** The shared filter: a start after the end is refused; confirming hands every choice back and the list reloads with it. */
	@Test
	public void filterRefusesAStartAfterTheEndAndReloadsWithTheChoices() throws Exception
	{
		Fragment stats = open(R.id.ico_function_sales_statistics);
		// The opening load is the first request; the refused filter below must not add a second
		// one.
		answered("statistics/querySalesStatistics", 1);
		Fragment filter = openFilter(stats);
		tap(filter, R.id.filter_start_date_container);
		pickDate(2024, 3, 10);
		tap(filter, R.id.filter_end_date_container);
		pickDate(2024, 3, 1);
		// Dates show as yyyy年-MM月-dd日, so the tenth of March 2024 reads 2024年-03月-10日.
		assertEquals("2024年-03月-10日 2024年-03月-01日", text(filter, R.id.tv_filter_start_date) + " "
				+ text(filter, R.id.tv_filter_end_date));
		tap(filter, R.id.btn_nav_header_right);
		// The filter stays on top, and no second statistics request is sent.
		assertEquals("开始日期不能晚于结束日期", latestToast());
		assertTrue(topFragment(main) == filter);
		assertEquals(1, count("statistics/querySalesStatistics"));

		tap(filter, R.id.filter_end_date_container);
		pickDate(2024, 3, 31);
		choose(filter, R.id.ll_filter_product_family_container, 0);
		choose(filter, R.id.ll_filter_product_family_container, 1); // single choice: 墙布 replaces 墙纸
		choose(filter, R.id.ll_filter_product_type_container, 0);
		choose(filter, R.id.ll_filter_product_type_container, 1);
		choose(filter, R.id.ll_filter_product_type_container, 0); // several choices: tapped again, 纯纸 is dropped
		choose(filter, R.id.ll_filter_sales_type_container, 0);
		choose(filter, R.id.ll_filter_sales_type_container, 1);
		choose(filter, R.id.ll_filter_warehouse_container, 1);
		tap(filter, R.id.btn_nav_header_right);

		assertTrue(topFragment(main) == stats);
		JSONObject asked = answered("statistics/querySalesStatistics", 2, "queryConditions");
		// Expected: the new range, family F2 alone, type T2 after T1 was dropped, both sales types
		// joined by a comma, and warehouse W2.
		assertEquals("2024-03-10 2024-03-31 F2 T2 S1,S2 W2", asked.getString("startDate") + " " + asked.getString("endDate") + " "
				+ asked.getString("productFamilyCode") + " " + asked.getString("productTypeCode") + " "
				+ asked.getString("salesTypeCode") + " " + asked.getString("warehouseCode"));
		// The filter summary sits in row 1 of the list, with names in the order dates, family,
		// type, sales types, warehouse.
		assertEquals("2024.03.10-2024.03.31,墙布,无纺布,零售,批发,分仓", text(row(stats, R.id.pull_refresh_list, 1), R.id.tv_filter_title));

		// Opened again, the filter starts from the conditions in force.
		Fragment again = openFilter(stats);
		assertEquals("2024年-03月-10日", text(again, R.id.tv_filter_start_date));
		View family = ((ViewGroup) again.getView().findViewById(R.id.ll_filter_product_family_container)).getChildAt(1);
		// The test takes a check drawable on family item 1 as that item still being chosen.
		assertTrue(((android.widget.ImageButton) family.findViewById(R.id.cb_filter_check_status)).getDrawable() != null);
	}

	/** The area chosen in the customer rank's filter ("all" first) goes on to the version rank and its shipments. */
	@Test
	public void areaChosenInTheRankFilterFollowsToVersionRankAndShipments() throws Exception
	{
		Fragment rank = open(R.id.ico_function_cutonmer_sales_order);
		answered("customer/queryCustomerRank", 1);
		Fragment filter = openFilter(rank);
		// The rank's filter also loads provinces, and it shows the area and order sections.
		answered("dict/findProvinces", 1);
		assertEquals(View.VISIBLE, shown(filter, R.id.ll_filter_area_root_container));
		assertEquals(View.VISIBLE, shown(filter, R.id.ll_filter_order_root_container));
		assertEquals("", text(filter, R.id.tv_filter_province));
		tap(filter, R.id.ll_filter_area_province_container);
		// Three entries: all comes first, then two provinces.
		assertEquals(3, ((CustomNumberPickerDialog) ShadowDialog.getLatestDialog()).getPicker().getDisplayedValues().length);
		// Province row 1 is P1, and picking it loads its cities. City row 2 is CT2, which loads
		// its towns, and county row 1 is T1.
		pick(1);
		assertEquals("P1", answered("dict/findCities", 1, "data").getString("provinceId"));
		tap(filter, R.id.ll_filter_area_city_container);
		pick(2);
		assertEquals("CT2", answered("dict/findTowns", 1, "data").getString("cityId"));
		tap(filter, R.id.ll_filter_area_county_container);
		pick(1);
		tap(filter, R.id.btn_nav_header_right);

		JSONObject asked = answered("customer/queryCustomerRank", 2, "queryConditions");
		assertEquals("P1 CT2 T1 amount", asked.getString("province") + " " + asked.getString("city") + " " + asked.getString("town") + " "
				+ asked.getString("sort"));
		// The area names follow the dates in the summary.
		assertEquals(todayDots + "-" + todayDots + ",江苏省,苏州市,玄武区", text(rank, R.id.tv_search_content));

		clickRow(list(rank, R.id.pull_refresh_list), 1);
		Fragment versions = topFragment(main);
		asked = answered("statistics/queryGroupRank", 1, "queryConditions");
		// The customer's version rank carries the area on: customerId C01 together with province
		// P1.
		assertEquals("C01 P1", asked.getString("customerId") + " " + asked.getString("province"));
		clickRow(list(versions, R.id.pull_refresh_list), 1);
		Map<String, String> shipments = answered("customer/findCustomerShipmentByGroup", 1);
		// The shipments request uses different names for the same area: provinceId, cityId and
		// countyId.
		assertEquals("G1 P1 CT2 T1", shipments.get("groupId") + " " + shipments.get("provinceId") + " " + shipments.get("cityId") + " "
				+ shipments.get("countyId"));
	}

	/** A customer with a missing month (null) crashed the list. */
	@Test
	public void warningCustomerWithFewerMonthsShowsTheMonthsItHas() throws Exception
	{
		Fragment warnings = open(R.id.ico_function_warning_customer);
		answered("customer/findCustomerWarning", 1);
		// Both customers show, even though each has a null month.
		assertEquals(2, rows(warnings, R.id.customer_warning_listview));
		View first = row(warnings, R.id.customer_warning_listview, 1);
		// Month slots fill from downSales in reverse, with slot 1 taking the last entry and slot 3
		// the first. C01's last entry is 2024-03 with 8, then 2024-02 with 12.5, and its null
		// first entry leaves slot 3 blank. C02's null last entry leaves slot 1 blank, and its slot
		// 3 shows 2024-01 with 20.
		assertEquals("2024-03 8 2024-02 12.5 ", text(first, R.id.customer_warning_month1) + " " + text(first, R.id.customer_warning_month1_qty)
				+ " " + text(first, R.id.customer_warning_month2) + " " + text(first, R.id.customer_warning_month2_qty) + " "
				+ text(first, R.id.customer_warning_month3));
		View second = row(warnings, R.id.customer_warning_listview, 2);
		assertEquals(" 2024-01 20", text(second, R.id.customer_warning_month1) + " " + text(second, R.id.customer_warning_month3) + " "
				+ text(second, R.id.customer_warning_month3_qty));
		// The first row recycled for the second customer shows none of the first one's months.
		ListView list = list(warnings, R.id.customer_warning_listview);
		// Passing the first row as the recycled view must give the same texts as a fresh second
		// row, so every month slot has to be rewritten or cleared.
		assertEquals(texts(second), texts(list.getAdapter().getView(2, first, list)));
	}

	/** Failed loads of the sales statistics and of the filter's data leave both screens working. */
	@Test
	public void salesStatisticsAndItsFilterBearFailedLoads() throws Exception
	{
		// With no reply for either key, both the statistics and the filter's data fail to load.
		replies().remove("statistics/querySalesStatistics");
		replies().remove("statistics/getBaseFilters");
		Fragment stats = open(R.id.ico_function_sales_statistics);
		answered("statistics/querySalesStatistics", 1);
		// Each pull-down makes one more attempt, giving requests 2 and 3.
		pull(stats, R.id.pull_refresh_list, false);
		answered("statistics/querySalesStatistics", 2);
		pull(stats, R.id.pull_refresh_list, false);
		answered("statistics/querySalesStatistics", 3);
		Fragment filter = openFilter(stats);
		tap(filter, R.id.btn_nav_header_right);
		// Confirming a filter whose data never arrived shows this toast, and back returns to the
		// statistics.
		assertEquals("尚未获取到数据，请稍后再试", latestToast());
		assertTrue(tap(filter, R.id.btn_nav_header_left) == stats);

		// The full data is served again, and answered counts from 1 once more.
		serve(data());
		tap(openFilter(stats), R.id.btn_nav_header_right);
		assertTrue(topFragment(main) == stats);
		answered("statistics/querySalesStatistics", 1);
		// The reload after the filter succeeds and shows today's range in the summary row.
		assertEquals(todayDots + "-" + todayDots, text(row(stats, R.id.pull_refresh_list, 1), R.id.tv_filter_title));
	}

	/** After a failed pull-up either rank asks that page again, and a filter with no rows replaces the rows without "all fetched". */
	@Test
	public void ranksAfterAFailedPullUp() throws Exception
	{
		main = loginAs(BOSS, BOSS_PASSWORD);
		int[] icons = { R.id.ico_function_cutonmer_sales_order, R.id.ico_function_version_sales_order };
		String[] keys = { "customer/queryCustomerRank", "statistics/queryGroupRank" };
		for (int i = 0; i < keys.length; i++)
		{
			// Fresh data at the start of each round, after the previous round's empty list.
			serve(data());
			Fragment rank = openFunction(main, icons[i]);
			answered(keys[i], 1);
			failPullUp(rank, R.id.pull_refresh_list, keys[i]);
			pull(rank, R.id.pull_refresh_list, true);
			// failPullUp made the second request, so the third one asks for page 2 again.
			assertEquals(2, answered(keys[i], 3, "pageInfo").getInt("pageNumber"));

			// Clears earlier toasts so the check below sees only toasts from the filtered reload.
			ShadowToast.reset();
			// The list reply is now empty, so the filtered reload returns no rows.
			serve(emptyList(keys[i]));
			tap(openFilter(rank), R.id.btn_nav_header_right);
			// The first request under the new data asks for page 1.
			assertEquals(1, answered(keys[i], 1, "pageInfo").getInt("pageNumber"));
			assertEquals(0, rows(rank, R.id.pull_refresh_list));
			assertNotEquals("已获取到所有数据！", latestToast());
			// Goes back to the function screen, from which the next round opens the other rank.
			tap(rank, R.id.btn_nav_header_left);
		}
	}

	/** After a city without counties, another province starts its cities from "all". */
	@Test
	public void anotherProvinceAfterACityWithoutCountiesStartsAtAllCities() throws Exception
	{
		// No city has any counties in this run.
		serve(emptyList("dict/findTowns"));
		Fragment filter = openFilter(open(R.id.ico_function_cutonmer_sales_order));
		answered("dict/findProvinces", 1);
		tap(filter, R.id.ll_filter_area_province_container);
		pick(1);
		answered("dict/findCities", 1);
		tap(filter, R.id.ll_filter_area_city_container);
		pick(2);
		answered("dict/findTowns", 1);
		tap(filter, R.id.ll_filter_area_province_container);
		// Province row 2 is 浙江省, and its cities load as the second request.
		pick(2);
		answered("dict/findCities", 2);
		// The city shows empty, meaning all cities, rather than the city chosen under the first
		// province.
		assertEquals("浙江省,", text(filter, R.id.tv_filter_province) + "," + text(filter, R.id.tv_filter_city));
	}
}
