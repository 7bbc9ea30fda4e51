/*
 * Robolectric tests for the store-side screens that the boss opens inside the main activity: the
 * trader list and detail, brand information and notices, the cart and express checkout with
 * freight and online pay, orders, and linked accounts, plus a separate tab demo activity. Every
 * test signs in through @Before and stacks fragments with open() and tap(). It walks back with the
 * header's left button and reads the current screen through topFragment(main). Requests are
 * checked through the parameters recorded per endpoint. data() edits the text of storeside.json
 * for tests whose names start with given prefixes. cartWith fills the cart through the trader
 * list, the inventory search and the item detail, so the checkout tests also depend on those
 * screens.
 */
package com.mitano.bida.cliu.wallpaperstore.view.main;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.mitano.bida.cliu.wallpaperstore.AppTestSupport;
import com.mitano.bida.cliu.wallpaperstore.BIDAMainActivity;
import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.function.SampleTabsWithIcons;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomCancelDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomCancelDialogWithIcon;
import com.mitano.bida.cliu.wallpaperstore.ui.UnionAccountAddRelationlDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;
import com.mitano.bida.cliu.wallpaperstore.util.Encryption;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;
import com.mitano.bida.cliu.wallpaperstore.view.shoppingcart.ShoppingCartExpressDeliveryFragment;
import com.mitano.bida.cliu.wallpaperstore.view.shoppingcart.ShoppingCartFragment;
import com.mitano.bida.cliu.wallpaperstore.view.unionaccount.UnionAccountFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The store-side screens, each started in the boss's main screen the way the app opens
 * screens (BaseFragment.startFragment on the home tab), against storeside.json.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreSideTest extends AppTestSupport
{
	/**
	 * The signed-in main activity. Each helper opens screens on top of it and reads the top
	 * fragment from it.
	 */
	private BIDAMainActivity main;

	@Rule
	public TestName test = new TestName();

	/**
	 * storeside.json; for the trader without online pay the order reply says so too; the
	 * incomplete-form test's user has no company address.
	 */
	@Override
	protected String data() throws Exception
	{
		// The replacements match exact substrings. If the sample's spacing or key order differs,
		// they change nothing, and the test runs against the unedited data.
		String data = sampleWith("storeside.json");
		if (test.getMethodName().startsWith("traderWithoutOnlinePay"))
		{
			// canOnlinePay is changed only where it is directly followed by isNeedPayDebt.
			// String.replace changes every such occurrence.
			data = data.replace("\"canOnlinePay\":\"true\",\"isNeedPayDebt\"", "\"canOnlinePay\":\"false\",\"isNeedPayDebt\"");
		}
		if (test.getMethodName().startsWith("incompleteForm"))
		{
			// Empties the company address, so the express form starts without one.
			data = data.replace("\"companyAddress\":\"示例市建设路 8 号\"", "\"companyAddress\":\"\"");
		}
		return data;
	}

	@Before
	public void signIn() throws Exception
	{
		// A fresh login before each test method, because JUnit builds a new test instance for
		// every method.
		main = loginAs(BOSS, BOSS_PASSWORD);
	}

	/** Opens a screen on top of the current one, as the app does. */
	private Fragment open(BaseFragment screen) throws Exception
	{
		((BaseFragment) topFragment(main)).startFragment(screen, null);
		// startFragment puts the new screen on top, so the top fragment read afterwards is the one
		// just started.
		return topFragment(main);
	}

	private void back(Fragment screen) throws Exception
	{
		tap(screen, R.id.btn_nav_header_left);
	}

	/** The screen's list (the pull-to-refresh one, or a plain one) once it has `count` rows. */
	private ListView rows(Fragment screen, int id, final int count) throws Exception
	{
		// The pull-to-refresh view wraps an inner ListView, and that inner list holds the adapter.
		// The wait requires at least count rows, not exactly that many.
		View view = screen.getView().findViewById(id);
		final ListView list = view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
		return list;
	}

	/** Trader list -> the trader at `row` (1 = first) -> its detail screen. */
	private Fragment traderDetail(int row) throws Exception
	{
		// The trader list must show at least three rows before one is clicked. Row 1 is trader
		// T100 and row 2 is trader T200.
		ListView traders = rows(open(new MainFragment()), R.id.main_trader_list, 3);
		clickRow(traders, row);
		return topFragment(main);
	}

	/**
	 * Opens the cart, then the trader's inventory; adds the given inventory rows through the item
	 * detail's cart button, and goes back to the cart.
	 */
	private Fragment cartWith(int trader, int... inventoryRows) throws Exception
	{
		// The cart is opened first so that it lies under the trader screens and is reached again
		// by going back.
		Fragment cart = open(new ShoppingCartFragment());
		Fragment inventory = tap(traderDetail(trader), R.id.btn_main_trader_detail_inventory_query);
		type(inventory, R.id.main_trader_inventory_query_search, "WP");
		// Both the search code and the three-row wait must be met before any row is clicked.
		ListView list = rows(tap(inventory, R.id.ibtn_inventory_search), R.id.main_trader_inventory_query_list, 3);
		for (int row : inventoryRows)
		{
			clickRow(list, row);
			Fragment item = topFragment(main);
			// The boss sees the button hidden (store roles only); its click runs all the same.
			tap(item, R.id.inventory_query_shop_car);
			// Goes back from the item detail to the inventory list before the next row is added.
			back(item);
		}
		// Three back presses pop the inventory list, the trader detail and the trader list, which
		// leaves the cart on top.
		for (int i = 0; i < 3; i++)
		{
			main.onBackPressed();
		}
		assertSame(cart, topFragment(main));
		return cart;
	}

	@Test
	public void traderRowOpensItsDetailWhoseButtonsOpenTheTradersScreens() throws Exception
	{
		Fragment detail = traderDetail(2);
		assertEquals("1001", last("trader/queryTraders").get("userId"));
		assertTrue(detail instanceof MainTraderDetailFragment);
		assertEquals("锦绣壁纸", text(detail, R.id.main_trader_detail_name));

		// The buttons and the expected screens are paired by index. Each screen must receive the
		// trader as its "trader_info" argument, and going back must return to the same detail
		// instance.
		int[] buttons = { R.id.btn_main_trader_detail_inventory_query, R.id.btn_main_trader_detail_order_query,
				R.id.btn_main_trader_detail_brand_info, R.id.btn_main_trader_detail_notice_info };
		List<Class<?>> screens = asList(MainInventoryQueryFragment.class, MainQueryOrderFragment.class,
				MainQueryInfoFragment.class, MainNoticeInfoFragment.class);
		for (int i = 0; i < buttons.length; i++)
		{
			Fragment screen = tap(detail, buttons[i]);
			assertEquals(screens.get(i), screen.getClass());
			assertEquals("T200", ((MainTraderEntity.TraderInfo) screen.getArguments().getSerializable("trader_info")).getTraderId());
			back(screen);
			assertSame(detail, topFragment(main));
		}
	}

	@Test
	public void brandInfoAndNoticesListTheTradersItemsAndARowShowsItsDetail() throws Exception
	{
		Fragment detail = traderDetail(1);
		Fragment notices = tap(detail, R.id.btn_main_trader_detail_notice_info);
		// The notices button queries information of type POLICY.
		rows(notices, R.id.main_trader_query_info_list, 2);
		assertEquals("POLICY", last("information/queryInformation").get("infoType"));
		back(notices);

		Fragment brandInfo = tap(detail, R.id.btn_main_trader_detail_brand_info);
		ListView list = rows(brandInfo, R.id.main_trader_query_info_list, 2);
		// The wait is needed because last() still returns the notices request until the brand-info
		// request has been recorded.
		waitFor(() -> "BRANDINFO".equals(last("information/queryInformation").get("infoType")));
		// The trader id travels inside the tokens JSON string. T100 is the first trader.
		assertTrue(last("information/queryInformation").get("tokens").contains("\"traderId\":\"T100\""));
		assertTrue(texts(list).containsAll(asList("春季新品发布", "2024-03-01")));

		// Row 1 is the first item, so the detail request asks for infoId I1.
		clickRow(list, 1);
		final Fragment item = topFragment(main);
		assertTrue(item instanceof MainQueryInfoDetailFragment);
		waitFor(() -> texts(item.getView()).contains("全场新品八折"));
		assertEquals("I1", last("information/queryInfoDetail").get("infoId"));
		assertEquals("春季新品发布", text(item, R.id.query_info_detail_title));
	}

	/**
	 * The brand-info and info-detail URLs ended in a space, which breaks the request line (the
	 * stand-in tolerates it, so the URLs are read where the app queues its requests).
	 */
	@Test
	public void infoRequestsAreQueuedWithExactUrls() throws Exception
	{
		final List<String> urls = new ArrayList<String>();
		// getRequestQueue is not public, so reflection reaches it on BaseActivity. The listener
		// records the URL of every request that passes through the queue.
		Method queue = BaseActivity.class.getDeclaredMethod("getRequestQueue");
		queue.setAccessible(true);
		((RequestQueue) queue.invoke(main)).addRequestEventListener((request, event) -> urls.add(request.getUrl()));

		Fragment notices = tap(traderDetail(1), R.id.btn_main_trader_detail_notice_info);
		clickRow(rows(notices, R.id.main_trader_query_info_list, 2), 1);
		waitForRequest("information/queryInfoDetail");
		String rest = "http://staff.example/EmployeePortal/services/rest/information/";
		// Exact string matching means a URL with any extra trailing character would fail these
		// checks.
		assertTrue(urls.contains(rest + "queryInformation"));
		assertTrue(urls.contains(rest + "queryInfoDetail"));
	}

	@Test
	public void cartHoldsAddedItemsTotalsTheCheckedOnesAndChecksOutThem() throws Exception
	{
		// Trader 1 with inventory rows 1 and 2 puts WP-01 at 25.5 and WP-02 at 40.0 in the cart.
		Fragment cart = cartWith(1, 1, 2);
		ListView list = rows(cart, R.id.lv_shopping_cart, 2);
		assertTrue(texts(list).containsAll(asList("WP-01", "米色素面", "25.5", "WP-02", "40.0")));
		// Both items are checked, so the total is 25.5 + 40.0 = 65.5.
		assertEquals("65.5元", text(cart, R.id.tv_shopping_cart_total_price));
		// Raising the first item to 2 gives 25.5 × 2 + 40.0 = 91.0.
		list.getAdapter().getView(0, null, list).findViewById(R.id.imgbtn_tv_shopping_cart_add).performClick();
		assertEquals("91.0元", text(cart, R.id.tv_shopping_cart_total_price));

		View secondRow = list.getAdapter().getView(1, null, list);
		((CheckBox) secondRow.findViewById(R.id.cb_shopping_cart_is_checked)).performClick();
		assertEquals("51.0元", text(cart, R.id.tv_shopping_cart_total_price));
		// That row recycled for the first item leaves the second item's check and quantity alone.
		EditText quantity = (EditText) list.getAdapter().getView(0, secondRow, list).findViewById(R.id.et_shopping_cart_input);
		assertEquals("51.0元", text(cart, R.id.tv_shopping_cart_total_price));
		assertEquals("1", text(list.getAdapter().getView(1, null, list), R.id.et_shopping_cart_input));
		quantity.setText("12345678901"); // too long for an int: refused
		// The rejected input leaves the earlier quantity, 2, in place.
		assertEquals("2", quantity.getText().toString());

		// Only checked items are sent to checkOrder: WP-01 with number 2, without WP-02. The total
		// carries over to the delivery screen.
		tap(cart, R.id.btn_shopping_cart_settle);
		waitFor(() -> topFragment(main) instanceof ShoppingCartExpressDeliveryFragment);
		Map<String, String> check = last("mobileService/checkOrder");
		assertTrue(check.get("tokens").contains("\"customerId\":\"C100\""));
		assertTrue(check.get("orders").contains("\"pn\":\"WP-01\"") && check.get("orders").contains("\"number\":2"));
		assertFalse(check.get("orders").contains("WP-02"));
		assertEquals("51.0元", text(topFragment(main), R.id.tv_total_price));
	}

	@Test
	public void expressCheckoutQuotesFreightChecksFieldsSubmitsAndReportsTheUnpaidPayment() throws Exception
	{
		// Only WP-02 goes into the cart, so the goods total 40.
		tap(cartWith(1, 2), R.id.btn_shopping_cart_settle);
		waitFor(() -> topFragment(main) instanceof ShoppingCartExpressDeliveryFragment);
		final Fragment express = topFragment(main);
		// The carriers are looked up for the trader. A freight quote of 15.0 follows for the first
		// carrier.
		waitFor(() -> "15.0元".equals(text(express, R.id.tv_shiping_price)));
		assertEquals("顺丰", text(express, R.id.btn_shopping_cart_express_devilery_way));
		assertEquals("T100", last("dict/trackType").get("traderId"));
		assertTrue(last("freight/callFreight").get("data").contains("\"carrier\":{\"name\":\"顺丰\"}"));

		EditText contact = (EditText) express.getView().findViewById(R.id.et_shopping_cart_express_devilery_contact);
		// With the contact field empty, the submit shows a toast and sends no order.
		contact.setText("");
		tap(express, R.id.btn_shopping_cart_express_devilery_submit_order);
		assertEquals("联系人不能为空", latestToast());
		assertEquals(0, count("bdorder/order"));

		contact.setText("张三");
		tap(express, R.id.btn_shopping_cart_express_devilery_submit_order);
		waitForRequest("bdorder/order");
		Map<String, String> order = last("bdorder/order");
		// The order carries the carrier code, the quoted freight, and the mobile and landline
		// numbers joined by a comma.
		assertEquals("SF", order.get("freight"));
		assertEquals("15.0", order.get("freight2"));
		assertEquals("13800000001,010-00000001", order.get("tel"));

		// Owed money and online pay: 40 + 15 freight, fee 0.6% -> 55.33 is asked for.
		waitForDialog(CustomCancelDialog.class).getPostiveButton().performClick();
		waitForRequest("mpay/getPayUrl");
		// The pay data holds the amount as a string and an id that joins the trader, the user and
		// "PayOrder".
		assertTrue(last("mpay/getPayUrl").get("data").contains("\"amount\":\"55.33\""));
		assertTrue(last("mpay/getPayUrl").get("data").contains("T100-1001-PayOrder"));

		// The second dialog reports the unpaid result. Confirming it opens the orders for T100,
		// and it also leaves the cart, found by its class-name tag, empty.
		CustomCancelDialog paid = waitForDialog(CustomCancelDialog.class);
		assertEquals("支付已取消，订单未支付", paid.getTvTitle().getText().toString());
		paid.getPostiveButton().performClick();
		Fragment orders = topFragment(main);
		assertTrue(orders instanceof MainQueryOrderFragment);
		waitForRequest("bdorder/queryOrder");
		assertTrue(last("bdorder/queryOrder").get("tokens").contains("\"traderId\":\"T100\""));
		ShoppingCartFragment cart = (ShoppingCartFragment) main.getSupportFragmentManager().findFragmentByTag(ShoppingCartFragment.class.getName());
		assertEquals(0, ((ListView) cart.getView().findViewById(R.id.lv_shopping_cart)).getAdapter().getCount());
	}

	/** The address was empty when the carriers loaded, so no freight was quoted: the order is paid without freight. */
	@Test
	public void incompleteFormGetsNoQuoteAndTheOrderIsPaidWithoutFreight() throws Exception
	{
		// No company address means no freight quote. The address typed later is enough to submit,
		// and the fee alone applies: 40 × 1.006 = 40.24.
		tap(cartWith(1, 2), R.id.btn_shopping_cart_settle);
		waitFor(() -> topFragment(main) instanceof ShoppingCartExpressDeliveryFragment);
		final Fragment express = topFragment(main);
		waitFor(() -> "顺丰".equals(text(express, R.id.btn_shopping_cart_express_devilery_way)));
		assertEquals(0, count("freight/callFreight"));
		type(express, R.id.et_shopping_cart_express_devilery_ads, "示例市建设路 8 号");
		tap(express, R.id.btn_shopping_cart_express_devilery_submit_order);
		waitForDialog(CustomCancelDialog.class).getPostiveButton().performClick();
		waitForRequest("mpay/getPayUrl");
		assertTrue(last("mpay/getPayUrl").get("data").contains("\"amount\":\"40.24\""));
	}

	@Test
	public void traderWithoutOnlinePayGetsNoQuoteAndTheSuccessDialogOpensTheOrders() throws Exception
	{
		// Trader 2 has no online pay. The freight price is hidden, the address field is disabled,
		// and no quote is requested.
		tap(cartWith(2, 1), R.id.btn_shopping_cart_settle);
		waitFor(() -> topFragment(main) instanceof ShoppingCartExpressDeliveryFragment);
		final Fragment express = topFragment(main);
		waitFor(() -> "顺丰".equals(text(express, R.id.btn_shopping_cart_express_devilery_way)));
		assertEquals(View.GONE, express.getView().findViewById(R.id.tv_shiping_price).getVisibility());
		assertFalse(express.getView().findViewById(R.id.et_shopping_cart_express_devilery_ads).isEnabled());
		assertEquals(0, count("freight/callFreight"));

		tap(express, R.id.btn_shopping_cart_express_devilery_submit_order);
		CustomCancelDialogWithIcon done = waitForDialog(CustomCancelDialogWithIcon.class);
		// The order is sent without freight2, and the success dialog opens the orders screen
		// without any pay request.
		assertFalse(last("bdorder/order").containsKey("freight2"));
		done.getPostiveButton().performClick();
		assertTrue(topFragment(main) instanceof MainQueryOrderFragment);
		assertEquals(0, count("mpay/getPayUrl"));
	}

	/** A pull whose request fails ends its refresh, so the list can be pulled again. */
	@Test
	public void failedPullsEndTheirRefresh() throws Exception
	{
		Fragment detail = traderDetail(1);
		Fragment notices = tap(detail, R.id.btn_main_trader_detail_notice_info);
		rows(notices, R.id.main_trader_query_info_list, 2);
		// The replies are removed after the lists have loaded, so only the later pulls fail.
		replies().remove("trader/queryTraders");
		replies().remove("information/queryInformation");
		pullTwice(notices, R.id.main_trader_query_info_list, "information/queryInformation");
		back(notices);
		Fragment brandInfo = tap(detail, R.id.btn_main_trader_detail_brand_info);
		pullTwice(brandInfo, R.id.main_trader_query_info_list, "information/queryInformation");
		back(brandInfo);
		// Backing out of the trader detail leaves the trader list on top, so its own failing pull
		// can be checked last.
		back(detail);
		pullTwice(topFragment(main), R.id.main_trader_list, "trader/queryTraders");
	}

	private void pullTwice(Fragment screen, int id, String key) throws Exception
	{
		// The counts are taken relative to the current total. A second request going out proves
		// the first failed pull ended its refresh.
		int n = count(key);
		pull(screen, id, false);
		answered(key, n + 1);
		pull(screen, id, false);
		answered(key, n + 2);
	}

	@Test
	public void ordersShowTheirStatusAndTheDetailPaysUnpaidAndCancels() throws Exception
	{
		Fragment orders = tap(traderDetail(1), R.id.btn_main_trader_detail_order_query);
		// The orders list waits for at least five rows, whose statuses are shown as text.
		ListView list = rows(orders, R.id.main_query_order_list, 5);
		assertTrue(texts(list).containsAll(asList("SO1", "¥250", "未处理", "已确认", "已处理", "已出货")));

		// Row 1 is order SO1, whose id goes out inside queryConditions.
		clickRow(list, 1);
		final Fragment detail = topFragment(main);
		assertTrue(detail instanceof MainQueryOrderDetailFragment);
		waitFor(() -> texts(detail.getView()).containsAll(asList("米色素面", "¥25", "¥250")));
		assertTrue(last("bdorder/queryOrderDetail").get("queryConditions").contains("\"orderId\":\"SO1\""));

		// 250 plus the 0.6% fee; the stand-in pay client answers "not paid"; the list reloads.
		tap(detail, R.id.btn_pay);
		waitFor(() -> "支付已取消，订单未支付".equals(latestToast()));
		// The fee takes 250 to 250 × 1.006 = 251.5.
		assertTrue(last("mpay/getPayUrl").get("data").contains("\"amount\":\"251.5\""));
		// After the payment the list reloads, which is the second order query.
		answered("bdorder/queryOrder", 2);

		// Cancelling sends the order number, returns to the same orders screen and reloads the
		// list a third time.
		tap(detail, R.id.btn_cancel);
		waitFor(() -> "订单已取消".equals(latestToast()));
		assertEquals("SO1", last("mobileService/cancelSalesOrder").get("orderNo"));
		assertSame(orders, topFragment(main));
		answered("bdorder/queryOrder", 3);
	}

	@Test
	public void linkedAccountsBindAndUnbindThenReload() throws Exception
	{
		Fragment accounts = open(new UnionAccountFragment());
		ListView list = rows(accounts, R.id.lv_union_account, 2);
		assertTrue(texts(list).containsAll(asList("store-a", "store-b")));
		// Row 1 is a disabled account, so its unbind control is invisible.
		View disabledRow = list.getAdapter().getView(1, null, list);
		assertEquals(View.INVISIBLE, disabledRow.findViewById(R.id.tv_union_account_unbind).getVisibility());
		// Reusing that view for row 0 must restore both visibilities. This shows the adapter sets
		// every state on each bind.
		View recycled = list.getAdapter().getView(0, disabledRow, list);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.tv_union_account_unbind).getVisibility());
		assertEquals(View.GONE, recycled.findViewById(R.id.tv_union_account_account_disable).getVisibility());

		tap(accounts, R.id.btn_union_account_bind);
		UnionAccountAddRelationlDialog dialog = waitForDialog(UnionAccountAddRelationlDialog.class);
		// Submitting with both fields empty shows a toast instead of sending a request.
		dialog.getPostiveButton().performClick();
		assertEquals("请输入要绑定的账号和密码", latestToast());
		dialog.getUserNameEt().setText("store-c");
		dialog.getPasswordEt().setText("abc123");
		dialog.getPostiveButton().performClick();
		waitForRequest("user/addRelation");
		Map<String, String> add = last("user/addRelation");
		assertEquals("boss", add.get("sourceuser"));
		assertEquals("store-c", add.get("targetuser"));
		// The bound account's password is sent as its MD5 hash, never as the typed text.
		assertEquals(Encryption.md5("abc123"), add.get("targetpassword"));
		// A successful bind reloads the relations list.
		answered("user/queryRelations", 2);

		// Unbinding row 0 sends that relation's id, 2001, and reloads the list again.
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_union_account_unbind).performClick();
		waitForRequest("user/removeRelation");
		assertEquals("2001", last("user/removeRelation").get("removeId"));
		answered("user/queryRelations", 3);
	}

	@Test
	public void tabDemoShowsFourIconTabsEachPageShowingItsWord() throws Exception
	{
		// The tab demo is a separate activity, built on its own rather than reached from the main
		// screen.
		SampleTabsWithIcons demo = Robolectric.buildActivity(SampleTabsWithIcons.class).setup().get();
		android.view.ViewGroup tabs = (android.view.ViewGroup) demo.findViewById(R.id.indicator);
		assertEquals(asList("CALENDAR", "CAMERA", "ALARMS", "LOCATION"), texts(tabs));
		for (int i = 0; i < 4; i++)
		{
			// Index 1 of the compound drawables is the top drawable, so every tab carries an icon
			// above its label.
			assertNotNull(((TextView) tabs.getChildAt(i)).getCompoundDrawables()[1]);
		}
		// Clicking the fourth tab moves the pager to index 3, whose page shows the word
		// "Location".
		tabs.getChildAt(3).performClick();
		ViewPager pager = (ViewPager) demo.findViewById(R.id.pager);
		waitFor(() -> true);
		assertEquals(3, pager.getCurrentItem());
		assertTrue(texts(pager).contains("Location"));
	}
}
