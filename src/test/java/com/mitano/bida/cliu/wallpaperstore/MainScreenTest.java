/*
 * Checks the main screen after logging in as the boss or the salesman against the test back end.
 * It covers which home screen appears, which statistics request that screen sends and with which
 * form fields, and what triggers a reload: the header button, pulling down, pulling up, or
 * returning to the first tab. It also checks what each function-grid icon opens. Tests wait on
 * recorded request counts through AppTestSupport, so every count assertion runs after the main
 * looper has delivered the answers. Tests whose names start with "failed" get the sample data with
 * mainscreen.json merged over it.
 */
package com.mitano.bida.cliu.wallpaperstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.function.CustomerProfileListV5;
import com.mitano.bida.cliu.wallpaperstore.function.RichScanFragment;
import com.mitano.bida.cliu.wallpaperstore.function.VisitListV5;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;
import com.mitano.bida.cliu.wallpaperstore.view.boss.BossFragmentV2;
import com.mitano.bida.cliu.wallpaperstore.view.boss.BossRankFragment;
import com.mitano.bida.cliu.wallpaperstore.view.boss.FunctionFragmentV2;
import com.mitano.bida.cliu.wallpaperstore.view.boss.SalesStatisticsFragmentV2;
import com.mitano.bida.cliu.wallpaperstore.view.contactus.ContactUsFragment;
import com.mitano.bida.cliu.wallpaperstore.view.customerwarning.CustomerWarningFragment;
import com.mitano.bida.cliu.wallpaperstore.view.group.GroupRankFragment;
import com.mitano.bida.cliu.wallpaperstore.view.individualcenter.IndividualCenterFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainBeedaLoanActivity;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainInventoryQueryFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainPaperRequestActivity;
import com.mitano.bida.cliu.wallpaperstore.view.query.AlbumQueryFragment;
import com.mitano.bida.cliu.wallpaperstore.view.salesman.SalesManFragment;
import com.mitano.bida.cliu.wallpaperstore.view.salesman.SalesManStaticsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.BackendServer;

/** Main screen of boss and salesman: tabs, the two home pages and the function grid. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestSupport
{
	@Rule
	public TestName test = new TestName();

	/** Tests named failed* get home endpoints that answer success false. */
	@Override
	protected String data() throws Exception
	{
		// For example, failedBossRequestShowsItsMessage gets the merged data, while
		// salesmanHomeShowsTodaysBusiness gets the plain sample.
		return test.getMethodName().startsWith("failed") ? sampleWith("mainscreen.json") : super.data();
	}

	/**
	 * answered only waits until at least n requests exist. The assertion then also fails when more
	 * than n arrived, and its message prints every recorded request.
	 */
	private void waitForCount(final String key, final int n) throws Exception
	{
		answered(key, n);
		assertEquals(backend.requests().toString(), n, count(key));
	}

	private static PullToRefreshListView homeList(BIDAMainActivity main) throws Exception
	{
		// This reads whichever screen is on top, so call it only while a home screen is showing.
		return (PullToRefreshListView) topFragment(main).getView().findViewById(R.id.pull_refresh_list);
	}

	/** Robolectric's TabHost shadow keeps the indicators out of the TabWidget, so tabs are chosen on the host. */
	private static void tapTab(BIDAMainActivity main, int tab) throws Exception
	{
		main.getTabHost().setCurrentTab(tab);
		// An always-true condition makes waitFor idle the looper until every outstanding answer is
		// delivered, so the next step sees the new tab settled.
		waitFor(() -> true);
	}

	@Test
	public void bossHomeShowsTodaysSalesAndRefreshesFromButtonAndPull() throws Exception
	{
		BIDAMainActivity main = loginAs(BOSS, BOSS_PASSWORD);
		assertTrue(topFragment(main) instanceof BossFragmentV2);
		View home = topFragment(main).getView();
		assertEquals("今日销售", ((TextView) home.findViewById(R.id.tv_nav_header_title)).getText().toString());

		final ListView list = homeList(main).getRefreshableView();
		// Two adapter rows means the list's header row plus the single statistics row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("12800.50", "9600.00", "86", "12", "8%", "2",
				"320.00", "356000.00", "12%")));
		// The last recorded request is the home page's own, and its fields carry the signed-in
		// boss's id and role.
		BackendServer.RecordedRequest sent = backend.requests().get(backend.requests().size() - 1);
		assertEquals("statistics/queryTodaySale", sent.key);
		assertEquals("1001", sent.fields.get("userId"));
		assertEquals("boss", sent.fields.get("empRole"));

		View refresh = home.findViewById(R.id.btn_nav_header_right);
		assertEquals(View.VISIBLE, refresh.getVisibility());
		refresh.performClick();
		waitForCount("statistics/queryTodaySale", 2);
		// The refresh shows a progress dialog, and waiting for it to hide proves the answer was
		// handled.
		final Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());

		// Dragging down from y 20 to y 400 is a pull-down, and the refreshing label stays while
		// the reload is in flight.
		drag(homeList(main), 20, 400);
		assertTrue(texts(list).contains("正在刷新…"));
		waitForCount("statistics/queryTodaySale", 3);
		waitFor(() -> !texts(list).contains("正在刷新…"));
		// 仍是一行（表头行 + 今日销售）
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void pullUpOnBossHomeReplacesTheRowInsteadOfAppending() throws Exception
	{
		BIDAMainActivity main = loginAs(BOSS, BOSS_PASSWORD);
		final ListView list = homeList(main).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// 一行比列表高时，先把列表滚到底，再上拉
		for (int i = 0; i < 5 && list.canScrollVertically(1); i++)
		{
			// Each upward drag scrolls a row taller than the list, and up to five drags reach its
			// end. The count check below shows that these drags sent no request.
			drag(homeList(main), 400, 20);
			waitFor(() -> true);
		}
		assertEquals(1, count("statistics/queryTodaySale"));
		// At the end of the list, the same drag becomes a pull-up. It sends a second request, yet
		// the adapter still has two rows, so the answer replaces the row.
		drag(homeList(main), 400, 20);
		waitForCount("statistics/queryTodaySale", 2);
		waitFor(() -> true);
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void failedBossRequestShowsItsMessage() throws Exception
	{
		BIDAMainActivity main = loginAs(BOSS, BOSS_PASSWORD);
		// The failed reply's message must appear as a toast, and no sales figures may reach the
		// list.
		waitFor(() -> "今日销售统计暂不可用".equals(latestToast()));
		assertFalse(texts(homeList(main)).contains("今日销售额"));
	}

	@Test
	public void failedSalesmanRequestWithoutMessageShowsNoPrompt() throws Exception
	{
		loginAs(SALESMAN, SALESMAN_PASSWORD);
		waitForRequest("statistics/queryTodayBusiness");
		// Idling after the answer lets any toast be posted before the check that none exists.
		waitFor(() -> true);
		assertNull(latestToast());
	}

	@Test
	public void salesmanHomeShowsTodaysBusiness() throws Exception
	{
		BIDAMainActivity main = loginAs(SALESMAN, SALESMAN_PASSWORD);
		assertTrue(topFragment(main) instanceof SalesManFragment);
		View home = topFragment(main).getView();
		assertEquals("今日业务", ((TextView) home.findViewById(R.id.tv_nav_header_title)).getText().toString());
		final ListView list = homeList(main).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("4200.00", "30", "5", "2", "3")));
		BackendServer.RecordedRequest sent = backend.requests().get(backend.requests().size() - 1);
		assertEquals("statistics/queryTodayBusiness", sent.key);
		// The salesman's request carries the ERP id rather than a user id and role.
		assertEquals("E1002", sent.fields.get("erpId"));

		home.findViewById(R.id.btn_nav_header_right).performClick();
		waitForCount("statistics/queryTodayBusiness", 2);
		// 只有老板首页在回到首页时刷新
		tapTab(main, 1);
		tapTab(main, 0);
		// The count stays at 2 after leaving tab 0 and coming back, so returning home did not
		// reload this page.
		assertEquals(2, count("statistics/queryTodayBusiness"));
	}

	@Test
	public void tabsSwitchAndComingHomeRefreshesTheBossPage() throws Exception
	{
		BIDAMainActivity main = loginAs(BOSS, BOSS_PASSWORD);
		waitForRequest("statistics/queryTodaySale");
		Class<?>[] screens = {BossFragmentV2.class, FunctionFragmentV2.class, IndividualCenterFragment.class,
				ContactUsFragment.class};
		String[] tags = {BIDAMainActivity.FRAG_MAIN, BIDAMainActivity.FRAG_FUNCTION, BIDAMainActivity.FRAG_INDIVIDUAL_CENTER,
				BIDAMainActivity.FRAG_CONTACT_US};
		// The loop starts at tab 1 because tab 0 is already showing. Leaving the boss page sends
		// nothing, as the count of 1 below confirms.
		for (int tab = 1; tab < screens.length; tab++)
		{
			tapTab(main, tab);
			assertEquals(tags[tab], main.getTabHost().getCurrentTabTag());
			assertTrue(screens[tab].isInstance(topFragment(main)));
		}
		assertEquals(1, count("statistics/queryTodaySale"));
		tapTab(main, 0);
		assertEquals(tags[0], main.getTabHost().getCurrentTabTag());
		assertTrue(topFragment(main) instanceof BossFragmentV2);
		// Only coming back to tab 0 makes the boss page send its request again.
		waitForCount("statistics/queryTodaySale", 2);
	}

	@Test
	public void functionGridOpensEachScreen() throws Exception
	{
		BIDAMainActivity main = loginAs(BOSS, BOSS_PASSWORD);
		// Each row holds an icon id, the screen class that icon must open, and whether that screen
		// receives the trader_info argument.
		Object[][] icons = {
				{R.id.ico_function_sales_statistics, SalesStatisticsFragmentV2.class, false},
				{R.id.ico_function_cutonmer_sales_order, BossRankFragment.class, false},
				{R.id.ico_function_version_sales_order, GroupRankFragment.class, false},
				{R.id.ico_function_operator_sales_statistics, SalesManStaticsFragment.class, false},
				{R.id.ico_function_warning_customer, CustomerWarningFragment.class, true},
				{R.id.ico_function_customer_profiles, CustomerProfileListV5.class, false},
				{R.id.ico_function_visit_history, VisitListV5.class, false},
				{R.id.img_main_trader_rich_scan, RichScanFragment.class, false},
				{R.id.img_main_trader_detail_repotory_check, MainInventoryQueryFragment.class, true},
				{R.id.img_main_trader_albumquery, AlbumQueryFragment.class, true}};
		for (Object[] icon : icons)
		{
			Fragment screen = openFunction(main, (Integer) icon[0]);
			assertEquals(((Class<?>) icon[1]).getName(), screen.getClass().getName());
			if ((Boolean) icon[2])
			{
				MainTraderEntity.TraderInfo trader = (MainTraderEntity.TraderInfo) screen.getArguments().getSerializable("trader_info");
				assertEquals("T001", trader.getTraderId());
			}
			else
			{
				assertNull(screen.getArguments());
			}
			// Going back must bring the grid back, visible, so that each icon is tapped from the
			// grid.
			main.onBackPressed();
			Fragment grid = topFragment(main);
			assertTrue(grid instanceof FunctionFragmentV2);
			assertFalse(grid.isHidden());
		}
		// These two icons start activities instead of pushing a fragment.
		int[] activityIcons = {R.id.img_main_trader_paper_request, R.id.img_main_loan};
		Class<?>[] activities = {MainPaperRequestActivity.class, MainBeedaLoanActivity.class};
		for (int i = 0; i < activityIcons.length; i++)
		{
			openFunction(main, activityIcons[i]);
			// getNextStartedActivity removes the intent it returns, so each loop pass reads the
			// intent from its own tap.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(activities[i].getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void goingBackBeforeTheAnswerArrivesDoesNotCrash() throws Exception
	{
		BIDAMainActivity main = loginAs(BOSS, BOSS_PASSWORD);
		main.getTabHost().setCurrentTab(1);
		// The tap starts the statistics screen and its request. Going back at once means the
		// answer arrives after that screen is gone.
		topFragment(main).getView().findViewById(R.id.ico_function_operator_sales_statistics).performClick();
		main.onBackPressed();
		assertTrue(topFragment(main) instanceof FunctionFragmentV2);
		waitForRequest("salesMan/querySalesmanStatistics");
		final Dialog progress = ShadowDialog.getLatestDialog();
		// The test passes if the late answer is delivered and the progress dialog closes without
		// an exception.
		waitFor(() -> !progress.isShowing());
	}

	@Test
	public void salesmanHasNoSalesStatisticsNorLoan() throws Exception
	{
		BIDAMainActivity main = loginAs(SALESMAN, SALESMAN_PASSWORD);
		// A refused icon leaves the grid on top and explains the refusal in a toast.
		assertTrue(openFunction(main, R.id.ico_function_sales_statistics) instanceof FunctionFragmentV2);
		assertEquals("您没有权限访问该模块", latestToast());
		assertTrue(openFunction(main, R.id.img_main_loan) instanceof FunctionFragmentV2);
		assertEquals("业务员不能使用壁达无抵押信用贷款", latestToast());
		// Neither tap started an activity, so the loan screen was never opened.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
