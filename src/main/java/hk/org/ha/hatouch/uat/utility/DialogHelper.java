/*
 * Builds and shows the app's AlertDialogs: a two-button confirm dialog that reports clicks through
 * DialogHelperInterface, a scrollable list of strings, a dialog whose text is HTML in a WebView,
 * and OK-only or OK/cancel message dialogs, plus a progress dialog with its own layout. Most
 * public show methods fill in preset string resources and delegate to the private showInfoDialog
 * or showActionDialog. Each show method casts its activity to MainActivity to run mFontSizeManager
 * over the dialog's text, so callers must pass a MainActivity. Static fields keep the latest
 * activity and callback, and only the list dialog is kept for dismiss().
 */
package hk.org.ha.hatouch.uat.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.org.ha.hatouch.uat.MainActivity;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.filter.DataFilter;

import java.util.ArrayList;
import java.util.Map;

/**
 * Static-only helper whose state lives in static fields shared by every caller, so a later show
 * call overwrites what an earlier one stored.
 */
public class DialogHelper {
    /**
     * Last activity passed to showDialog or showUsefulNumbersDialog; the other show methods leave
     * it as it was.
     */
    public static Activity activity;
    /**
     * Set only by showUsefulNumbersDialog, so dismiss() closes the latest list dialog and no other
     * kind.
     */
    private static AlertDialog dialog;
    /**
     * Callback of the latest showDialog call.
     */
    public static DialogHelperInterface dialogHelperInterface;
    public static String url;

    /**
     * Implemented by callers of showDialog; its positive and negative buttons call positiveAction
     * and negativeAction before dismissing the dialog.
     */
    public interface DialogHelperInterface {
        public void positiveAction();
        public void negativeAction();
        public void positiveActionWithParmam(int whichButton);
    }
    /**
     * Shows a titled message with two buttons; when cancelable is true, the back key and a touch
     * outside both close it without calling either callback method.
     */
    public static void showDialog(Activity activity, String title, String message, String positiveButtonText, String negativeButtonText, boolean cancelable, final DialogHelperInterface callback) {
        DialogHelper.activity = activity;
        // The button listeners call the callback passed in, so a later showDialog call leaves the
        // callbacks of a dialog that is still open as they were.
        dialogHelperInterface = callback;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setCancelable(cancelable);

        builder.setPositiveButton(positiveButtonText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.positiveAction();
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(negativeButtonText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.negativeAction();
                        dialog.dismiss();
                    }
                });

        final AlertDialog myDialog = builder.create();
        // The buttons exist only once the dialog is shown, so their colour is set in the show
        // listener rather than right after create().
        myDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                myDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#0071EB"));
                myDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#0071EB"));
            }
        });
        myDialog.setCanceledOnTouchOutside(cancelable);
        myDialog.show();

        // The font manager runs after show() because the message view and buttons are not created
        // before then; a missing view arrives as null, which updateViewGroupFontSize ignores.
        MainActivity act = (MainActivity) activity;
        act.mFontSizeManager.updateViewGroupFontSize(myDialog.findViewById(android.R.id.message));
        act.mFontSizeManager.updateViewGroupFontSize(myDialog.getButton(AlertDialog.BUTTON_POSITIVE));
        act.mFontSizeManager.updateViewGroupFontSize(myDialog.getButton(AlertDialog.BUTTON_NEGATIVE));

    }

    /**
     * Closes the dialog kept by showUsefulNumbersDialog; does nothing until that method has run
     * once.
     */
    public static void dismiss(){
        if(dialog != null)
            dialog.dismiss();
    }

    /**
     * Progress dialog that shows the app's progressdialog layout in place of the platform one.
     */
    public static class MyCustomProgressDialog extends ProgressDialog {

        public MyCustomProgressDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Runs after super.onCreate so this layout replaces the content the parent installs
            // there.
            this.setContentView(R.layout.progressdialog);
        }
    }

    /**
     * Shows a cancelable list with one row per item; listener receives the tapped row's position
     * as which.
     */
    public static void showUsefulNumbersDialog(final Activity activity, String title, ArrayList<String> items, DialogInterface.OnClickListener listener){
        DialogHelper.activity = activity;

        // A custom title view is used so the font manager can scale it; AlertDialog shows it in
        // place of the plain setTitle text.
        View titleView = activity.getLayoutInflater().inflate(R.layout.common_dialog_title, null);
        ((MainActivity)activity).mFontSizeManager.updateViewGroupFontSize(titleView);
        ((TextView)titleView.findViewById(R.id.common_dialog_title_title)).setText(title);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setCancelable(true)
                .setCustomTitle(titleView)
                .setTitle(title)
                .setAdapter(new UsefulNumbersDialogAdapter(activity, items), listener);

        // Kept in the static field so dismiss() can close it later.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);


        dialog.show();
    }

    /**
     * Rows show the strings of items; getItem gives null and getItemId gives 0 for every position,
     * so a click listener must use the position to find the item.
     */
    public static class UsefulNumbersDialogAdapter extends BaseAdapter{
        private ArrayList<String> items;
        private Activity activity;

        public UsefulNumbersDialogAdapter(Activity activity, ArrayList<String> items){
            this.items = items;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The font manager runs only on a newly inflated row: in RelativeMode it scales the
            // size the view already has, so running it again on a recycled row would grow the text
            // with each reuse.
            if(convertView == null){
                convertView = activity.getLayoutInflater().inflate(R.layout.common_dialog_item, null);
                ((MainActivity)activity).mFontSizeManager.updateViewGroupFontSize(convertView);
            }

            ((TextView)convertView.findViewById(R.id.common_dialog_item_title)).setText(items.get(position));
            return convertView;
        }
    }

    /**
     * Shows a non-cancelable dialog whose description is wrapped by MyFunctions and loaded into a
     * WebView, with an optional title and one OK button that closes the dialog before calling
     * listener, which may be null.
     */
    public static void showLaunchScreenDialog(Activity activity, String title, String desc, OnClickListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater factory = activity.getLayoutInflater();

        final View child = factory.inflate(R.layout.ccc_child_dialog_msg, null);
        WebView webview = (WebView) child.findViewById(R.id.ccc_child_dialog_msg_webview);

        String htmlText = MyFunctions.getWebviewFullHtml(desc);
        MyFunctions.setWebviewContent(webview, htmlText);

        builder.setView(child);

        // A null or empty title leaves the dialog without a title view.
        if(title != null && !title.equals("")) {
            TextView customTitle = (TextView)activity.getLayoutInflater().inflate(R.layout.layout_custom_dialog_title, null);
            customTitle.setText(title);
            ((MainActivity)activity).mFontSizeManager.updateViewGroupFontSize(customTitle);
            builder.setCustomTitle(customTitle);
        }
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(listener != null)
                    listener.onClick(dialog, which);
            }
        });
        final AlertDialog myDialog = builder.create();
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();

        // Runs after show() so the views exist; button1 is the platform id of the positive button.
        MainActivity act = (MainActivity) activity;
        act.mFontSizeManager.updateViewGroupFontSize(myDialog.findViewById(android.R.id.message));
        act.mFontSizeManager.updateViewGroupFontSize(myDialog.findViewById(android.R.id.button1));
    }

    /**
     * Cancelable OK-only dialog; OK does nothing beyond closing it.
     */
    public static void showWaitingTimeDialog(final Activity activity, String title, String content){
        showInfoDialog(activity, title, content, true, null);
    }

    /**
     * Looks up the fee note map by the id turned into a string, e.g. 12 becomes "12", and takes
     * its title and desc entries through MyFunctions.getKeyValueAutoLang.
     */
    public static void showFeeNoteDialog(final Activity activity, int feeNoteId){
        Map<String, String> feeMap = DataFilter.getInstance().getFeeNotes(feeNoteId + "");
        String title = MyFunctions.getKeyValueAutoLang("title", feeMap);
        String content = MyFunctions.getKeyValueAutoLang("desc", feeMap);

        showInfoDialog(activity, title, content, true, null);
    }

    /**
     * Message dialog with an optional custom title and one OK button; cancelable controls both the
     * back key and outside touches, and is unboxed, so it must not be null. OK dismisses before
     * calling listener, if given.
     */
    private static void showInfoDialog(final Activity activity, String title, String desc, final Boolean cancelable, OnClickListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(desc);

        if(title != null && !title.equals("")){
            TextView customTitle = (TextView)activity.getLayoutInflater().inflate(R.layout.layout_custom_dialog_title, null);
            customTitle.setText(title);
            ((MainActivity)activity).mFontSizeManager.updateViewGroupFontSize(customTitle);
            builder.setCustomTitle(customTitle);
        }

        builder.setCancelable(cancelable);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(listener != null)
                    listener.onClick(dialog, which);
            }
        });

        final AlertDialog myDialog = builder.create();
        myDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                myDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#0071EB"));
            }
        });
        myDialog.setCanceledOnTouchOutside(cancelable);
        myDialog.show();

        MainActivity act = (MainActivity) activity;
        act.mFontSizeManager.updateViewGroupFontSize(myDialog.findViewById(android.R.id.message));
        act.mFontSizeManager.updateViewGroupFontSize(myDialog.findViewById(android.R.id.button1));
    }

    /**
     * One-button OK dialog built like showInfoDialog, used by the single-listener
     * showVersionDialog.
     */
    private static void showActionDialog(final Activity activity, String title, String desc, final Boolean cancelable, OnClickListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(desc);

        if(title != null && !title.equals("")){
            TextView customTitle = (TextView)activity.getLayoutInflater().inflate(R.layout.layout_custom_dialog_title, null);
            customTitle.setText(title);
            ((MainActivity)activity).mFontSizeManager.updateViewGroupFontSize(customTitle);
            builder.setCustomTitle(customTitle);
        }

        builder.setCancelable(cancelable);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(listener != null)
                    listener.onClick(dialog, which);
            }
        });

        final AlertDialog myDialog = builder.create();
        myDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                myDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#0071EB"));
                myDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#C90F06"));
            }
        });
        myDialog.setCanceledOnTouchOutside(cancelable);
        myDialog.show();

        MainActivity act = (MainActivity) activity;
        act.mFontSizeManager.updateViewGroupFontSize(myDialog.findViewById(android.R.id.message));
        act.mFontSizeManager.updateViewGroupFontSize(myDialog.findViewById(android.R.id.button1));
    }

    /**
     * Two-button dialog with caller-chosen texts: the negative button is added only when
     * cancelText is not null, the positive one always; each closes the dialog and then calls its
     * listener if that is not null.
     */
    private static void showActionDialog(final Activity activity, String title, String desc, final Boolean cancelable, String cancelText, String okText, OnClickListener cancelListener, OnClickListener okListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(desc);

        if(title != null && !title.equals("")){
            TextView customTitle = (TextView)activity.getLayoutInflater().inflate(R.layout.layout_custom_dialog_title, null);
            customTitle.setText(title);
            ((MainActivity)activity).mFontSizeManager.updateViewGroupFontSize(customTitle);
            builder.setCustomTitle(customTitle);
        }

        builder.setCancelable(cancelable);

        if (cancelText != null)
        builder.setNegativeButton(cancelText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (cancelListener != null)
                    cancelListener.onClick(dialog, which);
            }
        });
        builder.setPositiveButton(okText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (okListener != null)
                    okListener.onClick(dialog, which);
            }
        });


        // Once shown, the positive and negative buttons get two different fixed colours.
        final AlertDialog myDialog = builder.create();
        myDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                myDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#0071EB"));
                myDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#C90F06"));
            }
        });
        myDialog.setCanceledOnTouchOutside(cancelable);
        myDialog.show();

        MainActivity act = (MainActivity) activity;
        act.mFontSizeManager.updateViewGroupFontSize(myDialog.findViewById(android.R.id.message));
        act.mFontSizeManager.updateViewGroupFontSize(myDialog.findViewById(android.R.id.button1));
    }

    /**
     * Non-cancelable, so OK is the only way out and listener runs after it; the empty title means
     * no title view is added.
     */
    public static void showOnErrorResponseDialog(final Activity activity, OnClickListener listener){
        showInfoDialog(activity, "", activity.getResources().getString(R.string.response_error), false, listener);
    }
    /**
     * Title and message come from string resources; also non-cancelable.
     */
    public static void showNetworkErrorDialog(final Activity activity, OnClickListener listener){
        showInfoDialog(activity, activity.getString(R.string.network_error_title), activity.getString(R.string.network_error_content), false, listener);
    }
    public static void showServerErrorDialog(final Activity activity, OnClickListener listener){
        showInfoDialog(activity, activity.getString(R.string.response_error), activity.getString(R.string.response_error), false, listener);
    }

    public static void showNetworkWaitingDialog(final Activity activity, OnClickListener listener){
        showInfoDialog(activity, activity.getString(R.string.network_waiting_title), activity.getString(R.string.network_error_content), false, listener);
    }

    /**
     * Non-cancelable version dialog with one OK button and the caller's title and text.
     */
    public static void showVersionDialog(final Activity activity, OnClickListener listener, String title, String desc){
        showActionDialog(activity, title, desc, false, listener);
    }
    /**
     * Non-cancelable version dialog; a null cancelText leaves out the negative button, and okText
     * labels the positive one.
     */
    public static void showVersionDialog(final Activity activity, OnClickListener cancelListener, OnClickListener okListener, String title, String desc, String cancelText, String okText){
        showActionDialog(activity, title, desc,false, cancelText, okText, cancelListener, okListener);
    }
}
