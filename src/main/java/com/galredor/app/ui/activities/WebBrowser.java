/*
 * Runs an in-app browser for the URL passed in the "URL" intent extra, with JavaScript and DOM
 * storage enabled and pinch zoom available. PDF addresses are opened through an online document
 * viewer. A progress bar follows page loading, and the final address is shown once a page
 * finishes. Downloads go to the system DownloadManager, or to an external viewer on older
 * releases. The share button offers to open, share or copy the current address.
 */
package com.galredor.app.ui.activities;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.ui.activities.base.BaseActivity;

public class WebBrowser extends BaseActivity implements View.OnClickListener {
	private ProgressBar progressBar;
	/**
	 * Hidden until the first page has finished loading, then shows the address the view ended on.
	 */
	private TextView txtUrl;
	private WebView mWebView;

	@Override
	protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
		return AdvertisementPolicy.AdvertisementScopeType.LANDING;
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.web_browser);
		txtUrl = (TextView) findViewById(R.id.txtUrl);
		txtUrl.setVisibility(View.GONE);
		mWebView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.progressBarWebView);
		// These two settings together let wide desktop pages fit the screen when they first open.
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setBuiltInZoomControls(true);
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
			// On-screen zoom buttons are hidden while built-in pinch zoom stays enabled.
			mWebView.getSettings().setDisplayZoomControls(false);
		}
		// Plugins are switched on through setPluginsEnabled before Froyo and through
		// setPluginState from Froyo on.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO){
			mWebView.getSettings().setPluginsEnabled(true);
		}else{
			mWebView.getSettings().setPluginState(WebSettings.PluginState.ON
					);				
		}
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Above 95 percent the bar is hidden; a lower value shows it again, for example
				// when a new page starts loading.
				if(progress > 95){
					progressBar.setVisibility(View.GONE);
				}else if(progressBar.getVisibility() == View.GONE){
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(progress);
			}			
		});
		mWebView.setWebViewClient(new WebViewClient() {
		    @Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(mWebView, url);
				progressBar.setVisibility(View.GONE);
				txtUrl.setVisibility(View.VISIBLE);
				// Reads the address from the view rather than the url parameter, so it matches the
				// view's current URL.
				txtUrl.setText(mWebView.getUrl());

			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			    // Only a short toast with the error description is shown; the view stays on the
			    // current screen.
			    Toast.makeText(getApplicationContext(), "Error " + description, Toast.LENGTH_SHORT).show();
			 }
		});
		// The extras must contain "URL"; without extras or that key, the endsWith call below
		// fails.
		String url = getIntent().getExtras().getString("URL");
		if (url.endsWith(".pdf")){
			// Addresses ending in .pdf are appended to the viewer address as a query parameter, so
			// the document opens inside the view.
			mWebView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + url);
		} else {
			mWebView.loadUrl(getIntent().getExtras().getString("URL"));
		}

		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition,
										String mimetype,
										long contentLength)
			{
				// DownloadManager is used only on releases newer than Froyo; older ones hand the
				// file address to an external ACTION_VIEW activity.
				if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
					DownloadManager dm = (DownloadManager) WebBrowser.this.getSystemService (DOWNLOAD_SERVICE);
					DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						// From Honeycomb on, the notification stays after completion so the user
						// can open the downloaded file.
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					}
					dm.enqueue(request);
				} else {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				}
			}
		});
		ImageView shareButton = (ImageView) findViewById(R.id.shareButton);
		shareButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final ApplicationClass app = (ApplicationClass) getApplicationContext();
		// The order of these items sets the item indexes 0, 1 and 2 that the switch below handles.
		final CharSequence[] charSequenceItems = {getString(R.string.open_browser), getString(R.string.share_url), getString(R.string.copy_url)};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(charSequenceItems,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
							case 0:
								Intent browserIntent = new Intent(Intent.ACTION_VIEW);
								// Opens the page currently shown, not the address passed in the
								// intent, typed as text/html for an external browser.
								browserIntent.setDataAndType(Uri.parse(mWebView.getUrl()), "text/html");
								startActivity(browserIntent);
								break;
							case 1:
								Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
								StringBuilder builder = new StringBuilder();
								// The shared text is the current address, " en ", the festival
								// alias, ". Via: " and the power-by link, joined in that order.
								builder.append(mWebView.getUrl()).append(" en ").append(app.getFestivalAlias()).append(". Via: ").append(getString(R.string.powerby_link));
								shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, builder.toString());
								shareIntent.setType("text/plain");
								startActivity(Intent.createChooser(shareIntent, getString(R.string.share_event_with)));
								break;
							case 2:
								// Before Honeycomb the text-only clipboard API is used; from
								// Honeycomb on, the address is stored as plain-text ClipData.
								if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) {
									ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
									clipboard.setText(mWebView.getUrl());
								} else {
									android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
									ClipData clip = ClipData.newPlainText("text label", mWebView.getUrl());
									clipboard.setPrimaryClip(clip);
								}
								break;
							default:
								break;
						}

					}
				}
		);
		builder.show();
	}

}
