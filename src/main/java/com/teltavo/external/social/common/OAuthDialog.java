/*
 * Shows a dialog that loads an authorization page in a JavaScript-enabled WebView, with a close
 * button layered over it in one FrameLayout. Both views start invisible, and the progress dialog
 * is prepared but not shown here. The web view client, cancel listener and close listener each
 * receive this dialog and reach its private state through the static accessors. The finished
 * listener passed in is only stored and handed out through getListener.
 */
package com.teltavo.external.social.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

import unnamed.OAuthCancelListener;
import unnamed.OAuthCloseListener;
import unnamed.OAuthWebViewClient;

@SuppressWarnings("deprecation")
public class OAuthDialog extends Dialog {
    private final String url;
    private final String redirectUrl;
    private ImageView closeButton;
    private WebView webView;
    private FrameLayout container;
    private AuthenticationFinishedListener listener;
    private List<String> scopes;
    private AuthType authType;
    private ProgressDialog progressDialog;

    public OAuthDialog(Context context, AuthType authType, List<String> scopes, String url,
            String redirectUrl, AuthenticationFinishedListener listener) {

        super(context);

        this.authType = authType;
        this.url = url;
        this.redirectUrl = redirectUrl;
        this.listener = listener;
        this.scopes = scopes;

        // Cancelling the dialog, for example with the back key, goes to OAuthCancelListener, which
        // receives this dialog.
        setOnCancelListener(new OAuthCancelListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Created before the content so that getProgressDialog already returns it; it is only
        // configured here, not shown.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("Loading...");

        // requestWindowFeature must run before content is added, so it comes ahead of
        // addContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        container = new FrameLayout(getContext());

        initCloseButton();
        // initWebView adds the web view to container, so container must exist before this call.
        initWebView();

        LayoutParams closeLayout = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Added after the web view, so the FrameLayout draws the close button above the page, at
        // the top-left and at its own size.
        container.addView(closeButton, closeLayout);

        // FILL_PARENT is the deprecated name for MATCH_PARENT; the class-level deprecation
        // suppression covers it.
        addContentView(container, new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing here stops the progress dialog from outliving this dialog's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        webView = new WebView(getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // The client is set before loadUrl, so the very first navigation already goes through it.
        webView.setWebViewClient(createWebViewClient());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        webView.loadUrl(url);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        // The page loads while the view stays invisible; this class itself never changes that
        // visibility.
        webView.setVisibility(View.INVISIBLE);

        container.addView(webView);
    }

    private void initCloseButton() {

        closeButton = new ImageView(getContext());
        closeButton.setOnClickListener(new OAuthCloseListener(this));
        closeButton.setImageResource(android.R.drawable.btn_dialog);
        closeButton.setVisibility(View.INVISIBLE);
    }

    private WebViewClient createWebViewClient() {

        return new OAuthWebViewClient(this);
    }

    /**
     * These accessors expose private fields to helpers that hold only the dialog reference;
     * getFinishKeys returns the scopes list and getLoadingView returns the close button.
     */
    public static String getRedirectUrl(OAuthDialog target) {

        return target.redirectUrl;
    }

    public static List getFinishKeys(OAuthDialog target) {

        return target.scopes;
    }

    public static WebView getContentView(OAuthDialog target) {

        return target.webView;
    }

    public static ImageView getLoadingView(OAuthDialog target) {

        return target.closeButton;
    }

    public static ProgressDialog getProgressDialog(OAuthDialog target) {

        return target.progressDialog;
    }

    public static AuthenticationFinishedListener getListener(OAuthDialog target) {

        return target.listener;
    }

    public interface AuthenticationFinishedListener {
        /**
         * Called when fail to authorize.
         *
         * @param errorCode   the error code.
         * @param errMsg      the error message.
         * @param failingUrl  the failing url.
         */
        void onFailed(int errorCode, String errMsg, String failingUrl);

        /**
         * Called when authorize succeeds.
         *
         * @param values the params contains access_token, etc.
         */
        void onFinish(Map<String, String> values);

        /**
         * Called when users cancel authentication.
         */
        void onCancel();
    }

}
