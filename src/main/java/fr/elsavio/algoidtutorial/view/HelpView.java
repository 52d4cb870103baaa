package fr.elsavio.algoidtutorial.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.elsavio.algoidtutorial.R;

import java.net.URLDecoder;

@SuppressLint("SetJavaScriptEnabled")
public class HelpView extends WebView {
	
	public interface CodeClickedListener {
		public boolean onCodeClicked(WebView view, String code, boolean keepDirty);
	}

	public interface RefClickedListener {
		public boolean onRefClicked(WebView view, String ref);
	}

	public static final String CODE_URL_PREFIX = "code://";
	public static final String EXAMPLE_URL_PREFIX = "cexp://";
	public static final String REF_URL_PREFIX = "ref://";
	public static final String EXT_URL_PREFIX = "ext://";
	public static final String EXT_URL_SSL_PREFIX = "exts://";
	public static final String LOCAL_URL = "file://";
	
	/**
	 * In decoded link text this character becomes a newline, and POS_CHAR becomes the NUL
	 * character.
	 */
	public static final String RETURN_CHAR = "@";
	public static final String POS_CHAR = "\uFFFD";

	private CodeClickedListener onCodeClickedListener;
	private RefClickedListener onRefClickedListener;
	
	private boolean pageError = false;
	private boolean pageFinished = false;

	public HelpView(Context context) {
		super(context);
		initialize(context);
	}

	public HelpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public HelpView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	
	private String formatCode(String url, String prefix) {
		String code = URLDecoder.decode(url.substring(prefix.length()).replace("+", "%2b")).replace(RETURN_CHAR, "\n").replace(POS_CHAR, "\0");
		return code + "\n";
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void initialize(final Context context) {
	
		// Paramètres par défaut
		this.setHorizontalScrollBarEnabled(false);
		this.requestFocus(View.FOCUS_DOWN);
		
		// Récupérer l'objet de paramètres
		final WebSettings webSettings = this.getSettings();
		
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setDomStorageEnabled(false);
		
		CookieManager.getInstance().setAcceptCookie(true);
			
		// Disable cache
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// Autoriser javascript
		webSettings.setJavaScriptEnabled(true);
		
		// Autoriser ouvrir une nouvelle fenêtre par javascript
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

			
		// Donner le focus à la vue lors d'un toucher
		this.setOnTouchListener(new OnTouchListener() {
		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the touch still reach the WebView for scrolling and link
				// clicks.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}

		});
		
		// Intercepter les liens appelés par la WebView
		this.setWebViewClient(new WebViewClient() {
			
			ProgressDialog progressDialog = null;
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				Log.e("URL", url);

				WebSettings webSettings = HelpView.this.getSettings();
				if (url.startsWith(LOCAL_URL)) {
					webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				}
				else {
					webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				}

				// Lien de code.
				if (url.startsWith(CODE_URL_PREFIX)) {
					
					if (onCodeClickedListener != null) {
						
						return onCodeClickedListener.onCodeClicked(view, formatCode(url, CODE_URL_PREFIX), false);

					}
					
				}

				// Lien d'exemple.
				else if (url.startsWith(EXAMPLE_URL_PREFIX)) {

					if (onCodeClickedListener != null) {

						return onCodeClickedListener.onCodeClicked(view, formatCode(url, EXAMPLE_URL_PREFIX), true);
						
					}

				}
				
				// Lien de référence.
				else if (url.startsWith(REF_URL_PREFIX)) {
					
					// The reference is the raw rest of the URL, not URL-decoded.
					String ref = url.substring(REF_URL_PREFIX.length());
					
					if (onRefClickedListener != null) {
						
						return onRefClickedListener.onRefClicked(view, ref);
						
					}

				}
				
				// Lien externe : ouvrir dans le navigateur
				else if (url.startsWith(EXT_URL_PREFIX)) {
					String ref = url.substring(EXT_URL_PREFIX.length());
					ref = "http://" + ref;
					Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(ref));
					context.startActivity(browser);
					return true;
				}

				// Lien externe sécurisé : ouvrir dans le navigateur
				else if (url.startsWith(EXT_URL_SSL_PREFIX)) {
					String ref = url.substring(EXT_URL_SSL_PREFIX.length());
					ref = "https://" + ref;
					Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(ref));
					context.startActivity(browser);
					return true;
				}
				
				return false;
			}



			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Stays true until loadUrl is called with a different URL.
				pageError = true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Cleared so resources of the new page may open the wait dialog again.
				pageFinished = false;
			}


			@Override
			public void onLoadResource(WebView view, String url) {
				// The dialog is created on the first resource of a load and reused for later
				// resources until onPageFinished dismisses and clears it; resources that come
				// after the page has finished open none.
				if (progressDialog == null && !pageFinished) {
					progressDialog = new ProgressDialog(context);
					progressDialog.setMessage(context.getString(R.string.wait));
					progressDialog.show();
				}
			}


			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Set before dismissing so resources arriving after the page finished cannot
				// reopen the dialog.
				pageFinished = true;
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
			
		});
			
		// Ne pas autoriser l'appel aux longClic de la webView par un long clic
		// sur un bouton.
		this.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				return true;
			}
		});
			
	}
	
	/**
	 * True if any load error was reported since the last loadUrl that changed the URL.
	 */
	public boolean isPageError() {
		return pageError;
	}
	
	public void setOnCodeClicked(CodeClickedListener onCodeClickedListener) {
		this.onCodeClickedListener = onCodeClickedListener;
	}
	
	public void setOnRefClicked(RefClickedListener onRefClickedListener) {
		this.onRefClickedListener = onRefClickedListener;
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void loadUrl(String url) {
		
		// A request for the page already shown, or for null, is ignored, so the flags keep their
		// state and no reload happens.
		if (url != null && !url.equals(super.getUrl())) {
			pageError = false;
			pageFinished = false;
			super.loadUrl(url);
		}
	}
	
	
}
