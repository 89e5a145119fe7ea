/*
 * Shared base for the app's screens. Each subclass stores its action bar title, icons and click
 * listeners here, and onResume pushes them to the hosting MainActivity unless
 * setIsUpdateOnResume(false) was called. BaseGetData records an API name, an appended string and a
 * GetDataInterface, shows the activity's loading bar, calls onBefore and queues a Volley request
 * built by DataCenter. Success hands the body to onResonse; failure shows a network-error dialog
 * whose button calls onErrorResponse. The stored request fields let the no-argument BaseGetData
 * resend the same request on retry, and isFragmentAlive stops retry callbacks once the fragment
 * has detached.
 */
package hk.org.ha.hatouch.uat.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nineoldandroids.animation.AnimatorInflater;

import hk.org.ha.hatouch.uat.BaseActivity;
import hk.org.ha.hatouch.uat.MainActivity;
import hk.org.ha.hatouch.uat.MyApplication;
import hk.org.ha.hatouch.uat.api.DataCenter;
import hk.org.ha.hatouch.uat.utility.Debug;
import hk.org.ha.hatouch.uat.utility.DialogHelper;

/**
 * Methods here cast getActivity() to MainActivity, so subclasses must be hosted by MainActivity
 * and must call these methods while attached.
 */
public class BaseFragment extends Fragment {

  //action bar
  private String mActionBarTitle;
  private BaseActivity.CUSTOM_ACTION_BAR_ICON mActionBarIconLeft;
  private BaseActivity.CUSTOM_ACTION_BAR_ICON mActionBarIconRight;
  private View.OnClickListener mActionBarListenerLeft;
  private View.OnClickListener mActionBarListenerRight;
  /**
   * Defaults to true, so the stored action bar is reapplied on every resume, for example when
   * returning from a screen that replaced it.
   */
  private boolean isUpdateOnResume = true;
  private String mBaseApiAppend;
  private String mBaseApiName;
  private GetDataInterface mGetDataInterface;
  /**
   * Counts JSON parse failures seen by onJSONExceptionHandler; it is private and is only reset to
   * 0 when it reaches 5, so the count spans the fragment's whole life.
   */
  private int onErrorResponseCounter;
  private int onNetworkErrorCounter = 0;
  private Handler onJSONExceptionHandler;
  /**
   * True from onAttach until onDetach; delayed retries and dialog buttons check it so they never
   * call back into a detached fragment.
   */
  private boolean isFragmentAlive;


  private String fragmentName = "unknown"; //exp:abc_def

  @Override
  public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
    Fragment parentFrag = getParentFragment();
    // keep this fragment visible while its parent is being removed
    if(!enter && null != parentFrag && parentFrag.isRemoving()){
      // An alpha of 1 to 1 changes nothing visible; it only keeps this child on screen for the
      // given duration instead of letting it vanish before the parent's exit animation ends.
      Animation anim = new AlphaAnimation(1.f, 1.f);
      int duration = 1000;
      // The duration is read from the animator resource nextAnim; if that resource is not found,
      // the 1000 ms fallback stays.
      try {
        duration = Math.round(AnimatorInflater.loadAnimator(getActivity(), nextAnim).getDuration());
      } catch (Resources.NotFoundException e) {
        e.printStackTrace();
      }
      anim.setDuration(duration);
      Debug.log("isChild removing: " + duration);
      return anim;
    }else{
      Debug.log("normal animation");
      return super.onCreateAnimation(transit, enter, nextAnim);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    isFragmentAlive = true;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (isUpdateOnResume) updateCustomActionBar();
  }

  //update actionbar
  public void updateCustomActionBar() {
    ((MainActivity) getActivity()).setCustomActionBar(mActionBarTitle, mActionBarIconLeft, mActionBarIconRight, mActionBarListenerLeft, mActionBarListenerRight);
  }

  //set views font size update after create
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // The view has to exist before the activity's font-size manager can resize its widgets, which
    // is why this runs after super.
    super.onViewCreated(view, savedInstanceState);
    ((MainActivity) getActivity()).mFontSizeManager.updateWidgetFontSize();
  }

  protected void setFragmentName(String name){
    this.fragmentName = name;
  }

  //loading......
  public void showLoadingBar() {
    ((MainActivity) getActivity()).mLoadingBar.setVisibility(View.VISIBLE);
  }

  public void closeLoadingBar() {
    ((MainActivity) getActivity()).mLoadingBar.setVisibility(View.GONE);
  }

  /**
   * Only stores the values; they reach the screen on the next onResume or updateCustomActionBar,
   * so subclasses can call this in onCreate or onAttach, before the view is shown.
   */
  public void setCustomActionBar(String actionTitle,
                                 BaseActivity.CUSTOM_ACTION_BAR_ICON actionLeft,
                                 BaseActivity.CUSTOM_ACTION_BAR_ICON actionRight,
                                 View.OnClickListener listenerLeft,
                                 View.OnClickListener listenerRight) {
    mActionBarTitle = actionTitle;
    mActionBarIconLeft = actionLeft;
    mActionBarIconRight = actionRight;
    mActionBarListenerLeft = listenerLeft;
    mActionBarListenerRight = listenerRight;
  }

  /**
   * Unlike setCustomActionBar, this and setCustomActoinRight apply at once, so they must only be
   * called while attached to MainActivity.
   */
  public void setCustomActoinTitle(String actionTitle) {
    mActionBarTitle = actionTitle;
    updateCustomActionBar();
  }

  public void setCustomActoinRight(BaseActivity.CUSTOM_ACTION_BAR_ICON actionRight, View.OnClickListener listenerRight) {
    mActionBarIconRight = actionRight;
    mActionBarListenerRight = listenerRight;
    updateCustomActionBar();
  }

  /*START  procss volley*/
  private void setBaseGetData(String apiName, String apiAppend, GetDataInterface baseGetDataInterface) {
    mBaseApiName = apiName;
    mBaseApiAppend = apiAppend;
    mGetDataInterface = baseGetDataInterface;
  }

  public void BaseGetData(String apiName, String apiAppend, GetDataInterface baseGetDataInterface) {
    setBaseGetData(apiName, apiAppend, baseGetDataInterface);
    BaseGetData();
  }

  /**
   * All three stored fields must be non-null, or nothing happens; the no-argument form therefore
   * only works after the three-argument form has run once. An empty append is accepted, as
   * FeeFragment passes "".
   */
  public void BaseGetData() {

    if (null != mBaseApiName && null != mBaseApiAppend && null != mGetDataInterface) {

      //start request
      showLoadingBar();
      // onBefore runs after the loading bar appears and before the request is queued.
      mGetDataInterface.onBefore();

      // The request goes on the application-wide queue; onDetach cancels pending requests by
      // MyApplication.TAG.
      MyApplication app = (MyApplication) (getActivity().getApplication());
      app.addToRequestQueue(DataCenter.getInstance().getApiData(

        //StringResponse
        new Response.Listener<String>() {
          @Override
          public void onResponse(String stringResponse) {
            Debug.log("success return");
            mGetDataInterface.onResonse(stringResponse);
            closeLoadingBar();
          }
        },

        // Error Response
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            Debug.log("error: " + error.getMessage());

            // Subclasses usually call BaseGetData() again from onErrorResponse, giving one retry
            // per tap on the dialog button.
            onNetworkErrorHandler(new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                if (isFragmentAlive)
                  mGetDataInterface.onErrorResponse();
              }
            });

            // The loading bar is hidden as soon as the dialog is shown, not when the user taps it.
            closeLoadingBar();
          }
        },
        mBaseApiName, mBaseApiAppend
      ));
    } //end of if ....
  }//end of BaseGetData -> withoutParamater

  @Override
  public void onDetach() {
    // Pending requests are cancelled while getActivity() is still available, before
    // super.onDetach, so no response callbacks arrive afterwards.
    MyApplication app = (MyApplication) (getActivity().getApplication());
    app.cancelPendingRequests(MyApplication.TAG); // cancel all pending requests
    closeLoadingBar();
    isFragmentAlive = false;
    super.onDetach();
  }

  public void setIsUpdateOnResume(boolean isUpdateOnResume) {
    this.isUpdateOnResume = isUpdateOnResume;
  }

  public interface GetDataInterface {
    void onBefore();

    void onResonse(String stringResponse);

    void onErrorResponse();
  }

  /**
   * this is handler for json exception and also one dialog hanbdler it will check fail time
   */

  public interface JSONExceptionInterface {
    void onRetry();
  }

  /**
   * Retries a failed parse with backoff, then asks the user. While the counter is 0 to 4 it is
   * incremented and onRetry is posted 1 s later. When it is 5 (the sixth failure in a row), it
   * resets to 0 and a dialog is shown instead; its button triggers the retry.
   */
  public void onJSONExceptionHandler(final JSONExceptionInterface mJSONExceptionInterface) {

    Debug.log("onJSONExceptionHandler: " + onErrorResponseCounter);

        if (onErrorResponseCounter == 5) {
          Debug.log("onErrorResponseCounter == 5");
          onErrorResponseCounter = 0;

          DialogHelper.showOnErrorResponseDialog(getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              if (isFragmentAlive)
                mJSONExceptionInterface.onRetry();
            }
          });

        } else {
          onErrorResponseCounter++;
        // Created lazily on first use and bound to the looper of the thread that first calls this
        // method.
        if(null == onJSONExceptionHandler) onJSONExceptionHandler = new Handler();
          onJSONExceptionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              if (isFragmentAlive)
                mJSONExceptionInterface.onRetry();
            }
          }, 1000);
        }
  }

  /**
   * Shows the dialog on every call; the counter is only logged.
   */
  public void onNetworkErrorHandler(final DialogInterface.OnClickListener mOnClickListener) {

    Debug.log("onNetworkErrorHandler: " + onNetworkErrorCounter);

        DialogHelper.showNetworkErrorDialog(getActivity(), mOnClickListener);
  }

}
