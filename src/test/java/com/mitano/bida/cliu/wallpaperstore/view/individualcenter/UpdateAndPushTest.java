/*
 * Tests for the update check run by UpdateVersionService, the day's notice that check can show,
 * and the handling of opened push notifications. Robolectric only queues started services, so
 * runStartedService takes the queued intent (login queues one) and runs the service with it; the
 * tests then wait for the dialog it shows. The version record's state picks the case: "2" in the
 * data file gives an optional update, and serveVersionState swaps in "1" (forced) or "0" (none)
 * before login. signatures fakes the installed app's signature and the one read from the
 * downloaded file, so the check made before installing can be exercised.
 */
package com.mitano.bida.cliu.wallpaperstore.view.individualcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.mitano.bida.cliu.wallpaperstore.AppTestSupport;
import com.mitano.bida.cliu.wallpaperstore.BIDAMainActivity;
import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.service.UpdateVersionService;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomCancelDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomOKDialog;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainPaperRequestDetailActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The update check (UpdateVersionService), its daily notice, and opened push notifications. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndPushTest extends AppTestSupport
{
	/**
	 * Every shadow in these tests (started services, activities, package manager) is read from
	 * this one application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Override
	protected String data() throws Exception
	{
		return sampleWith("personalcentre.json");
	}

	/** Serves the latest version with another state ("0" none, "1" forced; the data file has "2"). */
	private void serveVersionState(String state) throws Exception
	{
		// Plain text replacement on the served data; it only works while the data file spells the
		// field exactly as "state":"2", otherwise the optional update is served unchanged.
		serve(data().replace("\"state\":\"2\"", "\"state\":\"" + state + "\""));
	}

	/** Runs the service the app asked to start, as the system would. */
	private ServiceController<UpdateVersionService> runStartedService() throws Exception
	{
		// Takes the intent off the queue and fails unless the app asked for the update service.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(UpdateVersionService.class.getName(), started.getComponent().getClassName());
		// startCommand(0, 1) passes no flags and start id 1; tests that restart the same
		// controller use ids 2 and 3.
		return Robolectric.buildService(UpdateVersionService.class, started).create().startCommand(0, 1);
	}

	/** The installed app is signed with "installed"; the downloaded file parses as this app signed with "apk". */
	private File signatures(String installed, String apk)
	{
		// The package info of the running app is mutable in Robolectric, so its signature can be
		// set to the given string.
		PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		self.signatures = new Signature[] { new Signature(installed) };
		// The file in external storage where the downloaded APK is expected; its path is also the
		// key for the archive info below.
		File file = new File(Environment.getExternalStorageDirectory(), "updata.apk");
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { new Signature(apk) };
		// Reading archive info for that path now returns this app's package with the "apk"
		// signature, as if the download had been parsed.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getAbsolutePath(), archive);
		return file;
	}

	private Intent waitForInstall() throws Exception
	{
		// A one-element array because the lambda can only capture effectively final locals; polls
		// until an activity start is queued and returns it.
		final Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		return install[0];
	}

	@Test
	public void optionalUpdateDownloadsTheApkAndAsksToInstallIt() throws Exception
	{
		loginAs(BOSS, BOSS_PASSWORD);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Equal signatures, so the downloaded file is accepted for installing.
		File apk = signatures("0a0b0c", "0a0b0c");
		runStartedService();
		waitForRequest("resource/getAppLastestVersion");
		CustomCancelDialog offer = waitForDialog(CustomCancelDialog.class);
		// The title is the update label followed by the new version name "1.1"; the message lists
		// the version notes, each line ending in a newline.
		assertEquals(string(R.string.update_label_title) + "1.1", offer.getTvTitle().getText().toString());
		assertEquals("修复问题\n新增消息\n", offer.getTvMessage().getText().toString());
		// An optional update can be dismissed, so the dialog is cancelable.
		assertTrue(shadowOf(offer).isCancelable());

		// The positive button downloads the file and then asks the system to install it with an
		// ACTION_VIEW intent for the APK MIME type.
		offer.getPostiveButton().performClick();
		Intent install = waitForInstall();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file holds exactly the bytes the backend served.
		assertEquals("placeholder apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void forcedUpdateOffersOnlyUpdateAndCannotBeDismissed() throws Exception
	{
		// Served before login, because logging in starts the check that reads the version record.
		serveVersionState("1");
		loginAs(BOSS, BOSS_PASSWORD);
		runStartedService();
		// A forced update shows a one-button dialog that cannot be cancelled, so the user cannot
		// skip it.
		CustomOKDialog offer = waitForDialog(CustomOKDialog.class);
		assertEquals(string(R.string.update_label_title) + "1.1", offer.getTvTitle().getText().toString());
		assertEquals(string(R.string.update_btn_update), offer.getBtOK().getText().toString());
		assertFalse(shadowOf(offer).isCancelable());
	}

	@Test
	public void downloadIsNotInstalledWhenSignedByAnotherKeyOrStorageIsMissing() throws Exception
	{
		loginAs(BOSS, BOSS_PASSWORD);
		// The login's check intent is kept so the service can be rebuilt once for each storage
		// state.
		Intent check = shadowOf(app).getNextStartedService();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The two signatures differ, so a downloaded file with mounted storage must not be
		// installed.
		signatures("0a0b0c", "0d0e0f");
		// Mounted storage fails on the signature and removed storage fails before any download;
		// both end in the same download error toast and no install activity.
		for (String storage : new String[] { Environment.MEDIA_MOUNTED, Environment.MEDIA_REMOVED })
		{
			ShadowEnvironment.setExternalStorageState(storage);
			Robolectric.buildService(UpdateVersionService.class, check).create().startCommand(0, 1);
			waitForDialog(CustomCancelDialog.class).getPostiveButton().performClick();
			waitFor(() -> string(R.string.error_app_download).equals(latestToast()));
			assertNull(shadowOf(app).getNextStartedActivity());
			// Clears toasts so the next pass waits for its own error toast instead of matching the
			// one just shown.
			ShadowToast.reset();
		}
	}

	@Test
	public void manualCheckWithoutUpdateSaysUpToDate() throws Exception
	{
		serveVersionState("0");
		BIDAMainActivity main = loginAs(BOSS, BOSS_PASSWORD);
		// Drops the check queued by login so runStartedService picks up the one started by the
		// about tab's button.
		shadowOf(app).clearStartedServices();
		main.getTabHost().setCurrentTab(3);
		topFragment(main).getView().findViewById(R.id.rl_contact_us_update).performClick();
		ServiceController<UpdateVersionService> check = runStartedService();
		CustomOKDialog prompt = waitForDialog(CustomOKDialog.class);
		// With state "0" the manual check says the app is up to date and does not ask for the
		// day's notice, then stops itself.
		assertEquals(string(R.string.update_prompt_error_null), prompt.getTvMessage().getText().toString());
		assertEquals(0, count("pushMessage/showMessage"));
		assertTrue(shadowOf(check.get()).isStoppedBySelf());

		// Asked again while a message is open, the prompt shows on the message; back on the main
		// screen (the message closed), it shows there.
		main.getTabHost().setCurrentTab(2);
		ListView messages = (ListView) tap(topFragment(main), R.id.my_message).getView().findViewById(R.id.lv_message);
		waitFor(() -> messages.getAdapter().getCount() > 0);
		clickRow(messages, 0);
		IndividualMessageDetailActivety detail = next(IndividualMessageDetailActivety.class);
		prompt.getBtOK().performClick();
		// Starting the same service instance again with a new start id repeats the check while the
		// message detail is in front.
		check.startCommand(0, 2);
		prompt = waitForDialog(CustomOKDialog.class);
		// The dialog's context wraps the activity, so its base context shows which screen the
		// prompt was built on.
		assertEquals(detail, ((ContextWrapper) prompt.getContext()).getBaseContext());
		prompt.getBtOK().performClick();
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(detail);
		check.startCommand(0, 3);
		assertEquals(main, ((ContextWrapper) waitForDialog(CustomOKDialog.class).getContext()).getBaseContext());
	}

	@Test
	public void silentCheckShowsTheDaysNoticeOnceAndOpensIt() throws Exception
	{
		serveVersionState("0");
		loginAs(BOSS, BOSS_PASSWORD);
		// Peeked, not taken, so the same intent can start a second check after runStartedService
		// has consumed it.
		Intent check = shadowOf(app).peekNextStartedService();
		runStartedService();
		// A check not asked for by the user also fetches the day's notice and shows it in a
		// two-button dialog.
		waitForRequest("pushMessage/showMessage");
		CustomCancelDialog notice = waitForDialog(CustomCancelDialog.class);
		assertEquals("今日公告", notice.getTvTitle().getText().toString());
		assertEquals("今天下午盘点", notice.getTvMessage().getText().toString());
		// The number of dialogs shown so far, compared after the second check.
		int shown = ShadowDialog.getShownDialogs().size();

		// Today's notice is not shown again by a second check.
		Robolectric.buildService(UpdateVersionService.class, check).create().startCommand(0, 1);
		// The second check asks for the notice again; one more pass lets any dialog appear before
		// counting.
		waitFor(() -> count("pushMessage/showMessage") == 2);
		waitFor(() -> true);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		// The notice's positive button opens the message detail with the notice's full text.
		notice.getPostiveButton().performClick();
		IndividualMessageDetailActivety detail = next(IndividualMessageDetailActivety.class);
		assertEquals("今天下午 3 点起盘点库存。", ((TextView) detail.findViewById(R.id.tv_message)).getText().toString());
	}

	@Test
	public void openedPushOpensThePaperRequestOrTheMessage() throws Exception
	{
		loginAs(BOSS, BOSS_PASSWORD);
		// Simulates the user opening a push notification; the extras JSON holds a code and a data
		// field that is itself a JSON string, hence the double escaping.
		Intent push = new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED);
		push.putExtra(MessageReceiver.EXTRA_TITLE, "壁纸需求");
		// Code 100 carries a paper request id, so the app opens that request's detail screen.
		push.putExtra(MessageReceiver.EXTRA_EXTRA, "{\"code\":100,\"data\":\"{\\\"id\\\":7}\"}");
		app.sendBroadcast(push);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent request = shadowOf(app).getNextStartedActivity();
		assertEquals(MainPaperRequestDetailActivity.class.getName(), request.getComponent().getClassName());
		assertEquals("7", request.getStringExtra("requestId"));
		// The employee and trader ids come from the logged-in user in the sample data, not from
		// the push.
		assertEquals("1001", request.getStringExtra("employeeId"));
		assertEquals("T001", request.getStringExtra("traderId"));

		// Code 200 carries a title and message, which open in the message detail screen.
		push.putExtra(MessageReceiver.EXTRA_EXTRA, "{\"code\":200,\"data\":\"{\\\"title\\\":\\\"到货通知\\\",\\\"message\\\":\\\"您订的墙纸已到货\\\"}\"}");
		app.sendBroadcast(push);
		IndividualMessageDetailActivety detail = next(IndividualMessageDetailActivety.class);
		assertEquals("到货通知", ((TextView) detail.findViewById(R.id.tv_nav_header_title)).getText().toString());
		assertEquals("您订的墙纸已到货", ((TextView) detail.findViewById(R.id.tv_message)).getText().toString());
	}
}
