/*
 * Shows one news attachment URL full-screen in a WebView. The URL comes in through the fragment
 * arguments and is read in onCreate. onCreateView chooses between two paths. URLs containing
 * ".pdf" load through an embedded online document viewer, with a loading bar and a dialog for
 * files it cannot preview. Any other URL loads directly with wide-viewport settings. onDetach
 * closes the loading bar and removes the WebView client.
 */
package hk.org.ha.hatouch.uat.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hk.org.ha.hatouch.uat.BaseActivity;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.utility.AppFlowController;
import hk.org.ha.hatouch.uat.utility.Debug;
import hk.org.ha.hatouch.uat.utility.DialogHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NewsDetailsAttachmentFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the attachment URL.
     */
    private static final String ATTACTMENT_URL = "attachmentURL";

    private String mAttachmentURL;

    private WebView webview;

    public static NewsDetailsAttachmentFragment newInstance(String attachmentURL) {
        NewsDetailsAttachmentFragment fragment = new NewsDetailsAttachmentFragment();
        Bundle args = new Bundle();
        args.putString(ATTACTMENT_URL, attachmentURL);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The action bar is set as soon as the fragment attaches: a back button that pops the
        // transaction and no right-hand button.
        setCustomActionBar(getString(R.string.appendix), BaseActivity.CUSTOM_ACTION_BAR_ICON.BACK, BaseActivity.CUSTOM_ACTION_BAR_ICON.NONE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            AppFlowController.getInstance().backTransaction();
            }
        }, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mAttachmentURL = getArguments().getString(ATTACTMENT_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_news_details_attachment, container, false);

        webview = (WebView) view.findViewById(R.id.news_detail_attachment_webview);

        // mAttachmentURL must be non-null here; it is only set from the arguments. The check
        // matches ".pdf" anywhere in the URL, so "a/b.pdf?x=1" also takes the viewer path.
        if ( mAttachmentURL.contains(".pdf") ) {

            Debug.log("is PDF attachment: " + "https://docs.google.com/gview?embedded=true&url=" + mAttachmentURL);
            webview.getSettings().setJavaScriptEnabled(true);


            // The loading bar stays up until onPageFinished or onDetach closes it.
            showLoadingBar();

            webview.setWebViewClient(
                    new WebViewClient()
                    {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView webView, String url)
                        {

                            Debug.log("shouldOverride: " + url);


                            // Returning false means that you are going to load this url in the webView itself
                            // Returning true means that you need to handle what to do with the url e.g. open web page in a Browser
                            return super.shouldOverrideUrlLoading(webView, url);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            Debug.log("onPageFinished: " + url);

                            closeLoadingBar();


                        }

                        @Override
                        public void onLoadResource (WebView view, String url) {
                            Debug.log("Loaded: " + url);

                            super.onLoadResource(view, url);


                            // show the no preview dialog when the viewer loads this resource
                            if ( url.contains("https://content.googleapis.com/drive/v2internal/about?fields=importFormats") )
                            {

                                DialogHelper.showVersionDialog(getActivity(), new DialogInterface.OnClickListener () {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppFlowController.getInstance().backTransaction();
                                    }
                                }, "", getResources().getString(R.string.no_preview_available));

                            }


                        }

                        @Override
                        public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
                            Debug.log("onReceivedError: " + failingUrl);

                            super.onReceivedError(view, errorCode, description, failingUrl);
                        }

                    }
            );

            /** clear webview cache */
            webview.clearHistory();
            // History and cache are cleared before loading, so an earlier viewer page is not shown
            // again.
            webview.clearCache(true);

            try {


                String encodedUrl = URLEncoder.encode(mAttachmentURL, "utf-8");

                webview.loadUrl("https://docs.google.com/gview?embedded=true&url="  + encodedUrl);
            } catch (UnsupportedEncodingException  e) {
                e.printStackTrace();
            }

        } else {
            Debug.log("not PDF attachment");

            // Need the below two lines to override the viewport
            // etc value from showing from html
            webview.getSettings().setLoadWithOverviewMode(true);
            webview.getSettings().setUseWideViewPort(true);

            // Loaded as given, with no encoding or viewer.
            webview.loadUrl(mAttachmentURL);

        }

        return view;
    }



    @Override
    public void onDetach() {
        // Closes the loading bar and removes the client so no page callback runs once the fragment
        // is gone. onLoadResource calls getActivity and getResources, which need an attached
        // fragment.
        closeLoadingBar();
        if ( null != webview ) {
            webview.setWebViewClient(null);
        }
        super.onDetach();
    }


}
