package hk.org.ha.hatouch.uat.utility;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * DimensionHelper is to calculate (int) pixel from (float) dp
 * Helper/util for dp to px conversion
 *
 */
public class DimensionHelper {
    /**
     * Convert dp (float) to pixel (int)
     * @param dpValue dp value to be converted
     * @return (int) pixel value
     */
    public static int getPixelFromDp(Context context, float dpValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Scale over the 160 dpi baseline: 480 dpi gives 3.0, so 10 dp becomes 30 px.
        float scale = metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        // The cast truncates: at scale 1.5, 3 dp gives 4.5 and returns 4.
        return (int) (dpValue * scale);
    }

    public static int getServerImageIndex(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float scaleDensity = metrics.density;
        // Higher density gives a lower index: 3.5 gives 1, 1.5 gives 3.
        if (scaleDensity >= 4) {
            return 0;
        } else if (scaleDensity >= 3) {
            return 1;
        } else if(scaleDensity >= 2) {
            return 2;
        } else {
            return 3;
        }
    }
}
