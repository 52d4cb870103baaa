/*
 * Runs a tutorial reader in which a HelpView shows local asset pages picked from the options menu,
 * and the back key walks its history before an exit dialog appears. URL_BY_MENU maps menu ids to
 * page names, and browse turns a name into an asset address and loads it. Reference links inside a
 * page reuse that address with an anchor, and clicked code is shared as plain text. Other menu
 * entries open store pages or a donation page, and the two donation entries first check the
 * connection. Most user actions are reported to EasyTracker, whose start and stop calls follow the
 * activity lifecycle.
 */
package fr.elsavio.algoidtutorial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import fr.elsavio.algoidtutorial.tools.WebTools;
import fr.elsavio.algoidtutorial.view.HelpView;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity {

	/** Base address of the web site hosting the donation page. */
	private static final String DOMAIN_NAME = "http://www.tutorial-host.example/";
	/** Format of the local asset pages. */
	private final static String URL_ASSET_FORMAT = "file:///android_asset/%s";
	/** Store page of the full application. */
	private final static String URL_ANGOID    = "https://play.google.com/store/apps/details?id=fr.elsavio.algoid";
	/**
	 * Keys are menu item ids plus DEFAULT_PAGE (0), and values are page names without the
	 * url_concat_end suffix. The map is static but is filled by the instance initializer below, so
	 * it has entries only once an activity has been constructed, and later instances put the same
	 * pairs again.
	 */
	private static final Map<Integer,String> URL_BY_MENU = new HashMap<Integer, String>();
	{
		// The page onStart() loads.
		URL_BY_MENU.put(DEFAULT_PAGE                    , "about");
		// An id missing from this map would make browse build "null" plus the suffix, so any page
		// reachable from the menu needs an entry here and a case in onOptionsItemSelected.
		URL_BY_MENU.put(R.id.menu_item_reference   , "reference");
		URL_BY_MENU.put(R.id.menu_item_help        , "help");
		URL_BY_MENU.put(R.id.menu_item_tuto_index  , "tutorials");
		URL_BY_MENU.put(R.id.menu_item_tuto1_1     , "tuto_1.1_intro");
		URL_BY_MENU.put(R.id.menu_item_tuto1_2     , "tuto_1.2_art");
		URL_BY_MENU.put(R.id.menu_item_tuto1_3     , "tuto_1.3_loop");
		URL_BY_MENU.put(R.id.menu_item_tuto1_4     , "tuto_1.4_variables");
		URL_BY_MENU.put(R.id.menu_item_tuto1_5     , "tuto_1.5_conditional");
		URL_BY_MENU.put(R.id.menu_item_tuto1_6     , "tuto_1.6_for");
		URL_BY_MENU.put(R.id.menu_item_tuto2_1     , "tuto_2.1_function");
	}

	/** Store page of the donation application. */
	private static final String STORE_DONATE_URL = "http://play.google.com/store/apps/details?id=fr.elsavio.algoiddonate";

	/**
	 * Button callback for reminderDialog; it receives the dialog before the dialog is cancelled.
	 */
	private static interface OnConfirmDialogOkClickListener {
		public void onConfirmDialogClickOk(DialogInterface dialog);
	};

	/** Key of the page shown at start. */
	private final static Integer DEFAULT_PAGE = 0;
	/**
	 * The page view shared by browse, the back key, the PayPal donation and both link listeners;
	 * it is set in onCreate.
	 */
	private HelpView browser;
	/**
	 * Stays null until onCreateOptionsMenu runs, and the exit dialog's donate button relies on it
	 * being set by then.
	 */
	private Menu menu = null;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		browser = findViewById(R.id.browser);
		// The listener fields are created with the instance, so they already exist when they are
		// attached here.
		browser.setOnRefClicked(refClick);
		browser.setOnCodeClicked(codeClick);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The context is set before activityStart and again before activityStop, so the tracker
		// reports against this activity.
		EasyTracker.getInstance().setContext(this);
		EasyTracker.getInstance().activityStart(this);
		// Only the first start loads the default page; coming back keeps the page being read.
		if (browser.getUrl() == null) {
			browse(DEFAULT_PAGE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().setContext(this);
		EasyTracker.getInstance().activityStop(this);
	}

	/**
	 * Create the menu
	 */
	@SuppressWarnings("static-access")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is kept so that the exit dialog can trigger the donate item from code.
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids that are not listed, including the donate item itself, go to the superclass and so
		// are not consumed here.
		switch (item.getItemId()) {
		case R.id.menu_item_reference:
		case R.id.menu_item_help:
		case R.id.menu_item_tuto_index:
		case R.id.menu_item_tuto1_1:
		case R.id.menu_item_tuto1_2:
		case R.id.menu_item_tuto1_3:
		case R.id.menu_item_tuto1_4:
		case R.id.menu_item_tuto1_5:
		case R.id.menu_item_tuto1_6:
		case R.id.menu_item_tuto2_1:
			// Every id in this group has a page name in URL_BY_MENU.
			browse(item.getItemId());
			break;
		case R.id.menu_item_download:
			download();
			break;
		case R.id.menu_donate_play:
			donatePlay();
			break;
		case R.id.menu_donate_paypal:
			donatePaypal();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Goes back in the browser history, or asks for confirmation before leaving.
	 */
	@Override
	public void onBackPressed() {
		if (browser.canGoBack()) {
			browser.goBack();
		} else {
			// Exit is the positive button and closes the activity, return is the neutral button
			// and only closes the dialog, and donate is the third button, which is shown because
			// its id is not -1.
			MainActivity.reminderDialog(this,
					R.string.exit_title,
					R.string.exit_intro,
					R.string.exit_exit,
					R.string.exit_return,
					R.string.exit_donate,
					new OnConfirmDialogOkClickListener() {

						@Override
						public void onConfirmDialogClickOk(DialogInterface dialog) {
							EasyTracker.getTracker().trackEvent(
									"backpressed",
									"exit", "", null);
							// This calls the base behaviour directly; calling onBackPressed here
							// would check the history again and show this dialog again.
							MainActivity.super.onBackPressed();
						}

					}, new OnConfirmDialogOkClickListener() {
						@Override
						public void onConfirmDialogClickOk(DialogInterface dialog) {
							EasyTracker.getTracker().trackEvent(
									"backpressed",
									"donate", "", null);
							// The menu is opened first, then the donate item's action runs, so the
							// donation choices appear to the user.
							MainActivity.this.openOptionsMenu();
							MainActivity.this.menu.performIdentifierAction(R.id.menu_item_donate, 0);
						}
					});
		}
	}

	/**
	 * Loads the local page bound to a menu item.
	 * @param menuItemID The ID to load
	 */
	private void browse (Integer menuItemID) {
		String url = URL_BY_MENU.get(menuItemID) + getString(R.string.url_concat_end);
		EasyTracker.getTracker().trackEvent("help", "load", url, null);
		browser.loadUrl(String.format(URL_ASSET_FORMAT, url));
	}

	/**
	 * Opens the store page of the full application.
	 */
	private void download() {
		EasyTracker.getTracker().trackEvent("menu", "download", "algoid", null);

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(URL_ANGOID));
        startActivity(i);
	}

	/////////////////////////////////////// OPTION MENU EVENTS ///////////////////////////////////////

	/**
	 * Shows a simple message dialog with a cancel button.
	 * @param context
	 * @param titleID
	 * @param messageId
	 */
	private static void alertDialog (Context context, int titleID, int messageId) {
		// A message box whose only button, cancel, dismisses it.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(context.getString(titleID));
		dialog.setMessage(context.getString(messageId));
		dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Shows a dialog with an ok, a remind and an optional never button (omitted when neverID is -1).
	 * @param context
	 * @param titleID
	 * @param introID
	 * @param okID
	 * @param remindID
	 * @param neverID
	 * @param okListener
	 * @param neverListener
	 */
	private static void reminderDialog (
			Context context,
			int titleID,
			int introID,
			int okID,
			int remindID,
			int neverID,
			final OnConfirmDialogOkClickListener okListener,
			final OnConfirmDialogOkClickListener neverListener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(context.getString(titleID));
		TextView textView = new TextView(context);
		textView.setText(introID);
		// Padding is in pixels and goes left, top, right, bottom, so the text sits 25 from the
		// sides and 15 from the top and bottom.
		textView.setPadding(25, 15,  25,  15);
		textView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		dialog.setView(textView);
		dialog.setPositiveButton(okID, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Each button runs its listener first and cancels the dialog afterwards.
				okListener.onConfirmDialogClickOk(dialog);
				dialog.cancel();
			}
		});
		dialog.setNeutralButton(remindID, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		// -1 is the signal to drop the third button, and then neverListener is never called, so it
		// may be left unused.
		if (neverID != -1) {
			dialog.setNegativeButton(neverID, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					neverListener.onConfirmDialogClickOk(dialog);
					dialog.cancel();
				}
			});
		}
		dialog.show();
	}

	/**
	 * Opens the store page of the donation application when online.
	 */
	private void donatePlay() {
		EasyTracker.getTracker().trackEvent("donate", "play", null, null);

		// With no connection the user sees a message instead, and nothing is opened.
		if (WebTools.isOnline(this)) {
			Toast.makeText(this, R.string.donate_thx, Toast.LENGTH_LONG).show();

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(STORE_DONATE_URL));
			startActivity(i);
		} else {
			alertDialog(this, R.string.donate_title, R.string.donate_notconnected);
		}
	}

	/**
	 * Loads the donation web page when online.
	 */
	private void donatePaypal() {
		EasyTracker.getTracker().trackEvent("donate", "paypal", null, null);

		if (WebTools.isOnline(this)) {
			Toast.makeText(this, R.string.donate_thx, Toast.LENGTH_LONG).show();
			// Unlike donatePlay, this page opens inside the help view, so the back key returns
			// from it.
			browser.loadUrl(DOMAIN_NAME + getString(R.string.donate_url));
		} else {
			alertDialog(this, R.string.donate_title, R.string.donate_notconnected);
		}
	}

	/////////////////////////////////////// HELP EVENTS CALLBACKS ///////////////////////////////////////

	private final HelpView.RefClickedListener refClick = new HelpView.RefClickedListener() {

		@Override
		public boolean onRefClicked(WebView view, String uri) {
			// Builds the same address as browse for the reference page, only in a different order:
			// it formats the asset path first and then adds the suffix.
			String url = URL_BY_MENU.get(R.id.menu_item_reference);
			url = String.format(URL_ASSET_FORMAT, url);
			url += MainActivity.this.getString(R.string.url_concat_end);
			EasyTracker.getTracker().trackEvent("help", "tutorial.toReference", "", null);
			// The clicked reference name becomes the anchor; for example "print" gives the
			// reference page followed by "#print".
			browser.loadUrl(url + "#" + uri);
			// Returning true means the link has been handled here.
			return true;
		}
	};

	private final HelpView.CodeClickedListener codeClick = new HelpView.CodeClickedListener() {

		@Override
		public boolean onCodeClicked(WebView view, String code, boolean replace) {
			// Sends the clicked code as plain text through a chooser, so the user picks the
			// receiving app.
			final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, code);
			startActivity(Intent.createChooser(sharingIntent, getString(R.string.intent_share_name)));
			return true;
		}
	};
}
