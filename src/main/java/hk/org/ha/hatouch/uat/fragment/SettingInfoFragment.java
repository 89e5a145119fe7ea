/*
 * Shows a title in the action bar and a block of HTML content in a WebView. The two factories
 * store the title, the content and an optional type in the arguments bundle. onCreate reads them
 * back and builds the action bar: the type decides whether a share icon appears and which link
 * string the shared text carries. onCreateView then wraps the content into a full HTML page and
 * loads it into the WebView.
 */
package hk.org.ha.hatouch.uat.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;

import hk.org.ha.hatouch.uat.BaseActivity.CUSTOM_ACTION_BAR_ICON;
import hk.org.ha.hatouch.uat.MainActivity;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.utility.AppFlowController;
import hk.org.ha.hatouch.uat.utility.Debug;
import hk.org.ha.hatouch.uat.utility.MyFunctions;

public class SettingInfoFragment extends BaseFragment {

    /**
     * Of these, TYPE_FEE, TYPE_SUPP and TYPE_FAQ each add a share icon in onCreate; TYPE_DEFAULT
     * and any other value leave only the back button.
     */
    public static final String TYPE_FEE = "TYPE_FEE";
    public static final String TYPE_DEFAULT = "TYPE_DEFAULT";
    public static final String TYPE_SUPP = "TYPE_SUPP";
    public static final String TYPE_FAQ = "TYPE_FAQ";
    /**
     * Bundle keys written by the factories and read back in onCreate; both sides must use the same
     * keys.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";
    private static final String ARG_TYPE = "type";
    private String title;
    private String content;
    private String type;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param title Parameter 1.
     * @param content Parameter 2.
     * @return A new instance of fragment SettingInfoFragment.
     */
    public static SettingInfoFragment newInstance(String title, String content) {
        // No ARG_TYPE is stored here, so onCreate reads null for the type and falls back to
        // TYPE_DEFAULT, which gives no share icon.
        SettingInfoFragment fragment = new SettingInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param title Parameter 1.
     * @param content Parameter 2.
     * @return A new instance of fragment SettingInfoFragment.
     */
    public static SettingInfoFragment newInstance(String title, String content, String type) {
        // A null type passed here is stored as null and is also treated as TYPE_DEFAULT in
        // onCreate.
        SettingInfoFragment fragment = new SettingInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT, content);
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through this constructor, so all state has to come back from the
     * arguments bundle rather than from constructor parameters.
     */
    public SettingInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
            content = getArguments().getString(ARG_CONTENT);
            // Bundle.getString gives null for a missing key, so a fragment built with the
            // two-argument factory gets TYPE_DEFAULT here.
            type = getArguments().getString(ARG_TYPE) == null ? TYPE_DEFAULT : getArguments().getString(ARG_TYPE);
        }

        // These defaults (no right icon, null listener) are what any type other than the three
        // share types keeps.
        CUSTOM_ACTION_BAR_ICON rightType = CUSTOM_ACTION_BAR_ICON.NONE;
        OnClickListener rightListener = null;
        Debug.log("TYPE: " + type);
        if (type.equals(TYPE_FEE)) {
            rightType = CUSTOM_ACTION_BAR_ICON.SHARE;
            // The shared text is the fee label, a blank line, the title and then the fee link
            // string; the fee label is also passed as the first argument.
            rightListener = new OnClickListener () {

                @Override
                public void onClick(View v) {
                    ( (MainActivity) getActivity()).shareApp(getString(R.string.fee), getString(R.string.fee) + "\n\n" + title + "\n" + getString(R.string.hard_code_link_fee) , false);
                }
                
            };
        } else if (type.equals(TYPE_SUPP)) {
            // Same text layout as the fee case, but with the waiting-time label and the specialist
            // waiting-time link string.
            rightType = CUSTOM_ACTION_BAR_ICON.SHARE;
            rightListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ( (MainActivity) getActivity()).shareApp(getResources().getString(R.string.waiting_time), getResources().getString(R.string.waiting_time) + "\n\n" + title + "\n" + getString(R.string.hard_code_link_waiting_time_siwt), false);
                }

            };
        } else if (type.equals(TYPE_FAQ)) {
            // Uses the waiting-time label with the FAQ link string.
            rightType = CUSTOM_ACTION_BAR_ICON.SHARE;
            rightListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ( (MainActivity) getActivity()).shareApp(getResources().getString(R.string.waiting_time), getResources().getString(R.string.waiting_time) + "\n\n" + title + "\n" + getString(R.string.hard_code_link_faq), false);
                }

            };
        }
        
        // The action bar is set up in onCreate, before any view exists; the back icon pops the
        // current transaction through AppFlowController.
        setCustomActionBar(title, CUSTOM_ACTION_BAR_ICON.BACK, rightType, new OnClickListener() {

            @Override
            public void onClick(View v) {
                AppFlowController.getInstance().backTransaction();
            }

        }, rightListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setting_info, container, false);
        ( (MainActivity) getActivity()).mFontSizeManager.updateViewGroupFontSize(view);
        // The WebView comes from the freshly inflated layout, so it is looked up on view and not
        // on the activity.
        WebView webview = (WebView) view.findViewById(R.id.setting_info_webview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setWebContentsDebuggingEnabled exists only from KitKat (API 19) on, so older devices
            // skip the call.
            WebView.setWebContentsDebuggingEnabled(false);
        }
        
        // getWebviewFullHtml builds the page from the raw content string; that same page string is
        // then passed both to loadData and to setWebviewContent.
        String webviewHtml = MyFunctions.getWebviewFullHtml(content);
        
        // The MIME type comes from a string resource, and null is passed for the encoding.
        webview.loadData(webviewHtml, getString(R.string.web_view_mime_type), null);
        MyFunctions.setWebviewContent(webview, webviewHtml);
        return view;
    }
    

}
