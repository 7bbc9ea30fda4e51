package com.mitano.bida.cliu.wallpaperstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomNumberPickerDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.login.LoginActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Base of the app's Robolectric tests: starts the stand-in back end with the sample data (or a
 * test's own), points the JVM's HTTP proxy at it, and drives the app from SplashActivity.
 */
public abstract class AppTestSupport
{
	public static final String BOSS = "boss";
	public static final String BOSS_PASSWORD = "boss123";
	public static final String SALESMAN = "sales";
	public static final String SALESMAN_PASSWORD = "sales123";

	protected BackendServer backend;

	/** The back end's data for this test class (the sample data); override to change it. */
	protected String data() throws Exception
	{
		return read("stubs/backend/sample.json");
	}

	public static String read(String path) throws Exception
	{
		return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
	}

	/**
	 * The sample data with a test's own data file (under src/test/resources) laid over it: its
	 * "users" are added, its "replies" and "files" entries replace or add, its "writes" are added.
	 */
	protected String sampleWith(String resource) throws Exception
	{
		JsonObject data = JsonParser.parseString(read("stubs/backend/sample.json")).getAsJsonObject();
		JsonObject extra = JsonParser.parseString(read("src/test/resources/" + resource)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> part : extra.entrySet())
		{
			JsonElement mine = data.get(part.getKey());
			if (mine == null)
			{
				data.add(part.getKey(), part.getValue());
			}
			else if (mine.isJsonArray())
			{
				mine.getAsJsonArray().addAll(part.getValue().getAsJsonArray());
			}
			else if (mine.isJsonObject())
			{
				for (Map.Entry<String, JsonElement> entry : part.getValue().getAsJsonObject().entrySet())
				{
					mine.getAsJsonObject().add(entry.getKey(), entry.getValue());
				}
			}
		}
		return data.toString();
	}

	/**
	 * Each test is a fresh install of the app, but Robolectric keeps the app's static singletons
	 * between tests: drop those that hold on to the previous test's database or preferences.
	 */
	@Before
	public void forgetPreviousInstall() throws Exception
	{
		for (String[] holder : new String[][] {
				{"com.mitano.bida.cliu.wallpaperstore.db.helper.DatabaseHelper", "instance"},
				{"com.mitano.bida.cliu.wallpaperstore.util.UserSpUtils", "sp"},
				{"com.alibaba.sdk.android.push.noonesdk.PushServiceFactory", "cloudPushService"}})
		{
			java.lang.reflect.Field field = Class.forName(holder[0]).getDeclaredField(holder[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	@Before
	public void startBackend() throws Exception
	{
		backend = BackendServer.start(data());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}

	@After
	public void stopBackend()
	{
		backend.stop();
	}

	/** From now on a fresh back end serves the given data. */
	protected void serve(String data) throws Exception
	{
		stopBackend();
		backend = BackendServer.start(data);
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}

	/** The back end's replies, by key: a test may take one out, and requests to its key then fail (404). */
	protected JsonObject replies()
	{
		return (JsonObject) field(BackendServer.class, "replies", backend);
	}

	/** Pulls the screen's list up while the request to key fails, then gives the back end its reply back. */
	protected void failPullUp(Fragment screen, int id, String key) throws Exception
	{
		JsonElement reply = replies().remove(key);
		int before = count(key);
		pull(screen, id, true);
		answered(key, before + 1);
		replies().add(key, reply);
	}

	/** The request queues of the activities created in this test. */
	private static final List<RequestQueue> queues = new ArrayList<RequestQueue>();

	@Before
	public void trackRequestQueues()
	{
		queues.clear();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
		{
			@Override
			public void onActivityPostCreated(Activity activity, Bundle savedInstanceState)
			{
				if (activity instanceof BaseActivity)
				{
					queues.add((RequestQueue) field(BaseActivity.class, "mRequestQueue", activity));
				}
			}

			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
			public void onActivityDestroyed(Activity activity) {}
		});
	}

	private static Object field(Class<?> type, String name, Object owner)
	{
		try
		{
			java.lang.reflect.Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** No request of the activities' queues is waiting for its answer to be delivered. */
	private static boolean requestsSettled()
	{
		for (RequestQueue queue : queues)
		{
			Set<?> current = (Set<?>) field(RequestQueue.class, "mCurrentRequests", queue);
			synchronized (current)
			{
				if (!current.isEmpty())
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Runs the main looper until the condition holds and every request sent so far has had its
	 * answer delivered (network answers arrive on the main looper).
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 15000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (requestsSettled() && condition.call())
			{
				return;
			}
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Waits for the back end to have answered a request to the given key ("a/b"). */
	protected void waitForRequest(final String key) throws Exception
	{
		waitFor(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				for (BackendServer.RecordedRequest r : backend.requests())
				{
					if (key.equals(r.key))
					{
						return true;
					}
				}
				return false;
			}
		});
	}

	/** The number of requests to the given key so far. */
	protected int count(String key)
	{
		int n = 0;
		for (BackendServer.RecordedRequest r : backend.requests())
		{
			n += key.equals(r.key) ? 1 : 0;
		}
		return n;
	}

	/** The form fields of the n-th request (1 = first) to the given key, or null. */
	protected Map<String, String> nth(String key, int n)
	{
		for (BackendServer.RecordedRequest r : backend.requests())
		{
			if (key.equals(r.key) && --n == 0)
			{
				return r.fields;
			}
		}
		return null;
	}

	/** The form fields of the latest request to the given key, or null. */
	protected Map<String, String> last(String key)
	{
		return nth(key, count(key));
	}

	/** Waits until the n-th request to key has been answered; returns its form fields. */
	protected Map<String, String> answered(String key, int n) throws Exception
	{
		waitFor(() -> count(key) >= n);
		return nth(key, n);
	}

	/** As answered(key, n), its form field parsed as JSON (a plain value as {field: value}). */
	protected JSONObject answered(String key, int n, String field) throws Exception
	{
		String value = answered(key, n).get(field);
		return value == null || !value.startsWith("{") ? new JSONObject().put(field, value) : new JSONObject(value);
	}

	/** The latest dialog once it is one of the given type and showing. */
	public static <D extends Dialog> D waitForDialog(Class<D> type) throws Exception
	{
		waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return type.cast(ShadowDialog.getLatestDialog());
	}

	/** The next activity the app started, created and resumed. */
	@SuppressWarnings("unchecked")
	public static <A extends Activity> A next(final Class<A> type) throws Exception
	{
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** The screen on top of the main activity's current tab. */
	public static Fragment topFragment(BIDAMainActivity main) throws Exception
	{
		waitFor(() -> true);
		return main.getSupportFragmentManager().findFragmentById(main.getCurrentContentId());
	}

	/** Opens the functions tab and taps the grid icon with the given id; returns the screen it opened. */
	public static Fragment openFunction(BIDAMainActivity main, int iconId) throws Exception
	{
		main.getTabHost().setCurrentTab(1);
		return tap(topFragment(main), iconId);
	}

	/** Taps the view with the given id on the screen; returns the screen then on top. */
	public static Fragment tap(Fragment screen, int id) throws Exception
	{
		BIDAMainActivity main = (BIDAMainActivity) screen.getActivity();
		screen.getView().findViewById(id).performClick();
		return topFragment(main);
	}

	/** The text of the TextView with the given id below the view. */
	public static String text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with the given id on the screen. */
	public static String text(Fragment screen, int id)
	{
		return text(screen.getView(), id);
	}

	/** Types the value into the EditText with the given id on the screen. */
	public static void type(Fragment screen, int id, String value)
	{
		((EditText) screen.getView().findViewById(id)).setText(value);
	}

	/** The ListView of the screen's pull-to-refresh list with the given id. */
	public static ListView list(Fragment screen, int id)
	{
		return ((PullToRefreshListView) screen.getView().findViewById(id)).getRefreshableView();
	}

	/** The rows of the screen's pull-to-refresh list, without its header row. */
	public static int rows(Fragment screen, int id)
	{
		return list(screen, id).getCount() - 1;
	}

	/** Drags a finger vertically over the view and lets go, as a pull gesture. */
	public static void drag(View view, float fromY, float toY)
	{
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, toY, 0));
	}

	/** Pulls the screen's pull-to-refresh list down (reload, from its top) or up (next page, from its end). */
	public static void pull(Fragment screen, int id, boolean up)
	{
		PullToRefreshListView view = (PullToRefreshListView) screen.getView().findViewById(id);
		view.getRefreshableView().setSelection(up ? view.getRefreshableView().getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		if (!up)
		{
			// setSelection stops below the (unselectable) header row: scroll it into view too.
			view.getRefreshableView().scrollListBy(-view.getHeight());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		drag(view, 300, up ? 0 : 600);
	}

	/** Chooses row `value` in the number picker dialog on screen (each of its rows has a text) and confirms. */
	public static void pick(int value) throws Exception
	{
		CustomNumberPickerDialog picker = (CustomNumberPickerDialog) ShadowDialog.getLatestDialog();
		for (String shown : picker.getPicker().getDisplayedValues())
			assertNotNull(shown);
		picker.getPicker().setValue(value);
		picker.getPostiveButton().performClick();
		waitFor(() -> true);
	}

	/** Sets the date picker dialog on screen to the date (month 1-12) and confirms. */
	public static void pickDate(int year, int month, int day) throws Exception
	{
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true); // the dialog hands the button over through the looper
	}

	/** Starts the app: SplashActivity. */
	public static SplashActivity start()
	{
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/** From the start, signs in on the login screen and returns the main screen. */
	public static BIDAMainActivity loginAs(String userName, String password) throws Exception
	{
		start();
		LoginActivity login = next(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_login_username)).setText(userName);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.btn_login_login).performClick();
		return next(BIDAMainActivity.class);
	}

	/** Fills in the login screen, ticks "remember password" or not, and taps login. */
	public static void submit(LoginActivity login, String userName, String password, boolean remember)
	{
		((EditText) login.findViewById(R.id.et_login_username)).setText(userName);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		((CheckBox) login.findViewById(R.id.cb_login_store_password)).setChecked(remember);
		login.findViewById(R.id.btn_login_login).performClick();
	}

	/** A string of the app's resources. */
	public static String string(int id)
	{
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The text of the latest toast, or null. */
	public static String latestToast()
	{
		return ShadowToast.getTextOfLatestToast();
	}

	/** Visible texts below a view, in layout order. */
	public static List<String> texts(View view)
	{
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out)
	{
		if (view == null || view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() > 0)
		{
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof AdapterView)
		{
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			{
				collect(list.getAdapter().getView(i, null, list), out);
			}
		}
		else if (view instanceof android.view.ViewGroup)
		{
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Clicks row `position` of a list (header rows counted, as the app's listeners see them). */
	public static void clickRow(ListView list, int position)
	{
		assertNotNull(list.getAdapter());
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}
}
