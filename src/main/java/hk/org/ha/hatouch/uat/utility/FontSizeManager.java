/*
 * Resizes TextViews to match the font size type that SettingManager reports, in one of two modes.
 * StaticMode sets an absolute pixel size read from one of three dimension resources; RelativeMode
 * changes the size the view already has, so applying it twice to the same view compounds. Views
 * can be collected with addToTextualViewList and resized together by updateWidgetFontSize, or a
 * view tree can be walked by updateViewGroupFontSize, which reaches each TextView through
 * updateOneWidgetFontSize. The relative rule differs by method: a fixed sp step for the list, a
 * ratio for single views and getCalculatedFontSize, and a doubled step in the overload that takes
 * a type.
 */
package hk.org.ha.hatouch.uat.utility;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.org.ha.hatouch.uat.R;

import java.util.ArrayList;
import java.util.List;

public class FontSizeManager {
    protected Context context;
    /**
     * Chooses how the update methods compute sizes; RelativeMode unless setMode changes it.
     */
    private SizeMode mode;

    public enum SizeMode{
        StaticMode,
        RelativeMode
    }

    //region StaticMode Setting
    protected List<View> textualViewList;
    /**
     * These hold dimension resource ids, not sizes; getDimension turns them into pixels for the
     * current display.
     */
    private int largeFontSize;
    private int mediumFontSize;
    private int smallFontSize;
    //endregion

    //region RelativeMode Setting
    float increaseScale = 5;
    /**
     * Steps in sp for RelativeMode; in updateWidgetFontSize increaseScale grows LARGE text and
     * this one shrinks SMALL text. Both start at 5.
     */
    float discreaseScale = 5;
    //endregion

    public FontSizeManager(Context context){
        this.context        = context;
        this.largeFontSize  = R.dimen.large_front_size;
        this.mediumFontSize = R.dimen.medium_front_size;
        this.smallFontSize  = R.dimen.small_front_size;
        this.textualViewList= new ArrayList<View>();
        this.mode           = SizeMode.RelativeMode;
    }

    public void setMode(SizeMode mode) {
        this.mode = mode;
    }

    /**
     * Sets both steps to one value, e.g. scale 3 makes LARGE add and SMALL remove 3 sp in
     * updateWidgetFontSize.
     */
    public void setMode(SizeMode mode, float scale) {
        this.mode = mode;
        this.increaseScale = this.discreaseScale = scale;
    }

    /**
     * Resizes every registered view; returns at once when none are registered.
     */
    public void updateWidgetFontSize(){
        if(this.textualViewList == null || this.textualViewList.size() == 0){
            return;
        }

        SettingManager.FontSizeType type = SettingManager.getInstance().getCurrentFontSizeType();
        if(mode == SizeMode.StaticMode) {
            int currentLabelFontSize = -1;
            if(type == SettingManager.FontSizeType.LARGE){
                currentLabelFontSize = this.largeFontSize;
            }else if(type == SettingManager.FontSizeType.MEDIUM){
                currentLabelFontSize = this.mediumFontSize;
            }else if(type == SettingManager.FontSizeType.SMALL){
                currentLabelFontSize = this.smallFontSize;
            }
            // getDimension gives pixels, so the size is set in COMPLEX_UNIT_PX to avoid scaling it
            // a second time.
            for (View tv : this.textualViewList) {
                ((TextView) tv).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(currentLabelFontSize));
            }
        }else if(mode == SizeMode.RelativeMode){
            // Example: with scaledDensity 2, LARGE adds 10 px, turning 30 px into 40 px, SMALL
            // takes 10 px off, and MEDIUM leaves it.
            float delta = 0;
            if(type == SettingManager.FontSizeType.LARGE){
                delta = spToPixels(this.increaseScale);
            }else if(type == SettingManager.FontSizeType.MEDIUM){

            }else if(type == SettingManager.FontSizeType.SMALL){
                delta = -spToPixels(this.discreaseScale);
            }
            for (View tv : this.textualViewList) {
                // getTextSize returns pixels, matching the pixel delta and the PX unit below.
                float currentSize = ((TextView) tv).getTextSize();
                float newSize = currentSize + delta;
                ((TextView) tv).setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            }
        }
    }

    /**
     * Walks the tree depth-first and resizes each TextView found; other views are skipped, and
     * null matches neither check so nothing happens. An exception in a child's call is caught and
     * logged inside that call, so its siblings are still visited.
     */
    public void updateViewGroupFontSize(View view){
        try {
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++){
                    View child = ((ViewGroup)view).getChildAt(i);
                    this.updateViewGroupFontSize(child);
                }

            } else if (view instanceof TextView) {
                this.updateOneWidgetFontSize(view);
            }
        } catch (Exception e) {
            Debug.log("e: " + e.toString());
        }
    }

    /**
     * Resizes one view by the current type; the view must be a TextView, or the casts below throw.
     */
    public  void updateOneWidgetFontSize(View view){
        SettingManager.FontSizeType type = SettingManager.getInstance().getCurrentFontSizeType();
        if(mode == SizeMode.StaticMode) {
            int currentLabelFontSize = -1;
            if(type == SettingManager.FontSizeType.LARGE){
                currentLabelFontSize = this.largeFontSize;
            }else if(type == SettingManager.FontSizeType.MEDIUM){
                currentLabelFontSize = this.mediumFontSize;
            }else if(type == SettingManager.FontSizeType.SMALL){
                currentLabelFontSize = this.smallFontSize;
            }

            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(currentLabelFontSize));

        }else if(mode == SizeMode.RelativeMode){
            // Scales by a ratio: a 20 px view becomes 30 px for LARGE, 25 px for MEDIUM, and stays
            // 20 px for SMALL.
            float ratio = 0;
            if(type == SettingManager.FontSizeType.LARGE){
                ratio = 0.5f;
            }else if(type == SettingManager.FontSizeType.MEDIUM){
                ratio = 0.25f;
            }else if(type == SettingManager.FontSizeType.SMALL){
                ratio = 0;
            }

            float currentSize = ((TextView) view).getTextSize();
            float newSize = currentSize + (currentSize * ratio);
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
        }
    }

    /**
     * StaticMode ignores the input and returns the rounded pixel dimension for the type;
     * RelativeMode scales the input and rounds, e.g. 15 gives 23 for LARGE (22.5) and 19 for
     * MEDIUM (18.75).
     */
    public int getCalculatedFontSize(int size) {
        SettingManager.FontSizeType type = SettingManager.getInstance().getCurrentFontSizeType();
        if(mode == SizeMode.StaticMode) {
            int currentLabelFontSize = -1;
            if(type == SettingManager.FontSizeType.LARGE){
                currentLabelFontSize = this.largeFontSize;
            }else if(type == SettingManager.FontSizeType.MEDIUM){
                currentLabelFontSize = this.mediumFontSize;
            }else if(type == SettingManager.FontSizeType.SMALL){
                currentLabelFontSize = this.smallFontSize;
            }
            size = Math.round(context.getResources().getDimension(currentLabelFontSize));
        }else if(mode == SizeMode.RelativeMode){
            float ratio = 0;
            if(type == SettingManager.FontSizeType.LARGE){
                ratio = 0.5f;
            }else if(type == SettingManager.FontSizeType.MEDIUM){
                ratio = 0.25f;
            }else if(type == SettingManager.FontSizeType.SMALL){
                ratio = 0;
            }

            float currentSize = size;
            float newSize = currentSize + (currentSize * ratio);
            size = Math.round(newSize);
        }
        return size;
    }

    /**
     * Takes the type from the caller instead of SettingManager, and in RelativeMode adds sp steps:
     * with increaseScale 5 and scaledDensity 2, LARGE adds 20 px, MEDIUM 10 px, SMALL nothing.
     */
    public  void updateOneWidgetFontSize(View view, SettingManager.FontSizeType type){
        if(mode == SizeMode.StaticMode) {
            int currentLabelFontSize = -1;
            if(type == SettingManager.FontSizeType.LARGE){
                currentLabelFontSize = this.largeFontSize;
            }else if(type == SettingManager.FontSizeType.MEDIUM){
                currentLabelFontSize = this.mediumFontSize;
            }else if(type == SettingManager.FontSizeType.SMALL){
                currentLabelFontSize = this.smallFontSize;
            }

            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(currentLabelFontSize));

        }else if(mode == SizeMode.RelativeMode){
            float delta = 0;
            if(type == SettingManager.FontSizeType.LARGE){
                delta = spToPixels(this.increaseScale)*2;
            }else if(type == SettingManager.FontSizeType.MEDIUM){
                delta = spToPixels(this.increaseScale);
            }else if(type == SettingManager.FontSizeType.SMALL){

            }

            float currentSize = ((TextView) view).getTextSize();
            float newSize = currentSize + delta;
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            Debug.log("currentSize: "+ currentSize +", newSize: "+ newSize);
        }
    }

    /**
     * Creates the list if it is null; the same view can be added twice, and updateWidgetFontSize
     * then resizes it twice.
     */
    public void addToTextualViewList(View view){
        if(this.textualViewList == null)
            this.textualViewList = new ArrayList<View>();

        this.textualViewList.add(view);
    }

    /**
     * Returns the list itself, so changes made by callers affect what updateWidgetFontSize
     * resizes.
     */
    public List<View> getAllTextualViewList(){
        return this.textualViewList;
    }
    /**
     * Example: 5 sp at a scaledDensity of 3 gives 15 px.
     */
    private float spToPixels(float sp) {
        // use getDisplayMetrics().scaledDensity if you want to consider the font scale
        // also use it if you want to keep with font-system design
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }
}
