package com.mitano.bida.cliu.wallpaperstore;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on Robolectric against the stand-in back end with stubs/backend/sample.json
 * (not part of the normal test run: `mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`).
 * Optional: -Dstart.user=boss -Dstart.password=boss123 signs in on the login screen.
 * Prints each screen reached: the activity and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestSupport
{
	@Test
	public void launch() throws Exception
	{
		String user = System.getProperty("start.user");
		if (user == null)
		{
			AppTestSupport.start();
			print(next(com.mitano.bida.cliu.wallpaperstore.view.login.LoginActivity.class));
		}
		else
		{
			print(loginAs(user, System.getProperty("start.password", "")));
		}
	}

	private static void print(Activity activity)
	{
		System.out.println("SCREEN " + activity.getClass().getName());
		System.out.println("  texts: " + texts(activity.getWindow().getDecorView()));
	}
}
