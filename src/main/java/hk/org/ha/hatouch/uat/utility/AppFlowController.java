/*
 * Singleton that drives screen navigation for the current activity. It holds the activity, the
 * frame container id and a level counter. That counter names each back-stack entry and fragment
 * tag "fragment_N". atActivity must run first: until it does, frameResource is 0 and the fragment
 * methods return early. nextFragment raises the level, and backTransaction pops back to the entry
 * one level lower. replaceFragment clears the stack and restarts at level 1, while
 * replaceSameLvlFragment adds an entry under the current level's name.
 */
package hk.org.ha.hatouch.uat.utility;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import hk.org.ha.hatouch.uat.BaseActivity;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.fragment.BaseFragment;

/*
 * Controller to manage the change-activity/ the next-fragment/ backing activity to
 * previous-fragment.
 *
 */
public class AppFlowController {

    private static AppFlowController instance;
    /**
     * Static, and set to the activity in atActivity. It is used for starting activities and
     * showing toasts.
     */
    private static Context context;
    private BaseFragment currentFragment;
    private BaseActivity currentActivity;
    /**
     * Number of the top entry added here; its tag and back-stack name are "fragment_" plus this
     * value.
     */
    private int fragmentLevel;
    public static final String TRANSACTION_SLIDE = "slide";
    public static final String TRANSACTION_SLIDE_BACK = "slide_back";
    private int frameResource;
    /**
     * Set for 2000 ms after a back press at the root level while the menu is open.
     */
    private boolean doubleBackToExitPressedOnce;

    public static AppFlowController getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new AppFlowController();
            return instance;
        }
    }


    public void atActivity(BaseActivity activity, int frameResource) {
        currentActivity = activity;
        context = activity;
        this.frameResource = frameResource;
    }

    // Start the target activity
    public void changeActivity(Class<?> targetClass) {
        Intent intent = new Intent(context, targetClass);
        context.startActivity(intent);
    }

    // back to previous fragment
    public void backTransaction() {
        FragmentManager fm = currentActivity.getSupportFragmentManager();
        MyFunctions.hideSoftKeyboard(currentActivity);

        // At the root entry, a first back press opens the menu. Once the menu is open, a second
        // press within 2000 ms ends the process.
        if (fm.getBackStackEntryCount() == 1) {
            if (!MyMenu.getInstance().isOpenedMenu()) {
                MyMenu.getInstance().openMenu();
            } else {
                if (doubleBackToExitPressedOnce){
                    System.exit(0);
                }else{
                    doubleBackToExitPressedOnce = true;
                    Toast.makeText(context, R.string.back_to_quit_app, Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce=false;
                        }
                    }, 2000);
                }
            }
            return;
        }

        // Pops every entry above the topmost one named for the lower level. From level 3,
        // fragment_3 is removed and fragment_2 becomes top. Entries added by
        // replaceSameLvlFragment share a name, so they are all removed together.
        fm.popBackStackImmediate("fragment_" + (fragmentLevel - 1), 0);
        fragmentLevel--;
    }

    // Open the next fragment
    public void nextFragment(Fragment next, String transactionName) {
        if (frameResource == 0) {
            return;
        }

        String backStateName = next.getClass().getName();
        FragmentManager fm = currentActivity.getSupportFragmentManager();

        // This matches only an entry named with this class name; entries added by this class are
        // named by level instead.
        boolean popped = fm.popBackStackImmediate(backStateName, 0);
        Debug.log("backStateName: "+backStateName+", "+popped+", "+fragmentLevel);

        if(!popped){
            int stackSize = fm.getBackStackEntryCount();
            Debug.log("stackSize: "+stackSize);
            if(stackSize > 0) {
                FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(stackSize - 1);
                Debug.log("entry.getName(): "+entry.getName());

                // If the top entry shows the same class, it is popped first so that screen is not
                // stacked twice. Entries are named by level, so the class is read from the
                // fragment that carries the entry's name as its tag.
                if(fm.findFragmentByTag(entry.getName()).getClass().getName().equals(backStateName)) {
                    fm.popBackStackImmediate();
                    fragmentLevel--;
                    Debug.log("nextFragment popBackStackImmediate");
                }
            }

            FragmentTransaction transaction = fm.beginTransaction();
            setFragmentAnimation(transaction, transactionName);

            // The level is raised before naming, so the tag and the back-stack name agree with
            // fragmentLevel.
            fragmentLevel++;

            transaction.replace(frameResource, next, "fragment_" + fragmentLevel);
            transaction.addToBackStack("fragment_" + fragmentLevel);
            transaction.commit();
        }

    }

    /**
     * Reuses the current level's name without changing fragmentLevel, so the next backTransaction
     * pops this entry along with the one it covered.
     */
    public void replaceSameLvlFragment(Fragment next, String transactionName) {
        if (frameResource == 0) {
            return;
        }
        FragmentManager fm = currentActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        setFragmentAnimation(transaction, transactionName);
        transaction.replace(frameResource, next, "fragment_" + fragmentLevel);
        transaction.addToBackStack("fragment_" + fragmentLevel);
        transaction.commit();
    }

    // Replace to clear previous stack and create a new first fragment
    public void replaceFragment(Fragment next) {
        replaceFragment(next, "no-animation");
    }

    public void replaceFragment(Fragment next, String transactionName) {
        if (frameResource == 0) {
            return;
        }
        fragmentLevel = 1;
        FragmentManager fm = currentActivity.getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE empties the whole back stack before fragment_1
        // is added.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FragmentTransaction transaction = fm.beginTransaction();
        setFragmentAnimation(transaction, transactionName);
        transaction.replace(frameResource, next, "fragment_" + fragmentLevel);
        transaction.addToBackStack("fragment_" + fragmentLevel);
        transaction.commit();
    }

    /**
     * Any other name, including "no-animation", leaves the transaction without custom animations
     * and only passes the name to Debug.log.
     */
    private FragmentTransaction setFragmentAnimation(FragmentTransaction transaction, String transactionName) {
        if (transactionName.equals(TRANSACTION_SLIDE)) {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        } else if (transactionName.equals(TRANSACTION_SLIDE_BACK)) {
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            Debug.log("Un-find animation: " + transactionName);
        }
        return transaction;
    }
}
