package hk.org.ha.hatouch.uat;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import hk.org.ha.hatouch.uat.network.MyVolley;

/**
 * Holds the device size and the app's one Volley queue.
 */
public class MyApplication extends Application {
    public static final String TAG = MyApplication.class.getSimpleName();

    private RequestQueue mRequestQueue;

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = MyVolley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Requests queued without a tag get TAG, so a fragment's cancelPendingRequests(TAG) ends them.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, TAG);
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public int getDeviceWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public int getDeviceHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public float getDeviceDensity() {
        return getDisplayMetrics().density;
    }

    private DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    /**
     * Whether some installed app can dial a number.
     */
    public boolean isDialIntentSupport() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0"));
        return intent.resolveActivity(getPackageManager()) != null;
    }
}
