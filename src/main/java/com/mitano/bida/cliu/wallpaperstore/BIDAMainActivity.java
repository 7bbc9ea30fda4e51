/*
 * Main screen after login. It starts a background service, then chooses a layout and a tab set
 * from the login role and the shopping-cart flag. initPage builds the tabs through newTab, which
 * sizes each tab to an equal share of the screen width. It then registers the activity as the tab
 * change listener. onTabChanged records the current and previous tab content ids, and
 * getCorrespondTab turns a content id back into a tab index, so its table must follow the tab
 * order each init method adds for the same role. The shopping-cart badge exists only when the cart
 * tab is built.
 */
package com.mitano.bida.cliu.wallpaperstore;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import android.support.v4.app.Fragment;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.service.UpdateVersionService;
import com.mitano.bida.cliu.wallpaperstore.ui.SimpleBadgeView;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;
import com.mitano.bida.cliu.wallpaperstore.view.boss.BossFragmentV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页展示
 *
 */
public class BIDAMainActivity extends BaseActivity implements TabHost.OnTabChangeListener
{

	/**
	 * Tab档的Tag
	 */
	public static final String FRAG_MAIN = "frag_main";

	// 功能
	public static final String FRAG_FUNCTION = "frag_function";

	public static final String FRAG_SHOPPING_CART = "frag_shopping_cart";

	public static final String FRAG_UNION_ACCOUNT = "frag_union_account";

	public static final String FRAG_INDIVIDUAL_CENTER = "frag_individual_center";

	public static final String FRAG_CONTACT_US = "frag_contact_us";

	/**
	 * 当前的Tab标识
	 */
	private int currentContentId = R.id.frag_main;
	
	/**
	 * 之前的Tab标识
	 */
	private int previousContentId = R.id.frag_main;

	/**
	 * 切换Fragment用的容器
	 */
	private TabHost tabHost;

	/**
	 * Tab按钮部分
	 */
	private TabWidget tabWidget;

	/**
	 * 购物车Badge
	 */
	private SimpleBadgeView shoppingCartBadge;

	/**
	 * Fragment切换记录
	 */
	private Map<Integer, List<BaseFragment>> fragmentRecords;

	/**
	 * Request code for the batched permission request; onRequestPermissionsResult does not check
	 * it and only passes the results to the superclass.
	 */
	private final int SDK_PERMISSION_REQUEST = 127;

	private String permissionInfo;

	/**
	 * On API 23 and above, gathers the permissions still needed and asks for them all in one call.
	 * The two location permissions are added whenever they are not granted. Storage and phone
	 * state go through addPermission, which leaves a permission out once the system says a
	 * rationale should be shown.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void getPersimmions()
	{
		// checkSelfPermission and requestPermissions exist only from API 23, so older devices skip
		// the whole request.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			ArrayList<String> permissions = new ArrayList<String>();
			/***
			 * 定位权限为必须权限，用户如果禁止，则每次进入都会申请
			 */
			// 定位精确位置
			if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			{
				permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			{
				permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}
			/***
			 * 读写权限和电话状态权限非必要权限(建议授予)只会申请一次，用户同意或者禁止，只会弹一次
			 */
			// 读写权限
			if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
			}
			// 读取电话状态权限
			if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE))
			{
				permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
			}
			// Skips the system call when nothing is left to ask for.
			if (permissions.size() > 0)
			{
				requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
			}
		}
	}

	/**
	 * Returns false and adds the permission to the list only when it is not granted and no
	 * rationale is due. It returns true, and adds nothing, when the permission is already granted
	 * or when the rationale flag is set. For example, a granted storage permission gives true and
	 * stays out of the list.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private boolean addPermission(ArrayList<String> permissionsList, String permission)
	{
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
		{ // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
			if (shouldShowRequestPermissionRationale(permission))
			{
				return true;
			}
			else
			{
				permissionsList.add(permission);
				return false;
			}

		}
		else
		{
			return true;
		}
	}

	/**
	 * Results are passed to the superclass only; no branch here reacts to a grant or a denial.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The service is started before any layout work, with the stored MD5 password and the user
		// id as extras. getLoginEntity() and its user must be non-null here, because both are
		// dereferenced.
		Intent intent = new Intent();
		intent.setClass(BIDAMainActivity.this, UpdateVersionService.class);
		String password = getUserInfor("md5_password");
		LoginEntity loginEntity = getLoginEntity();
		String userId = loginEntity.getUser().getUserId();
		intent.putExtra("password", password);
		intent.putExtra("userId", userId);
		startService(intent);
		int roleId = getRoleId();
		boolean showShoppingCar = getLoginEntity().getUser().isShowShoppingCar();
		// Layout by role. A clerk with the cart flag and a store admin both get activity_main. A
		// clerk without it gets activity_main_clerk, a trader gets activity_main_boss and an
		// operator gets activity_main_operator. Each layout must contain R.id.tabhost and the
		// content ids its init method uses.
		switch (roleId)
		{
		// 员工
			case ROLE_STORE_CLERK:
				if (showShoppingCar)
				{
					// 有出货权限
					rootView = getLayoutInflater().inflate(R.layout.activity_main, null);
				}
				else
				{
					// 没有出货权限
					rootView = getLayoutInflater().inflate(R.layout.activity_main_clerk, null);
				}
				break;
			// 店东
			case ROLE_TRADER:
				rootView = getLayoutInflater().inflate(R.layout.activity_main_boss, null);
				break;
			// 营运端
			case ROLE_OPERATOR:
				rootView = getLayoutInflater().inflate(R.layout.activity_main_operator, null);
				break;
			// 体验店
			case ROLE_STORE_ADMIN:
				rootView = getLayoutInflater().inflate(R.layout.activity_main, null);
				break;
		}
		// The content view must be set before initPage, whose findViewById calls search it.
		setContentView(rootView);
		initPage();
	}

	/**
	 * 设置当前Tab并切换状态
	 *
	 * @param contentId Tab内容的id
	 */
	public void setTab(int contentId)
	{
		// Converts the content id to a tab index under the current role's tab order, then selects
		// that tab, which also triggers onTabChanged.
		int tab = getCorrespondTab(contentId);
		tabHost.setCurrentTab(tab);
	}

	public SimpleBadgeView getShoppingCartBadge()
	{
		return shoppingCartBadge;
	}

	public TabWidget getTabWidget()
	{
		return tabWidget;
	}

	public TabHost getTabHost()
	{
		return tabHost;
	}

	@Override
	protected void bidaOnClick(View v)
	{
		// 预留
	}

	/**
	 * Receives the tag of the selected tab and maps it to the content id of that tab. An empty tag
	 * leaves both tracked ids unchanged.
	 */
	@Override
	public void onTabChanged(String tabId)
	{
		if (!TextUtils.isEmpty(tabId))
		{
			// Saved before currentContentId is overwritten so that getPreviousTab can go back one
			// step.
			previousContentId = currentContentId;
			// 根据当前的Tab刷新Fragment
			Fragment topFragment;
			if (tabId.equals(FRAG_MAIN))
			{
				currentContentId = R.id.frag_main;
				// Reselecting the main tab refreshes the fragment in the frag_main container. This
				// happens only when that fragment's class name equals BossFragmentV2's exactly, so
				// a subclass would not refresh.
				topFragment = getSupportFragmentManager().findFragmentById(currentContentId);
				String fullName = topFragment.getClass().getName();
				String bossFullName = BossFragmentV2.class.getName();
				if (fullName.equals(bossFullName))
				{
					BossFragmentV2 bossFragment = (BossFragmentV2) topFragment;
					bossFragment.onRefreshPage();
				}
			}
			else if (tabId.equals(FRAG_FUNCTION))
			{
				currentContentId = R.id.frag_function;
			}
			else if (tabId.equals(FRAG_SHOPPING_CART))
			{
				currentContentId = R.id.frag_shopping_cart;
			}
			else if (tabId.equals(FRAG_UNION_ACCOUNT))
			{
				currentContentId = R.id.frag_union_account;
			}
			else if (tabId.equals(FRAG_INDIVIDUAL_CENTER))
			{
				currentContentId = R.id.frag_individual_center;
			}
			else if (tabId.equals(FRAG_CONTACT_US))
			{
				currentContentId = R.id.frag_contact_us;
			}
		}
	}

	/**
	 * Uses the same role rules as getCorrespondTab, so the index matches the tab set built for
	 * this session.
	 */
	public int getPreviousTab()
	{
		return getCorrespondTab(previousContentId);
     
	}
	
	/**
	 * Maps a content id to its position in the tab order added by the init methods. The store page
	 * is main 0, cart 1, union 2, individual 3, contact 4. The clerk page is main 0, union 1,
	 * individual 2, contact 3. The trader page is main 0, function 1, individual 2, contact 3. For
	 * example, frag_contact_us gives 3 for a trader and 4 for a clerk with the cart flag. An id
	 * not listed gives 0.
	 */
	public int getCorrespondTab(int contentId){
		int correspondTab = 0;
		int roleId = getRoleId();
		boolean showShoppingCar = getLoginEntity().getUser().isShowShoppingCar();
		switch (contentId)
		{
		// 首页
			case R.id.frag_main:
				// 当前是第一个tab
				correspondTab = 0;
				break;
			// 功能
			case R.id.frag_function:
				correspondTab = 1;
				break;
			// The cart tab exists only on the store page, where it is second.
			case R.id.frag_shopping_cart:
				correspondTab = 1;
				break;
			// A clerk without the cart flag has no cart tab, so the union tab moves up from 2 to
			// 1.
			case R.id.frag_union_account:
				if(roleId == ROLE_STORE_CLERK && !showShoppingCar){
					correspondTab = 1;
				}else{
					correspondTab = 2;
				}
				break;
			case R.id.frag_individual_center:
				// These roles use a four-tab page, where individual center is third, not fourth.
				if(roleId == ROLE_TRADER || roleId == ROLE_OPERATOR || (roleId == ROLE_STORE_CLERK && !showShoppingCar)){
					correspondTab = 2;
				}else{
					correspondTab = 3;
				}
				break;
			case R.id.frag_contact_us:
				if(roleId == ROLE_TRADER || roleId == ROLE_OPERATOR || (roleId == ROLE_STORE_CLERK && !showShoppingCar)){
					correspondTab = 3;
				}else{
					correspondTab = 4;
				}
				break;
		}
		return correspondTab;
	}
	
	public int getCurrentContentId()
	{
		return currentContentId;
	}

	public void setCurrentContentId(int currentContentId)
	{
		this.currentContentId = currentContentId;
	}

	/**
	 * The map is created empty in initPage, so this returns null until initPage has run.
	 */
	public Map<Integer, List<BaseFragment>> getFragmentRecords()
	{
		return fragmentRecords;
	}

	/**
	 * 初始化老板页面
	 */
	private void initTraderPage()
	{
		// TabHost found through findViewById needs setup() before addTab. Each of the four tabs
		// gets length 4, so each is a quarter of the screen width.
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup();
		// 首页
		tabHost.addTab(newTab(FRAG_MAIN, R.string.main_activity_label_main, R.drawable.main_style, R.id.frag_main, 4));
		// 功能
		tabHost.addTab(newTab(FRAG_FUNCTION, R.string.main_activity_label_function, R.drawable.tab_function, R.id.frag_function, 4));
		// 个人中心
		tabHost.addTab(newTab(FRAG_INDIVIDUAL_CENTER, R.string.main_activity_label_individual_center, R.drawable.individual_center_style, R.id.frag_individual_center, 4));
		// 关于
		tabHost.addTab(newTab(FRAG_CONTACT_US, R.string.main_activity_label_abount, R.drawable.contact_us_style, R.id.frag_contact_us, 4));

		// Selecting tab 0 here happens before initPage sets the listener, so onTabChanged does not
		// run for it. The initial currentContentId of frag_main already matches this tab.
		tabHost.setCurrentTab(0);

	}

	/**
	 * 初始化体验店页面
	 */
	private void initStorePage()
	{
		// Five tabs, so newTab gets length 5. This is the only page with the cart tab, so it is
		// the only page that creates shoppingCartBadge.
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup();
		// 首页
		tabHost.addTab(newTab(FRAG_MAIN, R.string.main_activity_label_main, R.drawable.main_style, R.id.frag_main, 5));
		// 购物车
		tabHost.addTab(newTab(FRAG_SHOPPING_CART, R.string.main_activity_label_shopping_cart, R.drawable.shopping_cart_style, R.id.frag_shopping_cart, 5));
		// 主副URL账号
		tabHost.addTab(newTab(FRAG_UNION_ACCOUNT, R.string.main_activity_label_union_account, R.drawable.union_account_style, R.id.frag_union_account, 5));
		// 个人中心
		tabHost.addTab(newTab(FRAG_INDIVIDUAL_CENTER, R.string.main_activity_label_individual_center, R.drawable.individual_center_style, R.id.frag_individual_center, 5));
		// 关于
		tabHost.addTab(newTab(FRAG_CONTACT_US, R.string.main_activity_label_contact_us, R.drawable.contact_us_style, R.id.frag_contact_us, 5));

		tabHost.setCurrentTab(0);
	}

	/**
	 * 初始化员工页面
	 */
	private void initClerkPage()
	{
		// Four tabs, without the cart tab, so the union account tab sits at index 1, as
		// getCorrespondTab expects.
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup();
		// 首页
		tabHost.addTab(newTab(FRAG_MAIN, R.string.main_activity_label_main, R.drawable.main_style, R.id.frag_main, 4));
		// 主副URL账号
		tabHost.addTab(newTab(FRAG_UNION_ACCOUNT, R.string.main_activity_label_union_account, R.drawable.union_account_style, R.id.frag_union_account, 4));
		// 个人中心
		tabHost.addTab(newTab(FRAG_INDIVIDUAL_CENTER, R.string.main_activity_label_individual_center, R.drawable.individual_center_style, R.id.frag_individual_center, 4));
		// 关于
		tabHost.addTab(newTab(FRAG_CONTACT_US, R.string.main_activity_label_contact_us, R.drawable.contact_us_style, R.id.frag_contact_us, 4));

		tabHost.setCurrentTab(0);
	}

	/**
	 * Uses the same role switch as onCreate, so the tab set fits the layout inflated there. An
	 * operator gets a layout of its own but the trader tab set.
	 */
	@SuppressLint("UseSparseArrays")
	private void initPage()
	{
		int roleId = getRoleId();
		boolean showShoppingCar = getLoginEntity().getUser().isShowShoppingCar();
		switch (roleId)
		{
		// 员工
			case ROLE_STORE_CLERK:
				if (showShoppingCar)
				{
					// 有出货权限
					initStorePage();
				}
				else
				{
					// 没有出货权限
					initClerkPage();
				}
				break;
			// 店东
			case ROLE_TRADER:
				initTraderPage();
				break;
			// 营运端
			case ROLE_OPERATOR:
				initTraderPage();
				break;
			// 体验店
			case ROLE_STORE_ADMIN:
				initStorePage();
				break;
		}
		// 设置Tab切换事件
		tabHost.setOnTabChangedListener(this);
		// A new empty record map is created on each initPage call; the lint suppression covers
		// using a HashMap with Integer keys.
		fragmentRecords = new HashMap<Integer, List<BaseFragment>>();
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
	}

	/**
	 * 创建一个Tab，宽度为屏幕宽度的1/length
	 *
	 * @param tag Tab的Tag
	 * @param labelId 标题资源id
	 * @param imageId 图标资源id
	 * @param tabContentId Tab内容的id
	 * @param length Tab的个数
	 * @return 创建好的TabSpec
	 */
	private TabHost.TabSpec newTab(String tag, int labelId, int imageId, int tabContentId, int length)
	{
		// The tab layout is inflated against rootView without being attached to it. That gives the
		// indicator layout params of rootView's type, so getLayoutParams below returns params to
		// set the width on.
		View indicator = LayoutInflater.from(this).inflate(R.layout.tab, (ViewGroup) rootView, false);

		final ImageView itemImage = (ImageView) indicator.findViewById(R.id.image);
		itemImage.setImageResource(imageId);

		// 初始化BadgeView
		if (FRAG_SHOPPING_CART.equals(tag))
		{
			// The badge is anchored to the tab icon and starts hidden. Callers get it through
			// getShoppingCartBadge, which returns null on pages without a cart tab.
			shoppingCartBadge = new SimpleBadgeView(this, indicator.findViewById(R.id.image), R.id.sbv_shopping_cart_badge);
			shoppingCartBadge.setBadgePosition(2);
			shoppingCartBadge.setBackgroundResource(R.drawable.shopping_cart_badge);
			shoppingCartBadge.setBadgeMargin(0, 0);
			shoppingCartBadge.setGravity(Gravity.CENTER);
			shoppingCartBadge.setTextColor(getResources().getColor(R.color.white));
			shoppingCartBadge.hide();
		}

		/**设置Tab的宽度*/
		ViewGroup.LayoutParams params = indicator.getLayoutParams();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		// Integer division of the width: for example, 1080 pixels over 5 tabs gives 216 each, and
		// 1082 over 4 gives 270 each with 2 pixels left over.
		params.width = screenWidth / length;
		indicator.setLayoutParams(params);
		indicator.setBackgroundResource(R.drawable.tab_background_style);
		// The tag given here is the tabId that onTabChanged later receives, and tabContentId names
		// a view already in the inflated layout.
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
		tabSpec.setIndicator(indicator);
		tabSpec.setContent(tabContentId);
		return tabSpec;
	}

}
