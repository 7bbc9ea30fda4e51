/*
 * Builds the boss's function menu and sends each tap to the matching screen. `initBossFuncPage`
 * inflates one layout, looks up its image buttons and registers this fragment as their click
 * listener. `bidaOnClick` then picks, by view id, a fragment, an activity or a prompt to show.
 * Customer warning, album query, inventory query and brand info receive a shared, lazily built
 * Bundle that carries a `TraderInfo` for the logged-in user; the other targets receive null. Sales
 * statistics and the loan entry first check the role id, and the loan entry then also checks the
 * user's trader type and loan flag.
 */
package com.mitano.bida.cliu.wallpaperstore.view.boss;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.function.CustomerProfileListV5;
import com.mitano.bida.cliu.wallpaperstore.function.RichScanFragment;
import com.mitano.bida.cliu.wallpaperstore.function.VisitListV5;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;
import com.mitano.bida.cliu.wallpaperstore.view.customerwarning.CustomerWarningFragment;
import com.mitano.bida.cliu.wallpaperstore.view.group.GroupRankFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainBeedaLoanActivity;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainInventoryQueryFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainPaperRequestActivity;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainQueryInfoFragment;
import com.mitano.bida.cliu.wallpaperstore.view.query.AlbumQueryFragment;
import com.mitano.bida.cliu.wallpaperstore.view.salesman.SalesManStaticsFragment;

// 老板功能列表
public class FunctionFragmentV2 extends BaseFragment {

	private ImageView ico_function_warning_customer;

	private ImageView ico_function_operator_sales_statistics;

	private ImageView ico_function_sales_statistics;

	private ImageView ico_function_cutonmer_sales_order;

	private ImageView ico_function_version_sales_order;
	private ImageView ico_function_visit_history;
	private ImageView ico_function_visist_check;

	private ImageView ico_function_customer_profiles;

	private ImageView img_main_trader_albumquery;

	private ImageView img_main_trader_rich_scan;

	private ImageView imgRepotoryCheck;


	private ImageView imgBrandInfo; // 品牌介绍

	private ImageView imgIntegralManage; // 积分管理

	/**
	 * Paper request opens an activity with no extras; the loan button goes through the role,
	 * trader-type and loan-flag checks in `bidaOnClick`.
	 */
	private ImageView img_paper_request, img_main_loan;

	/**
	 * Built once by `setBuddle` on the first click and reused for every later click, so it keeps
	 * the company name and trader id read at that first click.
	 */
	private Bundle bundle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// `initBossFuncPage` assigns `rootView` itself and returns it, so `configNavHeaderTitle`
		// must come after it to act on the inflated header.
		rootView = initPage(inflater);
		configNavHeaderTitle(rootView, "功能模块");
		return rootView;
	}

	@Override
	public void onRefreshPage() {
	}

	/**
	 * Fills the bundle only while it is null, under the key `"trader_info"`, with the user's
	 * company name, `showQty` set to true and the trader id.
	 */
	private void setBuddle() {
		if (bundle == null) {
			bundle = new Bundle();
			MainTraderEntity.TraderInfo itemObject = new MainTraderEntity.TraderInfo();
			LoginEntity loginEntity = getLoginEntity();
			itemObject.setCompanyName(loginEntity.getUser().getCompanyName());
			itemObject.setShowQty(true);
			itemObject.setTraderId(loginEntity.getUser().getTraderId());
			bundle.putSerializable("trader_info", itemObject);
		}
	}

	@Override
	protected void bidaOnClick(View v) {
		// Runs before the switch so every branch that hands over the bundle finds it already
		// filled.
		setBuddle();
		switch (v.getId()) {
			case R.id.ico_function_warning_customer: {
				startFragment(new CustomerWarningFragment(), bundle);
				break;
			}
			// 战报
			case R.id.ico_function_sales_statistics: {

				int role_id = this.getRoleId();
				// Only trader and operator roles are handled; for any other role id the tap does
				// nothing.
				switch (role_id) {
					case BaseActivity.ROLE_TRADER:
						// 老板：销售统计
						startFragment(new SalesStatisticsFragmentV2(), null);
						break;
					case BaseActivity.ROLE_OPERATOR:
						// 业务员：无权限
						Toast.makeText(this.getActivity(), "您没有权限访问该模块",
								Toast.LENGTH_LONG).show();
						break;
				}
				break;
			}
			// 客户档案
			case R.id.ico_function_customer_profiles: {

				startFragment(new CustomerProfileListV5(), null);
				break;
			}
			// 销量排行
			case R.id.ico_function_cutonmer_sales_order: {
				startFragment(new BossRankFragment(), null);

				break;
			}
			// 品类排行
			case R.id.ico_function_version_sales_order: {
				startFragment(new GroupRankFragment(), null);
				break;
			}
			case R.id.ico_function_operator_sales_statistics:
				startFragment(new SalesManStaticsFragment(), null);
				break;
			// 拜访历史
			case R.id.ico_function_visit_history: {
				startFragment(new VisitListV5(), null);
				break;
			}
			// This entry opens no screen and only shows the `prompt_function_inabled` string as a
			// toast.
			case R.id.ico_function_visist_check: {
				showPrompt(this.getActivity(), BaseActivity.TYPE_TOAST,
						getString(R.string.prompt_function_inabled), null);
				break;
			}
			case R.id.img_main_trader_albumquery:
				startFragment(new AlbumQueryFragment(), bundle);
				break;
			case R.id.img_main_trader_rich_scan:
				startFragment(new RichScanFragment(), null);
				break;
			case R.id.img_main_trader_detail_repotory_check:
				startFragment(new MainInventoryQueryFragment(), bundle);
				break;
			case R.id.img_main_loan: {
				int role_id = this.getRoleId();
				// As with sales statistics, a role id other than trader or operator leaves the tap
				// without effect.
				switch (role_id) {
					case BaseActivity.ROLE_TRADER:
						// 老板： 壁达无抵押信用贷款
						LoginEntity loginEntity = getLoginEntity();
						// Without a login entity the tap ends silently, with no prompt.
						if (loginEntity == null) {
							break;
						}

						boolean isAllowLoan = loginEntity.getUser().isAllowLoan();
						String trader_type = loginEntity.getUser().getTraderType();
						// Order matters: the three factory types get the factory message, any
						// other type except `"Trader"` gets the general refusal, and only
						// `"Trader"` reaches the `isAllowLoan` flag. For example, type
						// `"ClothFactory"` with `isAllowLoan` true still gets the factory message.
						if (trader_type.equals("Factory") || trader_type.equals("ClothFactory") || trader_type.equals("FrescoFactory")) {
							showPrompt(this.getActivity(), BaseActivity.TYPE_TOAST, "工厂不能使用壁达无抵押信用贷款,如有疑问请联系壁达", null);
							break;
						}
						if (!trader_type.equals("Trader")) {
							showPrompt(this.getActivity(), BaseActivity.TYPE_TOAST, "您暂时不能申请壁达无抵押信用贷款,如有疑问请联系壁达", null);
							break;
						}

						// For a `"Trader"` user the loan activity opens only when `isAllowLoan` is
						// true; otherwise the same general refusal as for other types is shown.
						if (isAllowLoan) {
							Intent intent = new Intent(getActivity(), MainBeedaLoanActivity.class);
							startActivity(intent);
						} else {
							showPrompt(getActivity(), BaseActivity.TYPE_TOAST, "您暂时不能申请壁达无抵押信用贷款,如有疑问请联系壁达", null);
						}
						break;
					case BaseActivity.ROLE_OPERATOR:
						// 业务员：无权限
						Toast.makeText(this.getActivity(), "业务员不能使用壁达无抵押信用贷款",
								Toast.LENGTH_LONG).show();
						break;
				}
			}
			// The `break`s inside the inner switch only leave that switch; this one ends the outer
			// loan case.
			break;

			// The intent is built from scratch on each tap and carries no extras, unlike the
			// fragment targets that take the bundle.
			case R.id.img_main_trader_paper_request:
				Intent intent = new Intent(getActivity(),
						MainPaperRequestActivity.class);
				startActivity(intent);
				break;

			case R.id.img_main_trader_detail_brand_info:
				startFragment(new MainQueryInfoFragment(), bundle);
				break;

		}
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
								   int position, long id) {

	}

	@Override
	protected void refreshData() {

	}

	@Override
	protected void LoadMoreData() {

	}

	@SuppressLint("UseSparseArrays")
	private View initPage(LayoutInflater inflater) {
		// Always the boss layout; there is no other branch.
		// 老板号界面
		return initBossFuncPage(inflater);
	}

	@SuppressLint("InflateParams")
	private View initBossFuncPage(LayoutInflater inflater) {
		// The layout is inflated with no parent, which is why the method suppresses
		// `InflateParams`; each `get` lookup below comes after this assignment.
		rootView = inflater.inflate(R.layout.function_bossv2, null);

		ico_function_warning_customer = (ImageView) get(R.id.ico_function_warning_customer);
		img_main_trader_albumquery = (ImageView) get(R.id.img_main_trader_albumquery);
		imgRepotoryCheck = (ImageView) get(R.id.img_main_trader_detail_repotory_check);
		ico_function_sales_statistics = (ImageView) get(R.id.ico_function_sales_statistics);
		ico_function_cutonmer_sales_order = (ImageView) get(R.id.ico_function_cutonmer_sales_order);
		ico_function_version_sales_order = (ImageView) get(R.id.ico_function_version_sales_order);
		ico_function_visit_history = (ImageView) get(R.id.ico_function_visit_history);
		ico_function_customer_profiles = (ImageView) get(R.id.ico_function_customer_profiles);
		ico_function_operator_sales_statistics = (ImageView) get(R.id.ico_function_operator_sales_statistics);
		img_main_loan = (ImageView) get(R.id.img_main_loan);

		// An id in `bidaOnClick`'s switch can only be triggered if its view is registered here.
		ico_function_operator_sales_statistics.setOnClickListener(this);
		ico_function_sales_statistics.setOnClickListener(this);
		ico_function_cutonmer_sales_order.setOnClickListener(this);
		ico_function_version_sales_order.setOnClickListener(this);
		ico_function_visit_history.setOnClickListener(this);
		ico_function_customer_profiles.setOnClickListener(this);
		img_main_loan.setOnClickListener(this);

		ico_function_warning_customer.setOnClickListener(this);
		imgRepotoryCheck.setOnClickListener(this);
		img_main_trader_albumquery.setOnClickListener(this);
		// Rich scan is looked up and registered in one place, after the other buttons.
		img_main_trader_rich_scan = (ImageView) get(R.id.img_main_trader_rich_scan);
		img_main_trader_rich_scan.setOnClickListener(this);

		// paper request
		img_paper_request = (ImageView) get(R.id.img_main_trader_paper_request);
		img_paper_request.setOnClickListener(this);

		return rootView;
	}

}
