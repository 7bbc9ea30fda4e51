/*
 * Robolectric tests that drive the personal centre tab and the about tab through the real screens,
 * against a BackendServer loaded with the personalcentre.json sample data. Each test logs in with
 * loginAs, or with rememberedLogin when the next launch matters. It then switches the tab host,
 * taps a row and checks the views, the latest toast and the last request the backend recorded. The
 * password and log out tests call start() again to see what a fresh launch does with the saved
 * login.
 */
package com.mitano.bida.cliu.wallpaperstore.view.individualcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.AppTestSupport;
import com.mitano.bida.cliu.wallpaperstore.BIDAMainActivity;
import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.service.UpdateVersionService;
import com.mitano.bida.cliu.wallpaperstore.util.Encryption;
import com.mitano.bida.cliu.wallpaperstore.view.contactus.ContactUsFragment;
import com.mitano.bida.cliu.wallpaperstore.view.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** Personal centre tab (messages, my info, password, log out) and the about tab. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest extends AppTestSupport
{
	@Override
	protected String data() throws Exception
	{
		// The extra sample file supplies the two messages, the user details and the version record
		// that these tests read.
		return sampleWith("personalcentre.json");
	}

	/** Signs in with "remember password" ticked (so the next start logs in by itself). */
	private static BIDAMainActivity rememberedLogin(String user, String password) throws Exception
	{
		// Nothing is remembered yet, so the first screen is the login screen; ticking remember
		// (true) lets a later start() log in by itself.
		start();
		submit(next(LoginActivity.class), user, password, true);
		return next(BIDAMainActivity.class);
	}

	/** Opens the personal centre tab and taps one of its rows. */
	private Fragment openRow(BIDAMainActivity main, int rowId) throws Exception
	{
		// Index 2 is the personal centre tab; tap clicks the row with the given id on the fragment
		// shown there and returns the fragment it opens.
		main.getTabHost().setCurrentTab(2);
		return tap(topFragment(main), rowId);
	}

	@Test
	public void messagesListAndOpenTheirTextOrPage() throws Exception
	{
		Fragment messages = openRow(loginAs(BOSS, BOSS_PASSWORD), R.id.my_message);
		final ListView list = (ListView) messages.getView().findViewById(R.id.lv_message);
		// The list fills after an asynchronous request, so the test waits for both sample messages
		// before reading them; each row shows a title and a summary, hence four texts.
		waitFor(() -> list.getAdapter().getCount() == 2);
		List<String> rows = texts(list);
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("新品上市", "春季新款墙纸已到货", "订货会", "五月订货会邀请")));

		// The first sample message has plain text, so its detail screen shows the text view with
		// the title in the header.
		clickRow(list, 0);
		IndividualMessageDetailActivety detail = next(IndividualMessageDetailActivety.class);
		assertEquals("新品上市", ((TextView) detail.findViewById(R.id.tv_nav_header_title)).getText().toString());
		TextView text = (TextView) detail.findViewById(R.id.tv_message);
		assertEquals(View.VISIBLE, text.getVisibility());
		assertEquals("春季新款墙纸已到货，欢迎订货。", text.getText().toString());

		// The second message carries a page address instead of text, so the detail screen shows
		// the WebView and loads that address.
		clickRow(list, 1);
		detail = next(IndividualMessageDetailActivety.class);
		WebView page = (WebView) detail.findViewById(R.id.wv_message);
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals("http://portal.example/notice/5", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void myInfoShowsTheUserAndEditSavesIt() throws Exception
	{
		BIDAMainActivity main = loginAs(BOSS, BOSS_PASSWORD);
		Fragment info = openRow(main, R.id.my_info);
		assertTrue(texts(info.getView()).containsAll(Arrays.asList(
				"boss", "王建国", "13800000001", "010-00000001", "示例市建设路 8 号")));

		// The edit button puts IndividualEditInfoFragment on top of the info fragment in the same
		// tab.
		info.getView().findViewById(R.id.individual_myinfo_edit).performClick();
		Fragment edit = topFragment(main);
		assertTrue(edit instanceof IndividualEditInfoFragment);
		type(edit, R.id.individual_editinfo_name, "王建民");
		type(edit, R.id.individual_editinfo_mobile_phone, "13900000009");
		edit.getView().findViewById(R.id.individual_editinfo_save).performClick();
		// Saving posts user/amendUserInfo; the toast that follows carries the backend's answer, so
		// the save has completed before anything is checked.
		waitForRequest("user/amendUserInfo");
		waitFor(() -> BackendServer.MSG_INFO_CHANGED.equals(latestToast()));

		// The edited user travels as a JSON string in the userInfo field, so it is parsed before
		// its fields are compared.
		JSONObject sent = new JSONObject(last("user/amendUserInfo").get("userInfo"));
		assertEquals("王建民", sent.getString("realName"));
		assertEquals("13900000009", sent.getString("userMobile"));
		// The logged-in user held by the main activity is updated too, so other screens see the
		// new name without logging in again.
		assertEquals("王建民", main.getLoginEntity().getUser().getRealName());
		// After a successful save the app goes back to the info fragment, which shows the new
		// values.
		assertTrue(topFragment(main) instanceof IndividualMyInfoFragment);
		assertTrue(texts(topFragment(main).getView()).containsAll(Arrays.asList("王建民", "13900000009")));
	}

	@Test
	public void changedPasswordIsSentAsMd5AndUsedByTheNextLogin() throws Exception
	{
		// A remembered login is needed so that the restart further down logs in by itself with
		// whatever password is stored.
		BIDAMainActivity main = rememberedLogin(BOSS, BOSS_PASSWORD);
		Fragment pwd = openRow(main, R.id.my_pwd);
		fillPassword(pwd, BOSS_PASSWORD, "newpw1", "newpw1");
		waitFor(() -> BackendServer.MSG_PASSWORD_CHANGED.equals(latestToast()));
		// Both passwords are sent as MD5 hashes inside a JSON string in the passwords field, never
		// as typed.
		JSONObject sent = new JSONObject(last("employee/modifyPassword").get("passwords"));
		assertEquals(Encryption.md5(BOSS_PASSWORD), sent.getString("oldpassword"));
		assertEquals(Encryption.md5("newpw1"), sent.getString("newpassword"));
		assertTrue(topFragment(main) instanceof IndividualCenterFragment);

		// Restarting logs in automatically; the hash it sends shows that the stored password was
		// replaced by the new one.
		start();
		next(BIDAMainActivity.class);
		assertEquals(Encryption.md5("newpw1"), last("employee/loginEmployee").get("password"));
	}

	/**
	 * Types all three fields and taps confirm; the fragment checks the fields only on confirm, so
	 * each call is one attempt.
	 */
	private void fillPassword(Fragment pwd, String old, String nu, String repeat)
	{
		type(pwd, R.id.individual_chpwd_old, old);
		type(pwd, R.id.individual_chpwd_new, nu);
		type(pwd, R.id.individual_chpwd_repeat, repeat);
		pwd.getView().findViewById(R.id.individual_chpwd_confirm).performClick();
	}

	@Test
	public void changePasswordChecksEachFieldAndShowsTheBackEndsRefusal() throws Exception
	{
		Fragment pwd = openRow(loginAs(BOSS, BOSS_PASSWORD), R.id.my_pwd);
		// Each of these attempts is refused on the phone with its own toast: empty old password,
		// empty new password, mismatched repeat, then a three-letter new password and an old
		// password containing a hyphen.
		fillPassword(pwd, "", "newpw1", "newpw1");
		assertEquals(string(R.string.msg_pwd_old_mandatory), latestToast());
		fillPassword(pwd, BOSS_PASSWORD, "", "");
		assertEquals(string(R.string.msg_pwd_new_mandatory), latestToast());
		fillPassword(pwd, BOSS_PASSWORD, "newpw1", "newpw2");
		assertEquals(string(R.string.msg_pwd_not_the_same), latestToast());
		fillPassword(pwd, BOSS_PASSWORD, "new", "new");
		assertEquals(string(R.string.msg_pwd_valid), latestToast());
		fillPassword(pwd, "a-b", "newpw1", "newpw1");
		assertEquals(string(R.string.msg_pwd_valid), latestToast());
		// Gives queued work one pass so that a request sent by mistake would be recorded before
		// checking that none was.
		waitFor(() -> true);
		assertNull(last("employee/modifyPassword"));

		// A well-formed but wrong old password does reach the backend; its refusal is shown and
		// the change-password fragment stays on top.
		fillPassword(pwd, "wrong1", "newpw1", "newpw1");
		waitFor(() -> BackendServer.MSG_OLD_PASSWORD_WRONG.equals(latestToast()));
		assertTrue(topFragment((BIDAMainActivity) pwd.getActivity()) instanceof IndividualChangePwdFragment);
	}

	@Test
	public void logOutOpensLoginAndTheNextStartToo() throws Exception
	{
		BIDAMainActivity main = rememberedLogin(SALESMAN, SALESMAN_PASSWORD);
		// Tapping the log out row leaves the main screen for the login screen.
		openRow(main, R.id.login_out);
		next(LoginActivity.class);
		assertTrue(main.isFinishing());
		// Logging out also forgets the remembered account, so a fresh start stops at the login
		// screen instead of logging in.
		start();
		next(LoginActivity.class);
	}

	@Test
	public void aboutShowsVersionCallPopupAndStartsTheUpdateCheck() throws Exception
	{
		BIDAMainActivity main = loginAs(BOSS, BOSS_PASSWORD);
		// Logging in already queued an update check; clearing it makes the service read further
		// down the one started by the button.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		// Index 3 is the about tab.
		main.getTabHost().setCurrentTab(3);
		Fragment about = topFragment(main);
		assertTrue(about instanceof ContactUsFragment);
		// The version label is followed by the app's version name.
		assertEquals(string(R.string.contact_us_label_version) + "1.0",
				((TextView) about.getView().findViewById(R.id.tv_contact_us_version)).getText().toString());

		// The contact row opens a popup holding the call button.
		about.getView().findViewById(R.id.rl_contact_us_contact_us).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		assertTrue(popup.isShowing());
		assertNotNull(popup.getContentView().findViewById(R.id.btn_phone_nun));

		// A manual check starts UpdateVersionService with progress shown and the logged-in user's
		// id, 1001 in the sample data.
		about.getView().findViewById(R.id.rl_contact_us_update).performClick();
		Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateVersionService.class.getName(), check.getComponent().getClassName());
		assertTrue(check.getBooleanExtra(UpdateVersionService.KEY_SHOW_PROGRESS, false));
		assertEquals("1001", check.getStringExtra("userId"));
	}
}
