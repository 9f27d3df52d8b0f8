/*
 * Builds a WebView filling the frame and then a horizontal ProgressBar, which, added later, draws
 * on top. The WebView's chrome client feeds load progress to the bar and hides it at 100; callers
 * load pages through getWebView, and giving it another WebChromeClient would stop the bar
 * updating.
 */
package com.example.zszpw_9.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import pelmera.android.tsou.activity.R;

/** A WebView with a thin horizontal progress bar on top that follows page loading. */
public class WebViewWithProgress extends FrameLayout {

	private WebView webView;
	private ProgressBar progressBar;

	public WebViewWithProgress(Context context) {
		this(context, null);
	}

	public WebViewWithProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Default is 3dp in pixels: at density 2.0 that is 6 px; the barHeight attribute overrides
		// it.
		int barHeight = (int) (3 * getResources().getDisplayMetrics().density);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WebViewWithProgress);
			barHeight = a.getDimensionPixelSize(R.styleable.WebViewWithProgress_barHeight, barHeight);
			// Recycled so the styled attribute array is returned for reuse.
			a.recycle();
		}
		webView = new WebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
	}

	public WebView getWebView() {
		return webView;
	}
}
