/*
 * Shows one location on a Google MapView, with a marker carrying the title and the address, at
 * zoom 16. The coordinates and texts arrive as argument strings and are parsed in onCreate. The
 * MapView lifecycle is driven by hand: created and resumed in onViewCreated, paused and destroyed
 * in onDestroyView. A routing button opens Google Maps navigation, falling back to a web map
 * query, but the button is hidden.
 */
package hk.org.ha.hatouch.uat.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import hk.org.ha.hatouch.uat.BaseActivity;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.utility.AppFlowController;

public class MapFragment extends BaseFragment {

    private MapView mMapView;
    private GoogleMap mGoogleMap;
    private Button routingButton;
    /**
     * Stay 0.0 when the argument strings are null or empty, so the marker and camera then sit at
     * latitude 0, longitude 0.
     */
    private double mLatitude, mLongitude;
    /**
     * The raw argument strings; the routing button reuses latitude and longitude as text.
     */
    private String latitude, longitude, address, title;

    /**
     * Stores the strings under the keys that onCreate reads back.
     */
    public static MapFragment newInstance(String latitude, String longitude, String title, String address) {

        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        args.putString("lat", latitude);
        args.putString("long", longitude);
        args.putString("title", title);
        args.putString("address", address);
        fragment.setArguments(args);
        return fragment;
    }

    public MapFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            latitude = getArguments().getString("lat");
            longitude = getArguments().getString("long");

            // Text that is not a number makes parseDouble throw NumberFormatException from
            // onCreate.
            if (latitude != null && !latitude.equals("")) {
                mLatitude = Double.parseDouble(latitude);
            }
            if (longitude != null && !longitude.equals("")) {
                mLongitude = Double.parseDouble(longitude);
            }

            title = getArguments().getString("title");
            address = getArguments().getString("address");
        }
        // With no arguments, title is still null here.
        setCustomActionBar(title, BaseActivity.CUSTOM_ACTION_BAR_ICON.BACK, null ,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppFlowController.getInstance().backTransaction();
            }
        }, null);
    }

    /**
     * Inflates with a null parent, so any layout_ attributes on the layout's root are not applied.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_maps, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMapView = (MapView) view.findViewById(R.id.mapView);
        routingButton = (Button) view.findViewById(R.id.map_routing_button);
        // The click handler below is wired up even though the button starts hidden.
        routingButton.setVisibility(View.GONE);
        routingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create a Uri from an intent string. Use the result to create an Intent.
                Uri gmmIntentUri;

                // With both coordinates, the query is "lat,lng,address"; for example "22.3",
                // "114.1" gives "google.navigation:q=22.3,114.1,<encoded address>&mode=d". Without
                // them, only the encoded address is sent.
                if (latitude != null && !latitude.equals("") && longitude != null && !longitude.equals("")) {
                    gmmIntentUri = Uri.parse("google.navigation:q=" + latitude + "," + longitude + "," + Uri.encode(address) + "&mode=d");
                } else {
                    gmmIntentUri = Uri.parse("google.navigation:q=" + Uri.encode(address) + "&mode=d");
                }

                // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Make the Intent explicit by setting the Google Maps package
                mapIntent.setPackage("com.google.android.apps.maps");

                // Attempt to start an activity that can handle the Intent
                try {
                    startActivity(mapIntent);
                } catch (ActivityNotFoundException e) {
                    // Runs when the Maps app is not installed; it opens a web map query built from
                    // the address only.
                    mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com?q=" + address));
                    startActivity(mapIntent);
                }
            }
        });

        // A MapView needs its lifecycle forwarded; onResume is called at once because this
        // fragment never forwards its own onResume.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        try {
            // Prepares the Maps API, including the BitmapDescriptorFactory used in the callback; a
            // failure is only logged.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs later, so mGoogleMap stays null until the map is ready, and onDestroyView checks
        // for that.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mGoogleMap = googleMap;
                mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

                mGoogleMap.setMyLocationEnabled(false);

                // For dropping a marker at a point on the Map
                LatLng location = new LatLng(mLatitude, mLongitude);
                // showInfoWindow opens the title and address bubble without waiting for a tap.
                mGoogleMap.addMarker(new MarkerOptions().position(location).title(title).snippet(address).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_pin))).showInfoWindow();

                // For zooming automatically to the location of the marker
                CameraPosition cameraPosition = new CameraPosition.Builder().target(location).zoom(16).build();
                // Jumps straight to the marker with no animation.
                mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when the view is destroyed before the map became ready.
        if (mGoogleMap != null)
            mGoogleMap.clear();
        // Ends the lifecycle begun in onViewCreated, so the map releases what it holds.
        mMapView.onPause();
        mMapView.onDestroy();
    }
}
