package hk.org.ha.hatouch.uat.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Helper class that is used to provide references to initialized
 * RequestQueue
 *
 */
public class MyVolley {
    /** Default on-disk cache directory. */
    private static final String DEFAULT_CACHE_DIR = "volley";

    /**
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(Context context) {
        // The cache lives in a "volley" subdirectory of the app's cache dir.
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            String userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        BasicNetwork network;
        // From API 20 (KITKAT_WATCH) on, the default HurlStack is used. Older devices go through
        // TLSSocketFactory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            HurlStack stack = new HurlStack();
            network = new BasicNetwork((HttpStack) stack);
        } else {
            try {
                HurlStack stack = new HurlStack(null, new TLSSocketFactory());
                network = new BasicNetwork((HttpStack) stack);
            } catch (Exception e) {
                e.printStackTrace();
                HurlStack stack = new HurlStack();
                network = new BasicNetwork((HttpStack) stack);
            }
        }


        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);

        // The queue is started before it is returned, so callers can add requests at once.
        queue.start();

        return queue;
    }
}
