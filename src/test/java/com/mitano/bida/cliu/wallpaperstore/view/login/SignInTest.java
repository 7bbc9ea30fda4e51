/*
 * Tests for logging in, the automatic login at the next start, the saved accounts drop-down, the
 * forgot password popup and registration. data() adds two users to the sample data: a clerk with a
 * role the app refuses after a successful backend login, and a boss whose account has expired.
 * Accounts are saved through LoginDao with an MD5 password; when remember is ticked, a later
 * start() logs in with that stored hash, and the tests check which screen then opens and which
 * toast shows.
 */
package com.mitano.bida.cliu.wallpaperstore.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitano.bida.cliu.wallpaperstore.AppTestSupport;
import com.mitano.bida.cliu.wallpaperstore.BIDAMainActivity;
import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.db.dao.LoginDao;
import com.mitano.bida.cliu.wallpaperstore.util.Encryption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestSupport
{
	/** The sample data plus a store clerk, a role the app does not support, and a boss whose account has expired. */
	@Override
	protected String data() throws Exception
	{
		// super.data() is the plain sample data; it is parsed with Gson so users can be added.
		JsonObject data = JsonParser.parseString(super.data()).getAsJsonObject();
		// The clerk copies every field of the first user, password included, which is why both
		// added users log in with BOSS_PASSWORD.
		JsonObject clerk = data.getAsJsonArray("users").get(0).getAsJsonObject().deepCopy();
		clerk.addProperty("userName", "clerk");
		clerk.addProperty("userId", "1003");
		clerk.addProperty("roleNo", "clerk");
		data.getAsJsonArray("users").add(clerk);
		// Copied from the clerk, so only the name, id, role and expiry date differ.
		JsonObject expired = clerk.deepCopy();
		expired.addProperty("userName", "expired");
		expired.addProperty("userId", "1004");
		expired.addProperty("roleNo", "boss");
		expired.addProperty("expirationDate", "2020-01-01");
		data.getAsJsonArray("users").add(expired);
		return data.toString();
	}

	private LoginActivity loginScreen() throws Exception
	{
		start();
		return next(LoginActivity.class);
	}

	@Test
	public void rememberedLoginStoresTheUserAndStartsByItselfNextTime() throws Exception
	{
		LoginActivity login = loginScreen();
		submit(login, BOSS, BOSS_PASSWORD, true);
		next(BIDAMainActivity.class);
		// The saved account keeps the user name and the MD5 of the password, not the typed
		// password.
		assertEquals(BOSS, new LoginDao(login).findAll().get(0).getUserName());
		assertEquals(Encryption.md5(BOSS_PASSWORD), new LoginDao(login).findAll().get(0).getPassword());
		// The push binding succeeded, so the tag of this not yet registered user is reported.
		waitForRequest("pushMessage/registerTagSuccess");

		// The restart logs in by itself; the last request carries the stored hash.
		start();
		next(BIDAMainActivity.class);
		assertEquals(Encryption.md5(BOSS_PASSWORD), backend.requests().get(backend.requests().size() - 1).fields.get("password"));
	}

	@Test
	public void refusedAutoLoginShowsTheMessageAndOpensLogin() throws Exception
	{
		submit(loginScreen(), SALESMAN, SALESMAN_PASSWORD, true);
		next(BIDAMainActivity.class);
		// Serves the plain sample data with the salesman's stored hash replaced, so the saved
		// password no longer matches at the next start.
		serve(super.data().replace(Encryption.md5(SALESMAN_PASSWORD), Encryption.md5("other1")));

		start();
		next(LoginActivity.class);
		// A refused automatic login shows the backend's message and falls back to the login
		// screen.
		assertEquals(BackendServer.MSG_LOGIN_FAILED, latestToast());
	}

	@Test
	public void loginChecksItsFieldsAndTheBackEndsAnswer() throws Exception
	{
		LoginActivity login = loginScreen();
		// Empty fields are refused on the phone before any request is sent.
		submit(login, "", BOSS_PASSWORD, false);
		assertEquals(string(R.string.login_prompt_error_null_username), latestToast());
		submit(login, BOSS, "", false);
		assertEquals(string(R.string.login_prompt_error_null_password), latestToast());

		// A wrong password reaches the backend, whose refusal is shown as a toast.
		submit(login, BOSS, "wrong1", false);
		waitForRequest("employee/loginEmployee");
		waitFor(() -> BackendServer.MSG_LOGIN_FAILED.equals(latestToast()));

		submit(login, "expired", BOSS_PASSWORD, false);
		waitFor(() -> BackendServer.MSG_EXPIRED.equals(latestToast()));

		// The clerk passes the backend, but the app refuses the role and starts no screen.
		submit(login, "clerk", BOSS_PASSWORD, false);
		waitFor(() -> string(R.string.login_prompt_error_account_unsupport).equals(latestToast()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// The same screen still logs in once the details are right.
		submit(login, BOSS, BOSS_PASSWORD, false);
		next(BIDAMainActivity.class);
	}

	@Test
	public void unsupportedRoleIsRefusedAtTheNextStartToo() throws Exception
	{
		LoginActivity login = loginScreen();
		submit(login, "clerk", BOSS_PASSWORD, true);
		// The clerk is refused even though remember was ticked.
		waitFor(() -> string(R.string.login_prompt_error_account_unsupport).equals(latestToast()));
		// Cleared so the assertion below can only see a toast raised by the next start.
		org.robolectric.shadows.ShadowToast.reset();

		start();
		next(LoginActivity.class);
		// The next start still tries the saved clerk account and refuses it with the same message.
		assertEquals(string(R.string.login_prompt_error_account_unsupport), latestToast());
	}

	@Test
	public void savedAccountsDropDownFillsTheFields() throws Exception
	{
		// Logged in without remember; the account still appears in the drop-down below.
		submit(loginScreen(), SALESMAN, SALESMAN_PASSWORD, false);
		next(BIDAMainActivity.class);

		// Built directly so the login screen opens even though a user is logged in.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText userName = (EditText) login.findViewById(R.id.et_login_username);
		userName.setText("");
		long now = SystemClock.uptimeMillis();
		// A touch-up far toward the right of the emptied name field opens the popup of saved
		// accounts.
		userName.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10000, 5, 0));
		PopupWindow dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(dropDown.isShowing());
		ListView users = findList(dropDown.getContentView());
		// Choosing the first saved account closes the popup and fills both fields, the password
		// with its stored hash.
		users.performItemClick(users.getAdapter().getView(0, null, users), 0, 0);

		assertFalse(dropDown.isShowing());
		assertEquals(SALESMAN, userName.getText().toString());
		assertEquals(Encryption.md5(SALESMAN_PASSWORD),
				((EditText) login.findViewById(R.id.et_login_password)).getText().toString());
	}

	private static ListView findList(android.view.View view)
	{
		// Depth-first search for the first ListView under the view; returns null when there is
		// none, and a root that is neither a list nor a group fails the cast.
		if (view instanceof ListView)
		{
			return (ListView) view;
		}
		android.view.ViewGroup group = (android.view.ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++)
		{
			// Children that are neither lists nor groups cannot hold a list and are skipped.
			if (group.getChildAt(i) instanceof ListView || group.getChildAt(i) instanceof android.view.ViewGroup)
			{
				ListView found = findList(group.getChildAt(i));
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void forgotPasswordOpensTheCallPopup() throws Exception
	{
		LoginActivity login = loginScreen();
		login.findViewById(R.id.tv_login_forget_password).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The call button dials the contact number from the app's resources and closes the popup.
		popup.getContentView().findViewById(R.id.btn_phone_nun).performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:" + string(R.string.contact_phone), call.getDataString());
		assertFalse(popup.isShowing());

		login.findViewById(R.id.tv_login_forget_password).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Cancel only closes the popup.
		popup.getContentView().findViewById(R.id.btn_cancel).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void registerChecksItsFieldsAndShowsTheAnswer() throws Exception
	{
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		EditText userName = (EditText) register.findViewById(R.id.et_register_username);
		EditText password = (EditText) register.findViewById(R.id.et_register_password);
		// Each tap is checked in order: empty name, empty password, a five-digit password refused
		// as invalid, then six digits accepted.
		register.findViewById(R.id.btn_register_register).performClick();
		assertEquals(string(R.string.register_prompt_error_null_username), latestToast());
		userName.setText("newuser");
		register.findViewById(R.id.btn_register_register).performClick();
		assertEquals(string(R.string.register_prompt_error_null_password), latestToast());
		password.setText("12345");
		register.findViewById(R.id.btn_register_register).performClick();
		assertEquals(string(R.string.register_prompt_error_invalid_password), latestToast());

		password.setText("123456");
		register.findViewById(R.id.btn_register_register).performClick();
		// No login ran in this test, so the registration is the backend's first request; the
		// activity finishes once the backend confirms.
		waitFor(() -> BackendServer.MSG_WRITE_OK.equals(latestToast()));
		assertEquals("newuser", backend.requests().get(0).fields.get("username"));
		assertTrue(register.isFinishing());
	}
}
