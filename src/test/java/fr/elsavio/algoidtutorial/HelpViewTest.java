/*
 * Checks how the help view's web client handles links and loading in a freshly set-up main
 * activity. Code and example links become a share chooser holding the decoded code, reference
 * links jump to an anchor of the reference page, web links start a viewer, and other links are
 * left for the view to load. Tutorial assets are read to check that each one holds code and points
 * to an existing reference anchor.
 */
package fr.elsavio.algoidtutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebViewClient;

import fr.elsavio.algoidtutorial.view.HelpView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpViewTest {

	private static final String REFERENCE = "file:///android_asset/reference.html";

	private MainActivity activity;
	private HelpView browser;
	private WebViewClient client;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		browser = activity.findViewById(R.id.browser);
		// The client the view installed, called directly as the view would call it on a tapped
		// link.
		client = shadowOf(browser).getWebViewClient();
	}

	private String page(String name) throws Exception {
		try (InputStream in = activity.getAssets().open(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Asserts the link was consumed and produced a chooser titled with the share name wrapping a
	 * send intent, then returns the text sent.
	 */
	private String sharedCode(String url) {
		assertTrue(client.shouldOverrideUrlLoading(browser, url));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.intent_share_name), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		return shared.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void codeAndExampleLinksShareTheDecodedCode() {
		// '@' becomes a line break and %20 a space, '+' stays as is, and a line break ends the
		// text: three statements give three lines.
		assertEquals("set a = 2\nset b = a + 1\nprint(b)\n",
				sharedCode("code://set%20a%20=%202@set%20b%20=%20a%20+%201@print(b)"));
		// %3E, %7B and %7D decode to '>', '{' and '}', so the cexp link gives two lines.
		assertEquals("if (a > 1) {\n}\n", sharedCode("cexp://if%20(a%20%3E%201)%20%7B@%7D"));
	}

	@Test
	public void everyTutorialLinksToTheReferenceAndHoldsCode() throws Exception {
		String reference = page("reference.html");
		Matcher tutorials = Pattern.compile("href=\"(tuto_[^\"]+)\"").matcher(page("tutorials.html"));
		int count = 0;
		for (; tutorials.find(); count++) {
			String tutorial = page(tutorials.group(1));
			assertTrue(tutorials.group(1), Pattern.compile("href=\"(code|cexp)://").matcher(tutorial).find());
			Matcher ref = Pattern.compile("href=\"ref://([^\"]+)\"").matcher(tutorial);
			assertTrue(tutorials.group(1), ref.find());
			// The anchor named by the tutorial's first ref link must exist as an id in the
			// reference page.
			assertTrue(ref.group(1), reference.contains("id=\"" + ref.group(1) + "\""));
			assertTrue(client.shouldOverrideUrlLoading(browser, "ref://" + ref.group(1)));
			assertEquals(REFERENCE + "#" + ref.group(1), browser.getUrl());
		}
		// tutorials.html must list exactly seven tutorials; adding or removing one means changing
		// this number.
		assertEquals(7, count);
	}

	@Test
	public void externalLinksOpenABrowser() throws Exception {
		String about = page("about.html");
		for (String scheme : new String[] { "http", "https" }) {
			// The expected intent data is the scheme, '://', and whatever follows the view's
			// prefix in the first matching link of the about page.
			String prefix = scheme.equals("http") ? HelpView.EXT_URL_PREFIX : HelpView.EXT_URL_SSL_PREFIX;
			Matcher link = Pattern.compile("href=\"" + prefix + "([^\"]+)\"").matcher(about);
			assertTrue(prefix, link.find());
			assertTrue(client.shouldOverrideUrlLoading(browser, prefix + link.group(1)));
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(scheme + "://" + link.group(1), intent.getDataString());
		}
	}

	@Test
	public void otherLinksAreLeftToTheView() {
		assertFalse(client.shouldOverrideUrlLoading(browser, "file:///android_asset/help.html"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void loadingStateFollowsThePage() {
		client.onLoadResource(browser, "file:///android_asset/about.html");
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		client.onPageFinished(browser, "file:///android_asset/about.html");
		assertFalse(progress.isShowing());
		// Once the page has finished, a later resource load does not bring the dialog back until a
		// new loadUrl.
		client.onLoadResource(browser, "file:///android_asset/late.png");
		assertFalse("a resource after the page finished opens no dialog", ShadowDialog.getLatestDialog().isShowing());
		browser.loadUrl(REFERENCE);
		client.onLoadResource(browser, REFERENCE);
		assertTrue("the next page shows it again", ShadowDialog.getLatestDialog().isShowing());
		client.onPageFinished(browser, REFERENCE);

		// An error on the current page sets the flag; loading the same address again keeps it,
		// while another address clears it.
		client.onReceivedError(browser, -1, "failed", REFERENCE);
		assertTrue(browser.isPageError());
		browser.loadUrl(REFERENCE);
		assertTrue("the address shown is not loaded again", browser.isPageError());
		browser.loadUrl("file:///android_asset/about.html");
		assertFalse(browser.isPageError());
	}
}
