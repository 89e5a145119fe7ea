/*
 * Wraps content in a frame that watches for a mostly horizontal swipe and uses it to open the side
 * menu. The intercept hook checks the shared drawer through the MyMenu singleton and claims a
 * gesture only for a fast rightward move. Claimed events, and touches that no child consumes, then
 * reach the touch listener, which reports the swipe through the registered callback. Both paths
 * share the same pointer and position fields, and each starts tracking on ACTION_DOWN.
 */
package hk.org.ha.hatouch.uat.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import hk.org.ha.hatouch.uat.utility.MyMenu;

public class CustomFrameLayout extends FrameLayout implements View.OnTouchListener {
    private static final int INVALID_POINTER = -1;
    private CustomFrameLayoutInterface mCallback;
    /**
     * Set once in init from the system's paging slop, scaled for the display, and used as the
     * distance threshold in both handlers.
     */
    private int mTouchSlop;
    private float mLastMotionX;
    private float mLastMotionY;
    private float mInitialMotionX;
    private float mInitialMotionY;
    /**
     * Holds the id of the pointer that went down first. UP or CANCEL resets it to INVALID_POINTER,
     * and MOVE events are ignored until the next DOWN.
     */
    private int mActivePointerId = INVALID_POINTER;

    public CustomFrameLayout (Context context) {
        super(context);
        init();
    }

    public CustomFrameLayout (Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomFrameLayout (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomFrameLayout (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    void init () {
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        // Registers this view as its own touch listener, so onTouch runs whenever this view
        // receives a touch event.
        setOnTouchListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /*
         * Intercepts a rightward horizontal swipe so the side menu can be opened,
         * unless the drawer is missing or locked closed.
         */
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (MyMenu.getInstance().getDrawerLayout() == null) {
            return false;
        }
        if (MyMenu.getInstance().getDrawerLayout().getDrawerLockMode(Gravity.LEFT) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            return false;
        }
        if ((action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_UP)) {
      /* Release the drag */
            mActivePointerId = INVALID_POINTER;
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                final int activePointerId = mActivePointerId;
                if (activePointerId == INVALID_POINTER) {
            /* If we don't have a valid id, the touch down wasn't on
             * us.
             */
                    break;
                }

                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                if (pointerIndex < 0) {
                    break;
                }
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                final float dx = x - mLastMotionX;
                final float xDiff = Math.abs(dx);
                final float y = MotionEventCompat.getY(ev, pointerIndex);
                // The vertical drift is measured from the initial down point, while the horizontal
                // distance is measured only since the previous move event.
                final float yDiff = Math.abs(y - mInitialMotionY);
                mLastMotionX = x;
                mLastMotionY = y;

                // Requires a single move step to go right by more than 1.5 times the slop and to
                // be over twice the total vertical drift. With a slop of 16, a step of 30 px
                // passes only if the drift is under 15 px.
                if (dx > mTouchSlop * 1.5f
                        && xDiff * .5f > yDiff)
                {
                    // Returning true takes the gesture from the children. They receive CANCEL, and
                    // later events go to this view, which passes them to onTouch.
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_DOWN: {
          /*
           * Remember location of down touch. ACTION_DOWN always refers to pointer index 0.
           */
                mLastMotionX = mInitialMotionX = ev.getX();
                mLastMotionY = mInitialMotionY = ev.getY();
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
            }
            break;
        }

        // Any gesture that is not claimed above is handled by FrameLayout's default logic.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if ((action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_UP)) {
      /* Release the drag */
            mActivePointerId = INVALID_POINTER;
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                final int activePointerId = mActivePointerId;
                if (activePointerId == INVALID_POINTER) {
            /* If we don't have a valid id, the touch down wasn't on
             * us.
             */
                    break;
                }

                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                if (pointerIndex < 0) {
                    break;
                }
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                // Here the step distance is an absolute value, so a step left can also count as a
                // swipe.
                final float dx = Math.abs(x - mLastMotionX);
                final float y = MotionEventCompat.getY(ev, pointerIndex);
                final float yDiff = Math.abs(y - mInitialMotionY);
                mLastMotionX = x;
                mLastMotionY = y;
                // With a slop of 16, a step of more than 16 px in either direction and over twice
                // the vertical drift qualifies. This is checked on every move, so one drag can
                // call onOpenMenu several times.
                if (dx > mTouchSlop && dx * .5f > yDiff) {
                    if (mCallback != null) {
                        mCallback.onOpenMenu();
                    }
                }
            }
            break;

            case MotionEvent.ACTION_DOWN: {
          /*
           * Remember location of down touch. ACTION_DOWN always refers to
           * pointer index 0.
           */
                mLastMotionX = mInitialMotionX = ev.getX();
                mLastMotionY = mInitialMotionY = ev.getY();
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
            }
            break;
        }

        // Consuming DOWN keeps the rest of the gesture coming to this view. UP and CANCEL return
        // false after clearing the pointer.
        return true;
    }

    /**
     * Only one callback is held, and a new call replaces it. Passing null turns off the menu-open
     * notification.
     */
    public void setInterface (CustomFrameLayoutInterface callback) {
        mCallback = callback;
    }

    public interface CustomFrameLayoutInterface {
        public void onOpenMenu ();
    }
}
