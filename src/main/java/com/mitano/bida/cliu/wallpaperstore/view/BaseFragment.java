/*
 * Most helpers here delegate to the hosting BaseActivity through a cast of getActivity(). Tab
 * navigation also casts to BIDAMainActivity and keeps, per content container id, a list of the
 * pages opened in it. startFragment appends to that list and getTabRecords trims entries already
 * popped, so the top entry is the visible page.
 */
package com.mitano.bida.cliu.wallpaperstore.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.android.volley.RequestQueue;
import com.mitano.bida.cliu.wallpaperstore.BIDAMainActivity;
import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.common.Constants;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.util.CommonUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens shown inside BIDAMainActivity's tabs. Clicks go to bidaOnClick, item clicks
 * through isPrivilegedOnItemClick() to bidaonItemClick. startFragment adds a screen over the current
 * tab's container on the back stack and records it in the tab's records, so back (the left header
 * button) and backToFragment return within that tab.
 */
public abstract class BaseFragment extends Fragment implements OnClickListener, AdapterView.OnItemClickListener,
		BaseActivity.OnRefreshPageListener, Constants
{
	/**
	 * Holds the simple name of the runtime subclass, not "BaseFragment".
	 */
	protected final String TAG = this.getClass().getSimpleName();

	protected View rootView;

	protected int promptType = BaseActivity.TYPE_TOAST;

	@Override
	public void onClick(View v)
	{
		// The keyboard is hidden before every click handler runs.
		CommonUtil.keepSoftKeyboardHide(getActivity(), v.getWindowToken());
		bidaOnClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (isPrivilegedOnItemClick())
		{
			bidaonItemClick(parent, view, position, id);
		}
	}

	protected abstract void bidaOnClick(View v);

	protected abstract void bidaonItemClick(AdapterView<?> parent, View view, int position, long id);

	/**
	 * 刷新数据
	 */
	protected abstract void refreshData();

	/**
	 * 加载更多
	 */
	protected abstract void LoadMoreData();

	protected boolean isPrivilegedOnItemClick()
	{
		return true;
	}

	private BaseActivity getBaseActivity()
	{
		// Returns null once the fragment is detached; showPrompt checks for this.
		return (BaseActivity) getActivity();
	}

	protected <T extends View> T get(int id)
	{
		// rootView must be set in the subclass's onCreateView before this is called. A wrong
		// target type fails with ClassCastException at the caller.
		return (T) rootView.findViewById(id);
	}

	public LoginEntity getLoginEntity()
	{
		return getBaseActivity().getLoginEntity();
	}

	protected int getRoleId()
	{
		return getBaseActivity().getRoleId();
	}

	protected RequestQueue getRequestQueue()
	{
		return getBaseActivity().getRequestQueue();
	}

	protected String getUserInfor(String key)
	{
		return getBaseActivity().getUserInfor(key);
	}

	protected void saveUserInfor(String key, String value)
	{
		getBaseActivity().saveUserInfor(key, value);
	}

	protected boolean isSavedPassword()
	{
		return getBaseActivity().isSavedPassword();
	}

	protected void clearUserInfo()
	{
		getBaseActivity().clearUserInfo();
	}

	protected void showPrompt(Context context, int promptType, String promptMessage, DialogConfigEntity config)
	{
		showPrompt(context, promptType, promptMessage, config, true);
	}

	protected void showPrompt(Context context, int promptType, String promptMessage, DialogConfigEntity config,
			boolean isOutSideCancelable)
	{
		// 请求返回前页面已关闭（已按返回）：没有可提示的界面
		if (getBaseActivity() == null)
		{
			return;
		}
		getBaseActivity().showPrompt(context, promptType, promptMessage, config, isOutSideCancelable);
	}

	protected void configNavHeaderTitle(View headView, String title)
	{
		getBaseActivity().configNavHeaderTitle(headView, title);
	}

	protected void showRightButton(View headView)
	{
		getBaseActivity().showRightButton(headView);
	}

	/**
	 * 显示左边按钮，点击返回上一页
	 */
	protected void showLeftButton(View headView)
	{
		getBaseActivity().showLeftButton(headView);
	}

	protected ImageButton getRightButton(View headView)
	{
		return (ImageButton) headView.findViewById(R.id.btn_nav_header_right);
	}

	/**
	 * 本Tab的页面记录：第一项是Tab的首页，其后是仍在显示栈中的页面（已返回的页面在此剔除）
	 */
	private List<BaseFragment> getTabRecords()
	{
		BIDAMainActivity activity = (BIDAMainActivity) getActivity();
		int contentId = activity.getCurrentContentId();
		List<BaseFragment> fragments = activity.getFragmentRecords().get(contentId);
		if (fragments == null)
		{
			fragments = new ArrayList<BaseFragment>();
			// When records are first created for a tab, the first entry is whatever fragment then
			// occupies the container.
			fragments.add((BaseFragment) activity.getSupportFragmentManager().findFragmentById(contentId));
			activity.getFragmentRecords().put(contentId, fragments);
		}
		// Removes closed pages from the end but never the first entry. For example, [home, A, B]
		// after B is popped by back becomes [home, A].
		while (fragments.size() > 1 && !fragments.get(fragments.size() - 1).isAdded())
		{
			fragments.remove(fragments.size() - 1);
		}
		return fragments;
	}

	/**
	 * 在当前Tab中打开新页面（Tag和返回栈名为类名），返回键回到本页
	 */
	public void startFragment(BaseFragment fragment, Bundle bundle)
	{
		if (bundle != null)
		{
			fragment.setArguments(bundle);
		}
		BIDAMainActivity activity = (BIDAMainActivity) getActivity();
		List<BaseFragment> fragments = getTabRecords();
		String tag = fragment.getClass().getName();
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		// Hides the current top page instead of replacing it, so its view and state survive;
		// popping the back stack entry reverses both the add and the hide.
		transaction.hide(fragments.get(fragments.size() - 1));
		transaction.add(activity.getCurrentContentId(), fragment, tag);
		transaction.addToBackStack(tag);
		transaction.commit();
		fragments.add(fragment);
	}

	public Fragment findFragment(String tag)
	{
		return getActivity().getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * 返回到本Tab中Tag（类名）为tag的页面，关闭其上的所有页面
	 */
	public void backToFragment(String tag)
	{
		List<BaseFragment> fragments = getTabRecords();
		FragmentManager manager = getActivity().getSupportFragmentManager();
		// Searches from the top down, and i > 0 skips the tab's home. Popping with flag 0 removes
		// the entries above the most recent one named tag and leaves that page showing.
		for (int i = fragments.size() - 1; i > 0; i--)
		{
			if (tag.equals(fragments.get(i).getTag()))
			{
				manager.popBackStack(tag, 0);
				return;
			}
		}
		// 目标是本Tab的首页：关闭本Tab打开的全部页面
		if (fragments.size() > 1)
		{
			// Reached when tag matches no opened page, including the home page's own tag. Popping
			// the first opened page inclusively removes it and everything above it, so the tab
			// returns to its home.
			manager.popBackStack(fragments.get(1).getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/**
	 * 保留两位小数（四舍五入）
	 */
	protected double keep2Point(double value)
	{
		// new BigDecimal(double) uses the exact binary value, so 2.675, stored slightly below
		// that, rounds to 2.67, while 2.5 stays 2.5.
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * yyyy-MM-dd转为毫秒，无法解析时为当前时间
	 */
	protected long getTime(String date)
	{
		try
		{
			// Parses with the default time zone, so "2015-03-05" gives local midnight of that day.
			return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			return System.currentTimeMillis();
		}
	}
}
