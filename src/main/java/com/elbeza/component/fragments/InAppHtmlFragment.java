/*
 * Shows a Link's page URL inside a WebView with JavaScript on, and uses the link's title for the
 * action bar. The link is set through setLink or restored from the saved bundle, and the instance
 * is retained across rotations. A nested WebViewClient keeps navigation inside the view and shows
 * a progress dialog while pages load. It closes the dialog only when a load finishes that was not
 * followed by a redirect.
 */
package com.elbeza.component.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elbeza.component.R;
import com.elbeza.web.location.Link;

@SuppressLint("SetJavaScriptEnabled")
public class InAppHtmlFragment extends AbstractContentFragment implements ServerDataFragment {
	private ProgressDialog dialog;
	private Link link;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment that the system restores after the process was killed gets no setLink.
		if (savedInstanceState != null) {
			link = (Link) savedInstanceState.getSerializable("link");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("link", link);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setRetainInstance(true);
		View root = inflater.inflate(R.layout.elbeza_inapphtml_fragment, null);
		
		WebView mWebView = (WebView) root.findViewById(R.id.elbeza_inapphtml_webView);
		WebViewClient client = new MyWebViewClient();
        mWebView.setWebViewClient(client);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(link.getPageUrl());
        
		return root;
	}

	@Override
	public void onDestroyView() {
		// A page still loading would leave its dialog over the next screen.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroyView();
	}

	@Override
	protected String getActionBarTitle() {
		return link.getTitle();
	}

	@Override
	public void setLink(Link link) {
		this.link = link;
	}
	private class MyWebViewClient extends WebViewClient {
		
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
			webViewPreviousState = PAGE_REDIRECTED;
            // Loading the new URL here and returning true keeps navigation inside this WebView
            // instead of handing it to another app.
            view.loadUrl(urlNewString);
            return true;
        }
		private final int PAGE_STARTED = 0x1;
    	private final int PAGE_REDIRECTED = 0x2;
    	private int webViewPreviousState;

    	@Override
    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		super.onPageStarted(view, url, favicon);
    		webViewPreviousState=PAGE_STARTED;
    		// A dialog that is already showing is kept, so a redirect chain shows one dialog, not
    		// one per page.
    		if (dialog == null || !dialog.isShowing()) {
    			dialog = ProgressDialog.show(InAppHtmlFragment.this.getActivity(),"", context.getResources().getString(R.string.elbeza_loading), true,true,null);
    		}
    	}

    	@Override
    	public void onPageFinished(WebView view, String url) {

    		// Example: page A starts (state STARTED), and a redirect to B sets REDIRECTED. When A
    		// finishes, the dialog stays. B then starts and finishes with state STARTED, and the
    		// dialog closes.
    		switch (webViewPreviousState) {
    		case PAGE_STARTED:
    			if (dialog != null && getActivity() != null) {
    				dialog.dismiss();
    			}
    			// Clearing the field lets the next onPageStarted show a new dialog.
    			dialog = null;
    			break;
    		case PAGE_REDIRECTED:
    			break;
    		default:
    			break;
    		}
    	}
	}
}
