/*
 * Base activity that gives its subclasses a custom action bar, a full-screen zoomable image
 * viewer, share and app-launch helpers, and push-token registration. onCreate builds the font-size
 * manager and starts registration: it checks Play Services, fetches a Firebase token, fetches it
 * again in registerInBackground, and posts it to the backend, saving it in shared preferences only
 * when the server answers with success. Subclasses must call initCustomActionBar before
 * setCustomActionBar, and initTouchImageView before the viewer is shown or closed. The viewer's
 * shown flag and the stored click listeners are the state these methods share. Back presses close
 * the viewer first and otherwise go to the app's flow controller.
 */
package hk.org.ha.hatouch.uat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.squareup.picasso.Picasso;

import hk.org.ha.hatouch.uat.api.DataCenter;
import hk.org.ha.hatouch.uat.customview.TouchImageView;
import hk.org.ha.hatouch.uat.utility.AppFlowController;
import hk.org.ha.hatouch.uat.utility.Debug;
import hk.org.ha.hatouch.uat.utility.FontSizeManager;
import hk.org.ha.hatouch.uat.utility.SettingManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

public class BaseActivity extends FragmentActivity {
    /**
     * Log tag passed to Debug.log for the Play Services and registration messages.
     */
    static final String TAG = "GCM Demo";
    /**
     * Preference key holding the token that the backend accepted; it is public, so other code can
     * read the same key.
     */
    public static final String PROPERTY_REG_ID = "registration_id2";
    private static final String ERROR_RESPONSE = "Error: ";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Cap on delayed resends after request errors, counted by mErrorRetryCount.
     */
    private static final int ERROR_RETRY_TIME = 10;
    String SENDER_ID = "YOUR_SENDER_ID";
    AtomicInteger msgId = new AtomicInteger();
    /**
     * Latest Firebase token, written by both token callbacks and read by
     * sendRegistrationIdToBackend, including its delayed retries.
     */
    String regid;
    public FontSizeManager mFontSizeManager;

    private View mBtnActBarLeft, mBtnActBarRight;
    private ImageView mImgActBarLeft, mImgActBarRight;
    private TextView mTxtActBarTitle;

    private TouchImageView mTouchImageView;
    private View mTouchImageViewRoot;

    private OnClickListener onCustomActionBarClickListenerLeft,
            onCustomActionBarClickListenerRight;
    /**
     * Application context kept from onCreate so the network callback can save preferences later.
     */
    private Context context;
    /**
     * Counts resends across the activity's lifetime; nothing in this class resets it, so one
     * failure streak can use up all the retries.
     */
    private int mErrorRetryCount = 0;
    /**
     * Set by showTouchImageView and cleared by closeTouchImageView; onBackPressed uses it to
     * decide whether Back closes the viewer or navigates.
     */
    private boolean mTouchImageViewShown;

    @Override
    public void onBackPressed() {
        // Back does not call super, so it never simply finishes the activity; it either closes the
        // viewer or hands navigation to AppFlowController.
        if (mTouchImageViewShown) {
            closeTouchImageView();
        } else
            AppFlowController.getInstance().backTransaction();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is created once per instance and is needed by setCustomActionBar for scaled
        // title text.
        if (mFontSizeManager == null)
            mFontSizeManager = new FontSizeManager(this);
        context = getApplicationContext();

        // Registration starts on every creation of any subclass, so each new screen fetches the
        // token and posts it again.
        initGoogleCloudMessage();
    }

    /**
     * Binds the viewer inside the given root and makes a single tap close it; it must run before
     * showTouchImageView or closeTouchImageView use these views.
     */
    protected void initTouchImageView(View root) {
        mTouchImageViewRoot = root;
        mTouchImageView = (TouchImageView) root.findViewById(R.id.touch_image_view);
        mTouchImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTouchImageView();
            }
        });

        // A confirmed single tap closes the viewer; the double-tap callbacks return false, so this
        // listener leaves double taps unhandled.
        mTouchImageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                closeTouchImageView();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
    }

    /**
     * The flag is set before the null check, so it becomes true even when the views were never
     * bound.
     */
    public void showTouchImageView(String path) {
        mTouchImageViewShown = true;
        // The image is fitted into a square whose side is the device height, e.g. 1920 gives
        // 1920x1920, and centerInside keeps its aspect ratio within that box.
        int size = ((MyApplication) getApplication()).getDeviceHeight();
        Debug.log("path: " + path + ", size: " + size);
        if (mTouchImageView != null && mTouchImageViewRoot != null) {
            Picasso.with(this).load(path)
                    .centerInside().resize(size, size)
                    .placeholder(R.drawable.banner_placeholder)
                    .into(mTouchImageView);
            mTouchImageViewRoot.setVisibility(View.VISIBLE);
        }
    }

    public void closeTouchImageView() {
        mTouchImageViewShown = false;
        // Clearing the drawable and resetting zoom to 1 means the next image opens unzoomed and
        // the old one is not shown while the new one loads.
        mTouchImageView.setImageResource(0);
        mTouchImageView.setZoom(1);
        mTouchImageViewRoot.setVisibility(View.GONE);
    }


    /**
     * Looks up the bar views in the given layout; the button click handlers read the listener
     * fields at click time, so listeners set later by setCustomActionBarIcon work without
     * re-registering, and a null listener makes the button do nothing.
     */
    protected void initCustomActionBar(View viewRoot) {
        mBtnActBarLeft = viewRoot.findViewById(R.id.actbar_btn_left);
        mBtnActBarRight = viewRoot.findViewById(R.id.actbar_btn_right);

        mImgActBarLeft = (ImageView) viewRoot.findViewById(R.id.img_actionbar_left);
        mImgActBarRight = (ImageView) viewRoot.findViewById(R.id.img_actionbar_right);
        mTxtActBarTitle = (TextView) viewRoot.findViewById(R.id.txt_actionbar_title);

        mBtnActBarLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCustomActionBarClickListenerLeft != null)
                    onCustomActionBarClickListenerLeft.onClick(v);
            }
        });
        mBtnActBarRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCustomActionBarClickListenerRight != null)
                    onCustomActionBarClickListenerRight.onClick(v);

            }
        });

    }

    /**
     * Icon choices for either side of the bar; setCustomActionBarIcon maps each to a drawable, and
     * NONE (or null) clears the image.
     */
    public enum CUSTOM_ACTION_BAR_ICON {
        MENU, BACK, REFRESH, SHARE, NONE
    }

    public enum ICON_LISTENER {
        LEFT, RIGHT
    }

    /**
     * This overload lets Facebook into the share list; the other lets the caller leave it out.
     */
    public void shareApp(String pageTitle, String pageLink,
                         boolean withImage) {
        shareIntent(pageTitle, pageLink, withImage);
    }

    public void shareApp(String pageTitle, String pageLink,
                         Boolean includeFB, boolean withImage) {
        shareIntent(pageTitle, pageLink, includeFB, withImage);
    }

    private void shareIntent(String pageTitle, String pageLink,
                             boolean withImage) {
        shareIntent(pageTitle, pageLink, true, withImage);
    }

    /**
     * Builds one share intent per installed ACTION_SEND handler whose package matches the list
     * below, then opens a chooser limited to those apps.
     */
    private void shareIntent(String pageTitle, String pageLink,
                             Boolean includeFB, boolean withImage) {
        // Entries are matched as substrings of the lower-cased package name, so a short entry such
        // as "mail" matches any package whose name contains it.
        String[] sharePkg = new String[]{
                "com.facebook.katana",
                "com.sina.weibo",
                "com.tencent.mm",
                "com.whatsapp",
                "jp.naver.line.android",
                "com.google.android.gm",

                "com.outlook",
                "com.microsoft.office.outlook",

                "mail",
                "com.trtf.blue",
                "com.fsck.k9",
                "com.clearhub.wl",
                "com.ninefolders.hd3"
        };
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        List<ResolveInfo> resInfos = getPackageManager()
                .queryIntentActivities(sendIntent, 0);

        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();

        if (!resInfos.isEmpty()) {
            for (ResolveInfo resInfo : resInfos) {
                // Each resolved activity gets a fresh intent so that the class name and extras set
                // for one app do not carry over to the next.
                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                ActivityInfo activityInfo = resInfo.activityInfo;
                Debug.log("packname: " + activityInfo.packageName);
                for (final String p : sharePkg) {
                    // not include FB
                    if (p.equals("com.facebook.katana") && !includeFB)
                        continue;
                    // The inner loop breaks on the first matching entry, so an app is added at
                    // most once even if several entries match it.
                    if (activityInfo.packageName.toLowerCase().contains(p)) {
                        sendIntent.setClassName(activityInfo.packageName, activityInfo.name);
                        sendIntent.setPackage(activityInfo.packageName);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, pageTitle);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, pageLink);

                        if (withImage) {
                            // The bundled share image is decoded and written as a JPEG at quality
                            // 100 to files/share_img/image.jpg, overwriting the file for each
                            // matching app.
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_image);
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                            File f = new File(getFilesDir(), "share_img");

                            try {
                                f.mkdirs();
                                File shareFile = new File(f, "image.jpg");
                                Debug.log("share file: " + shareFile.toString());
                                if (!shareFile.exists())
                                    shareFile.createNewFile();
                                try (FileOutputStream fo = new FileOutputStream(shareFile)) {
                                    fo.write(bytes.toByteArray());
                                    fo.flush();
                                }
                                // The authority must equal the FileProvider authority declared for
                                // this package; otherwise getUriForFile throws
                                // IllegalArgumentException, which this IOException catch does not
                                // handle.
                                Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", shareFile);

                                sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Debug.log("share uri file: " + shareFile.toString());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CharSequence label = resInfo.loadLabel(getPackageManager());
                        intentList.add(new LabeledIntent(sendIntent, activityInfo.packageName,
                                label, resInfo.icon));
                        break;
                    }
                }

            }
            // The first matched intent becomes the chooser's main target and the rest are passed
            // as initial intents. If nothing matched, remove(0) throws, the catch below swallows
            // it, and no chooser opens.
            try {
                Intent chooserIntent = Intent
                        .createChooser(intentList.remove(0), getString(R.string.share_title));

                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        intentList.toArray(new Parcelable[]{}));
                startActivity(chooserIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Requires initCustomActionBar to have run. It sets the title, both icons and both listeners,
     * and scales the title from a base size of 17 through FontSizeManager.
     */
    public void setCustomActionBar(String title,
                                   CUSTOM_ACTION_BAR_ICON leftIcon,
                                   CUSTOM_ACTION_BAR_ICON rightIcon,
                                   OnClickListener leftListener,
                                   OnClickListener rightListener) {

        mTxtActBarTitle.setText(title);
        setCustomActionBarIcon(ICON_LISTENER.LEFT, leftIcon, leftListener);
        setCustomActionBarIcon(ICON_LISTENER.RIGHT, rightIcon, rightListener);
        mTxtActBarTitle.setTextSize(mFontSizeManager
                .getCalculatedFontSize(17));

        // Content descriptions are set only for MENU or BACK on the left and REFRESH or SHARE on
        // the right; any other icon keeps the description it had before.
        if (leftIcon == CUSTOM_ACTION_BAR_ICON.MENU) {
            mImgActBarLeft.setContentDescription(getResources().getString(R.string.description_menu));
        } else if (leftIcon == CUSTOM_ACTION_BAR_ICON.BACK) {
            mImgActBarLeft.setContentDescription(getResources().getString(R.string.description_back));
        }

        if (rightIcon == CUSTOM_ACTION_BAR_ICON.REFRESH) {
            mImgActBarRight.setContentDescription(getResources().getString(R.string.description_refresh));
        } else if (rightIcon == CUSTOM_ACTION_BAR_ICON.SHARE) {
            mImgActBarRight.setContentDescription(getResources().getString(R.string.description_share));
        }
    }

    private void setCustomActionBarIcon(ICON_LISTENER iconLeftRight,
                                        CUSTOM_ACTION_BAR_ICON icon,
                                        OnClickListener listener) {
        // A resource id of 0 makes setImageResource clear the image, which is how NONE or null
        // hides an icon.
        int resId = 0;
        if (icon == null || icon == CUSTOM_ACTION_BAR_ICON.NONE)// hide icon
            resId = 0;
        else if (icon == CUSTOM_ACTION_BAR_ICON.MENU)
            resId = R.drawable.btn_menu;
        else if (icon == CUSTOM_ACTION_BAR_ICON.BACK)
            resId = R.drawable.btn_back_x;
        else if (icon == CUSTOM_ACTION_BAR_ICON.REFRESH)
            resId = R.drawable.btn_refresh_x;
        else if (icon == CUSTOM_ACTION_BAR_ICON.SHARE)
            resId = R.drawable.btn_share_x;

        // The listener is stored in a field rather than set on the view, since the button click
        // handlers forward to these fields.
        if (iconLeftRight == ICON_LISTENER.LEFT) {
            onCustomActionBarClickListenerLeft = listener;
            mImgActBarLeft.setImageResource(resId);
        } else if (iconLeftRight == ICON_LISTENER.RIGHT) {
            onCustomActionBarClickListenerRight = listener;
            mImgActBarRight.setImageResource(resId);
        }
    }

    /**
     * Returns false only when the package manager reports the package as not found; the returned
     * info is not used.
     */
    private boolean isPackageExisted(String targetPackage) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public void goToOtherApps(String packageName) {
        if (isPackageExisted(packageName)) {
            Intent launchIntent = getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            startActivity(launchIntent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
        }
    }

    /**
     * Fetches the token again and posts it to the backend, skipping the Play Services check that
     * onCreate runs first.
     */
    public void resetTokenID() {
        registerInBackground();
    }

    private void initGoogleCloudMessage() {
        // Without usable Play Services no token is requested, so nothing is sent to the backend on
        // this launch.
        if (checkPlayServices()) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    // The token is kept here, then registerInBackground fetches it a second time
                    // before sending.
                    regid = instanceIdResult.getToken();
                    Log.d("regid", regid);
                    Debug.log("regid: " + regid);
                    registerInBackground();
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    e.printStackTrace();
                }
            });
        } else {
            Debug.log(TAG, "No valid Google Play Services APK found.");
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // Any result other than SUCCESS returns false; a recoverable error shows the Play Services
        // dialog with request code 9000, and an unrecoverable one finishes the activity.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Debug.log(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        // Saving the current versionCode with the token lets getRegistrationId treat a token saved
        // under another version as missing; commit writes synchronously.
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        Debug.log(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        // Reading this app's own package info is expected to succeed, so a NameNotFoundException
        // is turned into an unchecked RuntimeException.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        // A token that was never saved comes back as the empty default and returns "" early.
        if (registrationId.isEmpty()) {
            Debug.log(TAG, "Registration not found.");
            return "";
        }
        // A registration ID stored under an older app version is treated as missing.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Debug.log(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Fetches the Firebase token asynchronously and sends it to the backend.
     */
    private void registerInBackground() {
        // Only the success listener is attached here, so a failed token fetch sends nothing and is
        // not logged.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                regid = instanceIdResult.getToken();
                sendRegistrationIdToBackend();
            }
        });

    }

    /**
     * The context argument is not used; the file is named after MainActivity's simple name, so
     * every subclass reads and writes the same preferences.
     */
    private SharedPreferences getGcmPreferences(Context context) {
        return getSharedPreferences(MainActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    private void sendRegistrationIdToBackend() {
        // A null or empty token sends nothing and schedules no retry.
        if (regid != null && !regid.isEmpty()) {
            // Form-style parameters with the token, the current language code from SettingManager,
            // and fixed flags for sound and enabled.
            String params = "device_token=" + regid
                    + "&device_type=android&language=" + SettingManager.getInstance().getLangCode() + "&sound=1&enable=1";

            Debug.log("sendRegistrationIdToBackend: " + params);
            ((MyApplication) getApplication()).addToRequestQueue(
                    DataCenter.getInstance().getApiData(
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Debug.log("response: " + response);
                                    try {
                                        // The reply must be a JSON array whose first object has
                                        // "success" equal to the string "true"; only then is the
                                        // token saved. Any other shape throws JSONException and
                                        // nothing is stored.
                                        JSONArray data = new JSONArray(response);
                                        String success = data.getJSONObject(0).getString("success");
                                        if (success.equals("true")) {
                                            Debug.log("storeRegistrationId: " + regid);
                                            // Uses the application context kept in onCreate,
                                            // because this runs later in a network callback.
                                            storeRegistrationId(context, regid);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Debug.log("error: " + mErrorRetryCount + ", " + error.getMessage());
                                    // retry after 5 seconds, at most ERROR_RETRY_TIME times
                                    if (mErrorRetryCount < ERROR_RETRY_TIME) {
                                        mErrorRetryCount++;
                                        ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
                                        worker.schedule(new Runnable() {
                                            public void run() {
                                                // The retry runs on the executor's thread and sends
                                                // whatever token is in regid at that moment.
                                                sendRegistrationIdToBackend();
                                            }
                                        }, 5, TimeUnit.SECONDS);
                                        // The scheduled retry still runs; the thread ends after it.
                                        worker.shutdown();
                                    } else
                                        return;
                                }
                            },
                            "device/register.aspx?",
                            params
                    ),
                    "TAG_NON_STOP");
        }
    }

}
