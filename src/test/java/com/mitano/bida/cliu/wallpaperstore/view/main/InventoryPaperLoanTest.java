/*
 * Robolectric tests that drive three functions from the boss's function grid: inventory search
 * with its item detail, the paper-request list with its detail and accept flow, and the loan web
 * page with its script bridge. Each test logs in through the inherited support, opens a grid
 * function, and then checks two things: what the screen shows, and the parameters recorded for
 * each back-end request, read back through last and count. data() picks the canned replies from
 * the running test's name. Started activities are read from the application shadow's queue, so
 * that queue is drained before any check that nothing new was started.
 */
package com.mitano.bida.cliu.wallpaperstore.view.main;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitano.bida.cliu.wallpaperstore.AppTestSupport;
import com.mitano.bida.cliu.wallpaperstore.BIDAMainActivity;
import com.mitano.bida.cliu.wallpaperstore.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * Inventory search, paper requests and the loan page, from the function grid, against
 * inventorypaperloan.json.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryPaperLoanTest extends AppTestSupport
{
	/**
	 * The loan page address the app is expected to load after ximu/getUrl answers. It is also fed
	 * to onPageStarted to tell the bridge that the loan page is showing again.
	 */
	private static final String LOAN_URL = "http://portal.example/loan/apply.html?u=1001";

	/**
	 * JUnit sets this before each test method runs, so data() can read the current method's name.
	 */
	@Rule
	public TestName test = new TestName();

	/** inventorypaperloan.json; the error-path tests get an empty inventory and a refused accept. */
	@Override
	protected String data() throws Exception
	{
		// The sample is parsed rather than edited as text, so single replies can be swapped by
		// their endpoint key.
		JsonObject data = JsonParser.parseString(sampleWith("inventorypaperloan.json")).getAsJsonObject();
		// Only methods whose names end in "Refused" get the altered replies, and
		// loanRefusedToOthers matches too. That test never queries inventory or accepts a request,
		// so the change does not touch it.
		if (test.getMethodName().endsWith("Refused"))
		{
			JsonObject replies = data.getAsJsonObject("replies");
			// With an empty rows array, every inventory query in these tests comes back with no
			// results.
			replies.getAsJsonObject("inventory/queryInventory").add("rows", JsonParser.parseString("[]"));
			// The accept reply reports failure with a message, and paperRequestAcceptRefused
			// expects that message as the toast.
			replies.add("api-paper-request-mobile/acceptRequest",
					JsonParser.parseString("{\"success\":false,\"msgstr\":\"该批单已被其他商户接单\"}"));
		}
		return data.toString();
	}

	/**
	 * getNextStartedActivity removes one entry per call, so the empty loop runs until the queue is
	 * empty. A later assertNull then sees only activities started after this call.
	 */
	private static void drainStartedActivities()
	{
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
		{
		}
	}

	/**
	 * Collects texts from the whole window, which takes in every view of the activity rather than
	 * one fragment's.
	 */
	private static List<String> screenTexts(Activity activity)
	{
		return texts(activity.getWindow().getDecorView());
	}

	// ---------------------------------------------------------------- inventory

	private Fragment openInventorySearch() throws Exception
	{
		// The inventory-check tile must open the query fragment itself, not a separate activity.
		Fragment search = openFunction(loginAs(BOSS, BOSS_PASSWORD), R.id.img_main_trader_detail_repotory_check);
		assertTrue(search instanceof MainInventoryQueryFragment);
		return search;
	}

	/**
	 * Types the code into the search field first, because the search button sends whatever text
	 * the field holds.
	 */
	private static void search(Fragment screen, String code)
	{
		type(screen, R.id.main_trader_inventory_query_search, code);
		screen.getView().findViewById(R.id.ibtn_inventory_search).performClick();
	}

	@Test
	public void inventorySearchOpensItemDetail() throws Exception
	{
		Fragment screen = openInventorySearch();
		// The batch number is typed before the search so that it goes out in queryConditions next
		// to the code.
		type(screen, R.id.main_trader_inventory_batchNumber, "B2");
		search(screen, "WP");
		waitForRequest("inventory/queryInventory");
		final ListView list = list(screen, R.id.main_trader_inventory_query_list);
		// Waiting for the second warehouse's text means both reply rows have been bound before the
		// full check.
		waitFor(() -> texts(list).contains("二号仓"));
		assertTrue(texts(list).containsAll(asList("WP-01", "米色素面", "B1", "10", "一号仓", "WP-02", "蓝色条纹")));

		// queryConditions and tokens arrive as JSON strings inside the form parameters, so each is
		// parsed before its fields are read.
		Map<String, String> sent = last("inventory/queryInventory");
		JSONObject conditions = new JSONObject(sent.get("queryConditions"));
		assertEquals("WP", conditions.getString("pn"));
		assertEquals("B2", conditions.getString("batchNumber"));
		assertEquals("true", conditions.getString("isShowQty"));
		JSONObject tokens = new JSONObject(sent.get("tokens"));
		assertEquals("1001", tokens.getString("userId"));
		assertEquals("T001", tokens.getString("traderId"));
		// a pull reruns the search and ends its refresh, so the next pull is sent too
		pull(screen, R.id.main_trader_inventory_query_list, false);
		// The counts are cumulative: one for the first search, then one more for each pull.
		answered("inventory/queryInventory", 2);
		pull(screen, R.id.main_trader_inventory_query_list, false);
		answered("inventory/queryInventory", 3);

		// Row 2 opens the second item, WP-02, whose batch, stock and warehouse are checked on the
		// detail screen.
		clickRow(list, 2);
		BIDAMainActivity main = (BIDAMainActivity) screen.getActivity();
		Fragment detail = topFragment(main);
		assertTrue(detail instanceof MainInventoryQueryDetailFragment);
		assertTrue(texts(detail.getView()).containsAll(asList("WP-02", "蓝色条纹", "B2", "5", "二号仓", "40", "卷", "0.53*10")));
		// a boss sees the item read-only: no quantity counter, no cart button
		assertEquals(View.GONE, detail.getView().findViewById(R.id.inventory_query_shop_car).getVisibility());
		assertEquals(View.GONE, detail.getView().findViewById(R.id.rl_count_container).getVisibility());
		// (the counter is for store roles; its input runs all the same) a quantity too long for an
		// int, or a zero typed into the emptied field, is refused
		type(detail, R.id.inventory_query_pay_num_content, "12345678901");
		// The eleven-digit input is rejected, and the field keeps its previous value, "1".
		assertEquals("1", text(detail, R.id.inventory_query_pay_num_content));
		// The field is emptied first so that "0" is the only character in it.
		type(detail, R.id.inventory_query_pay_num_content, "");
		type(detail, R.id.inventory_query_pay_num_content, "0");
		assertEquals("", text(detail, R.id.inventory_query_pay_num_content));
	}

	/** A code under two characters is refused without a request; a search with no rows says so. */
	@Test
	public void inventorySearchShortCodeOrNoRowsRefused() throws Exception
	{
		Fragment screen = openInventorySearch();
		// "W" is a single character, below the two-character minimum.
		search(screen, "W");
		waitFor(() -> true);
		assertEquals(screen.getString(R.string.inventory_query_prompt_error_length_short), latestToast());
		// No request went out, so the check happened before any network call.
		assertEquals(0, count("inventory/queryInventory"));

		// after a search with rows, one with none empties the list
		serve(sampleWith("inventorypaperloan.json"));
		search(screen, "WP");
		// The unmodified sample gives the first search two rows. That way the later empty reply
		// has something to clear.
		waitFor(() -> rows(screen, R.id.main_trader_inventory_query_list) == 2);
		// Switches back to this test's replies, where the inventory is empty.
		serve(data());
		search(screen, "WQ");
		waitFor(() -> screen.getString(R.string.inventory_query_prompt_error_no_data).equals(latestToast()));
		// The list is cleared rather than left showing the earlier two rows.
		assertEquals(0, rows(screen, R.id.main_trader_inventory_query_list));
	}

	// ---------------------------------------------------------------- paper requests

	private MainPaperRequestActivity openPaperRequests() throws Exception
	{
		// This tile starts an activity rather than a fragment, so next() fetches it from the
		// started-activity queue.
		openFunction(loginAs(BOSS, BOSS_PASSWORD), R.id.img_main_trader_paper_request);
		MainPaperRequestActivity requests = next(MainPaperRequestActivity.class);
		// The pending list is requested as soon as the screen opens.
		waitForRequest("api-paper-request-mobile/findPaperRequestPending");
		return requests;
	}

	private MainPaperRequestDetailActivity openPendingDetail(MainPaperRequestActivity requests) throws Exception
	{
		// Waits for the store line so the row exists before it is clicked. Waiting for the
		// customer's name then proves the detail reply has been bound.
		final ListView list = (ListView) requests.findViewById(R.id.paper_request_list);
		waitFor(() -> texts(list).contains("门店：东门店"));
		clickRow(list, 0);
		MainPaperRequestDetailActivity detail = next(MainPaperRequestDetailActivity.class);
		waitFor(() -> screenTexts(detail).contains("陈小姐"));
		return detail;
	}

	@Test
	public void paperRequestsPendingAcceptedDetailAcceptDial() throws Exception
	{
		MainPaperRequestActivity requests = openPaperRequests();
		Map<String, String> pending = last("api-paper-request-mobile/findPaperRequestPending");
		// The pending query carries the trader type and a comma-joined province list.
		assertEquals("Trader", pending.get("traderType"));
		assertEquals("广东,广西", pending.get("province"));
		final ListView list = (ListView) requests.findViewById(R.id.paper_request_list);
		waitFor(() -> texts(list).containsAll(asList("门店：东门店", "未接单", "版本：春季", "货号：P-7", "地址：广州东路1号")));

		// The accepted tab loads its own list with the trader id. Switching back to pending makes
		// sure row 0 is the pending request 501 again.
		requests.findViewById(R.id.accepted).performClick();
		waitFor(() -> texts(list).containsAll(asList("门店：西门店", "已接单")));
		assertEquals("T001", last("api-paper-request-mobile/findPaperRequestAccepted").get("traderId"));
		requests.findViewById(R.id.pending).performClick();

		MainPaperRequestDetailActivity detail = openPendingDetail(requests);
		assertEquals("501", last("api-paper-request-mobile/findPaperRequestDetail").get("requestId"));
		// Before acceptance the phone number is shown masked.
		assertTrue(screenTexts(detail).containsAll(asList("501", "未接单", "139****5678", "广州东路1号", "春季", "P-7", "12", "墙纸", "2024-05-01", "2024-05-08")));
		// Each of the two images in the detail reply becomes one child view.
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.ll_images)).getChildCount());
		// masked: no dialling yet
		drainStartedActivities();
		// Tapping the masked number must not start a dial activity.
		detail.findViewById(R.id.mobile).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		detail.findViewById(R.id.accept).performClick();
		// The accept request carries the request id, the logged-in user as employeeId, and the
		// trader.
		waitForRequest("api-paper-request-mobile/acceptRequest");
		Map<String, String> accept = last("api-paper-request-mobile/acceptRequest");
		assertEquals("501", accept.get("requestId"));
		assertEquals("1001", accept.get("employeeId"));
		assertEquals("T001", accept.get("traderId"));
		waitFor(() -> "接单成功".equals(latestToast()));
		// On success the status changes, the full number replaces the masked one, and the accept
		// button is hidden.
		assertTrue(screenTexts(detail).containsAll(asList("已接单", "13912345678")));
		assertEquals(View.GONE, detail.findViewById(R.id.accept).getVisibility());

		detail.findViewById(R.id.mobile).performClick();
		// ACTION_DIAL with a tel: URI opens the dialler with the unmasked number and does not
		// place a call.
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13912345678", dial.getDataString());
	}

	/** The back end refuses the accept: its message is shown and the request stays masked. */
	@Test
	public void paperRequestAcceptRefused() throws Exception
	{
		MainPaperRequestDetailActivity detail = openPendingDetail(openPaperRequests());
		detail.findViewById(R.id.accept).performClick();
		waitFor(() -> "该批单已被其他商户接单".equals(latestToast()));
		assertTrue(screenTexts(detail).containsAll(asList("未接单", "139****5678")));
		// After a refusal the accept button stays visible, so the request can be tried again.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.accept).getVisibility());
		drainStartedActivities();
		detail.findViewById(R.id.mobile).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The detail request fails: tapping the number does nothing. */
	@Test
	public void paperRequestDetailFailedNumberTapDoesNothing() throws Exception
	{
		final ListView list = (ListView) openPaperRequests().findViewById(R.id.paper_request_list);
		waitFor(() -> texts(list).contains("门店：东门店"));
		// Removing the reply after the list has loaded, but before the row is clicked, makes only
		// the detail request fail.
		replies().remove("api-paper-request-mobile/findPaperRequestDetail");
		clickRow(list, 0);
		MainPaperRequestDetailActivity detail = next(MainPaperRequestDetailActivity.class);
		// Waiting for the request means its failure has been handled before the number is tapped.
		waitForRequest("api-paper-request-mobile/findPaperRequestDetail");
		drainStartedActivities();
		detail.findViewById(R.id.mobile).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void paperRequestImageOpensFullImage() throws Exception
	{
		MainPaperRequestDetailActivity detail = openPendingDetail(openPaperRequests());
		// the detail fetches each image twice (thumbnail and picture)
		waitFor(() -> count("img/b501.jpg") == 2);
		drainStartedActivities();
		((LinearLayout) detail.findViewById(R.id.ll_images)).getChildAt(1).performClick();
		MainPaperRequestDetailImageActivity image = next(MainPaperRequestDetailImageActivity.class);
		assertTrue(screenTexts(image).contains("查看图片"));
		// The full-image screen fetches the same picture once more, which brings the count from 2
		// to 3.
		waitFor(() -> count("img/b501.jpg") == 3);
	}

	// ---------------------------------------------------------------- loan

	/** Returns the capture stand-in's answer for the step the page asked for, as the system would. */
	private static Intent capture(MainBeedaLoanActivity loan, String side) throws Exception
	{
		// The page's step must start XMLoadingActivity for a result, and the extra "side" names
		// the step.
		ShadowActivity.IntentForResult started = shadowOf(loan).getNextStartedActivityForResult();
		assertEquals(XMLoadingActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(side, started.intent.getStringExtra("side"));
		// The capture activity is built with the same intent, and its result code and intent are
		// handed back to the loan activity. This copies what the system does when the started
		// activity finishes.
		XMLoadingActivity stand = Robolectric.buildActivity(XMLoadingActivity.class, started.intent).setup().get();
		Intent result = shadowOf(stand).getResultIntent();
		shadowOf(loan).receiveResult(started.intent, shadowOf(stand).getResultCode(), result);
		return result;
	}

	@Test
	public void loanPageStepsChooserAndGoBack() throws Exception
	{
		openFunction(loginAs(BOSS, BOSS_PASSWORD), R.id.img_main_loan);
		MainBeedaLoanActivity loan = next(MainBeedaLoanActivity.class);
		// The loan address is fetched with the user id. The page then loads the URL that request
		// returned.
		waitForRequest("ximu/getUrl");
		assertEquals("1001", last("ximu/getUrl").get("userId"));
		WebView webView = (WebView) loan.findViewById(R.id.loanWebView);
		final ShadowWebView page = shadowOf(webView);
		waitFor(() -> LOAN_URL.equals(page.getLastLoadedUrl()));
		// JavaScript must be enabled, or the page's script could not reach the bridge.
		assertTrue(webView.getSettings().getJavaScriptEnabled());

		// what the page's script calls: app.javascriptInvoke(mark)
		Object app = page.getJavascriptInterface("app");
		Method invoke = app.getClass().getMethod("javascriptInvoke", String.class);
		// Without @JavascriptInterface, newer WebViews do not expose the method to page script.
		assertNotNull(invoke.getAnnotation(JavascriptInterface.class));
		// Each step starts a capture and returns a picture. "live" comes back under portraitImg,
		// the card sides under idcardImg. The picture is sent on as single-line Base64, for
		// example javascript:showImg('front','<Base64>').
		for (String side : new String[] {"front", "back", "live"})
		{
			invoke.invoke(app, side);
			Intent result = capture(loan, side);
			byte[] picture = result.getByteArrayExtra("live".equals(side) ? "portraitImg" : "idcardImg");
			assertEquals("javascript:showImg('" + side + "','" + new String(Base64.encode(picture, Base64.NO_WRAP)) + "')",
					page.getLastLoadedUrl());
		}
		// the page went on to another host: the bridge answers it nothing, until the loan page is back
		page.getWebViewClient().onPageStarted(webView, "http://other.example/ad.html", null);
		// Drains earlier start-for-result entries so the next assertNull sees only a start caused
		// by the following invoke.
		while (shadowOf(loan).getNextStartedActivityForResult() != null)
		{
		}
		// While another host is showing, the "front" request starts nothing.
		invoke.invoke(app, "front");
		assertNull(shadowOf(loan).getNextStartedActivityForResult());
		// Reporting the loan URL again turns the bridge back on for the rest of the test.
		page.getWebViewClient().onPageStarted(webView, LOAN_URL, null);

		// the page's file input: the image chooser, whose pick goes back to the page
		final Uri[][] picked = new Uri[1][];
		page.getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>()
		{
			@Override
			public void onReceiveValue(Uri[] value)
			{
				picked[0] = value;
			}
		}, null);
		// The file input opens a chooser whose wrapped intent asks for any image type.
		ShadowActivity.IntentForResult chooser = shadowOf(loan).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		Uri photo = Uri.parse("content://media/external/images/1");
		// A RESULT_OK answer with a data URI is passed to the page's callback as a one-element
		// array.
		shadowOf(loan).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(asList(photo), asList(picked[0]));

		// "goback" finishes the loan activity.
		invoke.invoke(app, "goback");
		assertTrue(loan.isFinishing());
	}

	/** A failed liveness check is reported to the page as such, without a picture. */
	@Test
	public void loanLivenessFailureReported() throws Exception
	{
		openFunction(loginAs(BOSS, BOSS_PASSWORD), R.id.img_main_loan);
		MainBeedaLoanActivity loan = next(MainBeedaLoanActivity.class);
		final ShadowWebView page = shadowOf((WebView) loan.findViewById(R.id.loanWebView));
		waitFor(() -> LOAN_URL.equals(page.getLastLoadedUrl()));
		((MainBeedaLoanActivity) page.getJavascriptInterface("app")).javascriptInvoke("live");
		ShadowActivity.IntentForResult started = shadowOf(loan).getNextStartedActivityForResult();
		// The capture result reports state "fail" with a reason. The page is then told
		// 'live-failed' for both arguments and receives no picture.
		shadowOf(loan).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putExtra("side", "live").putExtra("state", "fail").putExtra("result", "not a live face"));
		assertEquals("javascript:showImg('live-failed','live-failed')", page.getLastLoadedUrl());
	}

	/** Factory types, other types, a Trader not allowed a loan, and a salesman each get their prompt. */
	@Test
	public void loanRefusedToOthers() throws Exception
	{
		// Each case gives the username, the password and the expected toast. The factory, agent
		// and noloan accounts share one password.
		String[][] cases = {
				{"factory", "boss123", "工厂不能使用壁达无抵押信用贷款,如有疑问请联系壁达"},
				{"agent", "boss123", "您暂时不能申请壁达无抵押信用贷款,如有疑问请联系壁达"},
				{"noloan", "boss123", "您暂时不能申请壁达无抵押信用贷款,如有疑问请联系壁达"},
				{SALESMAN, SALESMAN_PASSWORD, "业务员不能使用壁达无抵押信用贷款"}};
		for (String[] c : cases)
		{
			drainStartedActivities();
			BIDAMainActivity main = loginAs(c[0], c[1]);
			// Resetting toasts means latestToast can only return the message from this opening.
			ShadowToast.reset();
			openFunction(main, R.id.img_main_loan);
			// c[0] is the assertion message, so a failure names the account that broke.
			assertEquals(c[0], c[2], latestToast());
			// A refused user must not reach the loan activity.
			assertNull(c[0], shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
	}
}
