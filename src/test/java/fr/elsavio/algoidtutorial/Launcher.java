/*
 * Resolves the launcher activity through the package manager and builds it, then plays each step,
 * drains the main looper so posted work finishes, and reports. The fields hold the last report:
 * the page address, how many dialogs and toasts were already seen, and whether closing was
 * printed, so each event prints once.
 */
package fr.elsavio.algoidtutorial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebHistoryItem;
import android.widget.Adapter;
import android.widget.TextView;

import fr.elsavio.algoidtutorial.view.HelpView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start of the app on this host, where Robolectric plays the phone: starts the launcher's
 * activity, plays the steps given in -Dsteps and prints what each brings on screen.
 * Run as: mvn -q test -Dtest=Launcher -Dsteps="menu_item_help back button:positive"
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	private Activity activity;
	private HelpView browser;
	private String page;
	private int dialogs;
	private int toasts;
	private boolean closed;

	@Test
	public void run() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(application.getPackageName());
		ActivityInfo info = application.getPackageManager().resolveActivity(start, 0).activityInfo;
		start.setClassName(info.packageName, info.name);
		activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), start).setup().get();
		browser = activity.findViewById(R.id.browser);
		show();
		// An unset or blank property splits to one empty string, which the check below skips, so
		// only the start screen is printed.
		for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
			if (!step.isEmpty()) {
				play(step);
				shadowOf(Looper.getMainLooper()).idle();
				show();
			}
		}
	}

	private void play(String step) throws Exception {
		if (step.equals("back")) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (step.equals("offline")) {
			// With no active network the connectivity check in WebTools reports offline for every
			// later step.
			shadowOf((ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		} else if (step.startsWith("click:")) {
			String url = step.substring("click:".length());
			// The client gets the first say, as on a tapped link; only a link it does not take
			// over is loaded in the view.
			if (!shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, url)) {
				browser.loadUrl(url);
			}
		} else if (step.startsWith("button:")) {
			String which = step.substring("button:".length());
			// Any word other than positive or neutral presses the negative button of the latest
			// dialog.
			int button = which.equals("positive") ? AlertDialog.BUTTON_POSITIVE
					: which.equals("neutral") ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_NEGATIVE;
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		} else {
			// Any other step names an R.id field, such as menu_item_help; an unknown name throws
			// NoSuchFieldException and ends the run.
			int id = R.id.class.getField(step).getInt(null);
			activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
		}
	}

	/** Prints what is new on screen, and puts a newly loaded address in the view's history. */
	private void show() {
		String url = browser.getUrl();
		if (url != null && !url.equals(page)) {
			page = url;
			System.out.println("page: " + url);
			WebHistoryItem current = browser.copyBackForwardList().getCurrentItem();
			// The address is pushed only when it is not already the current history item, so each
			// new page enters the history once.
			if (current == null || !url.equals(current.getUrl())) {
				shadowOf(browser).pushEntryToHistory(url);
			}
		}
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// dialogs indexes the shown list, so each dialog is looked at once; only those still
		// showing and of type AlertDialog are printed.
		for (; dialogs < shown.size(); dialogs++) {
			if (shown.get(dialogs).isShowing() && shown.get(dialogs) instanceof AlertDialog) {
				System.out.println("dialog: " + describe((AlertDialog) shown.get(dialogs)));
			}
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		// Drains every intent started since the last report; a chooser prints its shared text with
		// line breaks escaped so it stays on one line.
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null;) {
			String data = started.getDataString();
			if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
				Intent shared = started.getParcelableExtra(Intent.EXTRA_INTENT);
				data = shared.getStringExtra(Intent.EXTRA_TEXT).replace("\n", "\\n");
			}
			System.out.println("started: " + started.getAction() + " " + data);
		}
		// closed keeps the note to a single print, since the activity stays finishing through
		// later steps.
		if (activity.isFinishing() && !closed) {
			closed = true;
			System.out.println("closed");
		}
	}

	/**
	 * Builds 'title | text | choices', taking a TextView content's text when the message is empty
	 * and listing visible buttons positive, neutral, negative, then list items; title T, message M
	 * and buttons Yes and No give 'T | M | Yes, No'.
	 */
	private static String describe(AlertDialog dialog) {
		CharSequence text = shadowOf(dialog).getMessage();
		View view = shadowOf(dialog).getView();
		if (TextUtils.isEmpty(text) && view instanceof TextView) {
			text = ((TextView) view).getText();
		}
		List<CharSequence> choices = new ArrayList<CharSequence>();
		for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE }) {
			if (dialog.getButton(button) != null && dialog.getButton(button).getVisibility() == View.VISIBLE) {
				choices.add(dialog.getButton(button).getText());
			}
		}
		Adapter items = dialog.getListView() == null ? null : dialog.getListView().getAdapter();
		for (int i = 0; items != null && i < items.getCount(); i++) {
			choices.add(items.getItem(i).toString());
		}
		return shadowOf(dialog).getTitle() + " | " + text + " | " + String.join(", ", choices);
	}
}
