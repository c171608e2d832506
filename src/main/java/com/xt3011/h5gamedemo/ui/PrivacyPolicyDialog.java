/*
 * Shows the privacy policy page in a WebView inside a dialog, with a loading dialog covering page
 * loads. The confirm button calls the listener set through setOnConfirmListener and then
 * dismisses; with no listener, the click does nothing. onResume and configuration changes size the
 * dialog to three quarters of the screen width. They also set the web area's height according to
 * the orientation.
 */
package com.xt3011.h5gamedemo.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xt3011.h5gamedemo.util.BigDecimalHelper;
import com.xt3011.h5gamedemo.util.DisplayHelper;

public class PrivacyPolicyDialog extends BaseDialogFragment {
    
    public static final  String AGREEMENT = "https://policy.example/index/agreement";
    private TextView titleView;
    private TextView confirmView;
    private FrameLayout webContainer;
    private WebView webView;
    private LoadingDialogWrapper loadingDialog;
    private View.OnClickListener listener;
    
    @Override
    protected void initView(View rootView) {
        loadingDialog = LoadingDialogWrapper.create(getActivity());
        titleView = findViewById(rootView, "xt_privacy_policy_title");
        confirmView = findViewById(rootView, "xt_privacy_policy_confirm");
        confirmView.setSelected(true);
        webView = findViewById(rootView, "xt_privacy_policy");
        webContainer = findViewById(rootView, "xt_privacy_policy_container");
        WebSettings settings = webView.getSettings();
        // Compatibility mode lets an HTTPS page load some HTTP subresources, and JavaScript is
        // enabled for the policy page.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setJavaScriptEnabled(true);
    }

    @Override
    protected void initData() {
        webView.loadUrl(AGREEMENT);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The loading dialog closes at full load, not on the first progress update.
                if (newProgress >= 100) { loadingDialog.dismiss(); }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on every page start, including redirects and links followed inside the
                // page. Both the progress callback and onPageFinished dismiss it.
                loadingDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingDialog.dismiss();
            }
        });

        confirmView.setOnClickListener(view -> {
            if (listener == null) {return;}
            listener.onClick(view);
            // The listener runs before the dismiss, so the prompt updates its checkbox while this
            // dialog is still attached.
            dismissAllowingStateLoss();
        });
    }
    
    public void setOnConfirmListener(View.OnClickListener listener) { this.listener = listener; }
    
    @Override
    public void onResume() {
        super.onResume();
        // onResume has no configuration argument, so the current one is read from resources.
        refreshWindowSize(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshWindowSize(newConfig);
    }
    
    private void refreshWindowSize(Configuration configuration) {
        // The host activity's window serves only as a null check and as the source of the decor
        // height. The dialog itself is resized through setDialogWidthAndHeight.
        Window window = getActivity().getWindow();
        if (window == null) {return; }
        if (this.webContainer == null) {return; }
        Number currentWidth = BigDecimalHelper.multiplyOperation(DisplayHelper.getScreenWidth(), 0.75);
        // In portrait, the web area is square at the dialog width. For example, a 1080 px screen
        // gives a width and a web height of 810.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            int webHeight = currentWidth.intValue();
            webContainer.getLayoutParams().height = webHeight;
            setDialogWidthAndHeight(currentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // In landscape, the work is posted so the decor view and the title and button views
            // have been laid out before their heights are read. For example, with a decor height
            // of 1080, a 60 px title and a 120 px button: 810 - 60 - 120 - 30 = 600.
            window.getDecorView().post(() -> {
                Number currentHeight = BigDecimalHelper.multiplyOperation(window.getDecorView().getHeight(), 0.75);
                int webHeight = currentHeight.intValue() - titleView.getHeight() - confirmView.getHeight() - 30;
                webContainer.getLayoutParams().height = webHeight;
                setDialogWidthAndHeight(currentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            });
        }
    }

    @Override
    protected String getLayoutResName() {return "xt_dialog_privacy_policy";}
}
