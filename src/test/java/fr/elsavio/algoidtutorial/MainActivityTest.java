/*
 * Drives the main activity through its options menu, back key and dialogs, and checks the
 * resulting page, started intents, toasts and tracker log. Each test gets a fresh activity set up
 * through resume; menu taps go through the window's options panel and then drain the main looper,
 * so posted work has run before asserting. Going offline clears the active network so the donation
 * items show an alert in place of acting.
 */
package fr.elsavio.algoidtutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import fr.elsavio.algoidtutorial.view.HelpView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private HelpView browser;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		browser = activity.findViewById(R.id.browser);
	}

	/**
	 * The assert fails when the menu does not handle the item id, so a renamed or removed item is
	 * caught here.
	 */
	private void tap(int itemId) {
		assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, itemId, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void goOffline() {
		shadowOf((ConnectivityManager) activity.getSystemService(MainActivity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private void assertOfflineAlert() {
		ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(R.string.donate_title), alert.getTitle());
		assertEquals(activity.getString(R.string.donate_notconnected), alert.getMessage());
		// A zero toast count shows the thank-you toast is not given when offline.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	/** Backs out to the exit dialog, presses one of its buttons, and returns the dialog. */
	private AlertDialog pressOnExitDialog(int button) {
		// No history was pushed, so back opens the exit dialog rather than going back a page.
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.exit_title), shadowOf(dialog).getTitle());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void startLoadsTheAboutPageAndTellsTheTracker() {
		assertEquals("file:///android_asset/about.html", browser.getUrl());
		tap(R.id.menu_item_help);
		controller.pause().stop();
		// EasyTracker entries matching start or stop of MainActivity must number exactly two: one
		// start from setup and one stop from this stop().
		assertEquals(2, ShadowLog.getLogsForTag("EasyTracker").stream()
				.filter(log -> log.msg.matches("(start|stop) .*MainActivity")).count());
		controller.restart().start().resume();
		assertEquals("coming back keeps the page read", "file:///android_asset/help.html", browser.getUrl());
	}

	@Test
	public void everyPageItemOfTheMenuLoadsAnExistingPage() throws Exception {
		List<Integer> actions = Arrays.asList(R.id.menu_item_download, R.id.menu_donate_play, R.id.menu_donate_paypal);
		List<MenuItem> items = new ArrayList<MenuItem>();
		Menu menu = shadowOf(activity).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (!item.hasSubMenu()) {
				items.add(item);
			}
			// Items with a submenu are replaced by their children; submenus of submenus are not
			// opened.
			for (int j = 0; item.hasSubMenu() && j < item.getSubMenu().size(); j++) {
				items.add(item.getSubMenu().getItem(j));
			}
		}
		int pages = 0;
		for (MenuItem item : items) {
			// The download and both donate items start activities or load web pages, so they are
			// skipped here.
			if (!actions.contains(item.getItemId())) {
				tap(item.getItemId());
				String url = browser.getUrl();
				assertTrue(url, url.startsWith("file:///android_asset/") && url.endsWith(".html"));
				// Opening the asset throws when the file is missing, failing the test; the stream
				// is closed at once.
				activity.getAssets().open(url.substring("file:///android_asset/".length())).close();
				pages++;
			}
		}
		// Exactly ten menu items must load a page; changing the menu's page items means changing
		// this count.
		assertEquals(10, pages);
	}

	@Test
	public void downloadOpensTheStorePage() {
		tap(R.id.menu_item_download);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=fr.elsavio.algoid", intent.getDataString());
	}

	@Test
	public void donateThroughTheStore() {
		tap(R.id.menu_donate_play);
		assertEquals(activity.getString(R.string.donate_thx), ShadowToast.getTextOfLatestToast());
		// The store donation opens an http address, while download in the test above uses https.
		assertEquals("http://play.google.com/store/apps/details?id=fr.elsavio.algoiddonate",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void donateThroughTheStoreOffline() {
		goOffline();
		tap(R.id.menu_donate_play);
		assertOfflineAlert();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void donateThroughPaypal() {
		tap(R.id.menu_donate_paypal);
		assertEquals(activity.getString(R.string.donate_thx), ShadowToast.getTextOfLatestToast());
		// The menu_donate_paypal item loads the donate page inside the help view instead of
		// starting another app.
		assertEquals("http://www.tutorial-host.example/donate.html", browser.getUrl());
	}

	@Test
	public void donateThroughPaypalOffline() {
		goOffline();
		tap(R.id.menu_donate_paypal);
		assertOfflineAlert();
		assertEquals("file:///android_asset/about.html", browser.getUrl());
	}

	@Test
	public void backGoesBackInTheHistory() {
		// Two entries make help.html current with about.html behind it, so back has a page to
		// return to.
		shadowOf(browser).pushEntryToHistory("file:///android_asset/about.html");
		shadowOf(browser).pushEntryToHistory("file:///android_asset/help.html");
		activity.onBackPressed();
		assertEquals("file:///android_asset/about.html", browser.getUrl());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void exitDialogExitClosesTheActivity() {
		pressOnExitDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitDialogReturnClosesTheDialog() {
		AlertDialog dialog = pressOnExitDialog(AlertDialog.BUTTON_NEUTRAL);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void exitDialogDonateOpensTheDonateSubmenu() {
		AlertDialog dialog = pressOnExitDialog(AlertDialog.BUTTON_NEGATIVE);
		// The negative button opens a second dialog, distinct from the exit one, titled donate
		// with two list choices.
		AlertDialog submenu = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(dialog, submenu);
		assertEquals(activity.getString(R.string.donate), shadowOf(submenu).getTitle());
		assertEquals(2, submenu.getListView().getAdapter().getCount());
	}
}
