/*
 * Shows the detail list for one fee category id. newInstance packs the id, title and content into
 * arguments; onCreate reads them and sets a back/share action bar. onCreateView uses the fee
 * details that DataFilter already holds for that id, or else requests fee/service.aspx?type= with
 * the id appended. It then parses the JSON array into maps keyed by keyName, stores them in
 * DataFilter under the id and builds a FeeDetailsAdapter for that id.
 */
package hk.org.ha.hatouch.uat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import hk.org.ha.hatouch.uat.BaseActivity;
import hk.org.ha.hatouch.uat.MainActivity;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.adapter.FeeDetailsAdapter;
import hk.org.ha.hatouch.uat.filter.DataFilter;
import hk.org.ha.hatouch.uat.utility.AppFlowController;
import hk.org.ha.hatouch.uat.utility.MyFunctions;

import org.json.JSONArray;
import org.json.JSONException;

public class FeeDetailsFragment extends BaseFragment {
  private static final String ARG_TITLE = "title";
  private static final String ARG_CONTENT = "page_id";
  private static final String ARG_ID = "id";

  private ListView listView;
  private FeeDetailsAdapter adapter;
  private String mTitle;
  private String mContent;
  private int mId;


  public static FeeDetailsFragment newInstance(int id, String title, String content) {
    FeeDetailsFragment f = new FeeDetailsFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_ID, id);
    args.putString(ARG_TITLE, title);
    args.putString(ARG_CONTENT, content);
    f.setArguments(args);
    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments, mId stays 0 and the title and content stay null.
    if (getArguments() != null) {
      mId = getArguments().getInt(ARG_ID);
      mTitle = getArguments().getString(ARG_TITLE);
      mContent = getArguments().getString(ARG_CONTENT);
    }

    setCustomActionBar(mTitle,
      BaseActivity.CUSTOM_ACTION_BAR_ICON.BACK,
      BaseActivity.CUSTOM_ACTION_BAR_ICON.SHARE,

            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // The share text is the fee label, a blank line, this screen's title, then the
                // link string resource.
                AppFlowController.getInstance().backTransaction();
              }
            },

            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                ((MainActivity) getActivity()).shareApp(getString(R.string.fee),
                        getString(R.string.fee) + "\n\n" + mTitle + "\n" + getString(R.string.hard_code_link_fee), false);
              }
            }
    );

  }

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_ccc, null);
    listView = (ListView) rootView.findViewById(R.id.ccc_listview);

    // When DataFilter already holds entries for this id, no request is sent and the list is shown
    // at once.
    if(DataFilter.getInstance().getFeeDetails(mId).size() == 0){

      // mId+"" turns the id into the append string, e.g. id 3 becomes "3".
      BaseGetData("fee/service.aspx?type=", mId+"", new GetDataInterface() {
        @Override
        public void onBefore() {

        }

        @Override
        public void onResonse(String stringResponse) {

          try {

            JSONArray json = new JSONArray(stringResponse);

            String keyName[] = new String[]{
              "id", "type", "title_en", "title_zh", "desc_en", "desc_zh", "note_id",
              "note_id_right", "fee_data"
            };

            DataFilter.getInstance().setFeeDetails(MyFunctions.getJsonMap(keyName, json), mId);

            showData();

          } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure goes through the base retry logic, which resends the stored request
            // for the same id.
            onJSONExceptionHandler(new JSONExceptionInterface() {
              @Override
              public void onRetry() {
                BaseGetData();
              }
            });
          }
        }

        @Override
        public void onErrorResponse() {
          // A tap on the network-error dialog resends the same request.
          BaseGetData();
        }
      });
    }else{
      showData();
    }
    return rootView;
  }

  /**
   * Needs listView, so it must only run after onCreateView has inflated the layout.
   */
  private void showData(){
    adapter = new FeeDetailsAdapter(getActivity(), mId);
    listView.setAdapter(adapter);
  }


}
