/*
 * Presents the trip menu as a set of tiles and sends each tap to a screen. rootView is inflated in
 * onCreateView, and the tiles are found and wired to this fragment in onActivityCreated, so
 * onClick and onHiddenChanged rely on both having run. Most tiles look up AppDataStore.appMenus by
 * a module id taken from string resources and treat a missing entry or an href of "0" as not yet
 * available. Some send a logged-out user, detected by an empty encoded phone, to LoginActivity
 * first. The location tiles build web page URLs from the position NavigationActivity stored in
 * AppDataStore.
 */
package com.mobile.traffic.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.AppMenuBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.ui.bus.H5NoTitleActivity;
import com.mobile.traffic.ui.buy.tickets.BuyTicketActivity;
import com.mobile.traffic.ui.center.Html5Activity;
import com.mobile.traffic.ui.center.Html5TravelActivity;
import com.mobile.traffic.ui.center.LoginActivity;
import com.mobile.traffic.ui.custom.CustomPublicActivity;
import com.mobile.traffic.ui.rent.car.TaxiActivity;
import com.mobile.traffic.ui.step.StepNewMainActivity;
import com.mobile.traffic.utils.AppUtils;
import com.mobile.traffic.utils.ToastUtils;

public class TripFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "TripFragment";
    /**
     * Set in onCreateView and read by initViews, so initViews must run after inflation.
     */
    private View rootView;

    private LinearLayout publicTransportQueryLayout;
    private LinearLayout taxiLayout;
    private LinearLayout carLayout;
    private LinearLayout customMadeLayout;
    private LinearLayout travelLayout;
    private LinearLayout trainLayout;
    private LinearLayout personLayout;
    /**
     * Kept as a field because onHiddenChanged relabels the text view inside it.
     */
    private LinearLayout travelLineLayout;
    private LinearLayout repairLayout;
    private LinearLayout drivingLayout;
    private LinearLayout interestLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trip, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the activity exists, after onCreateView has set rootView.
        initViews();
    }

    /**
     * Each lookup casts to LinearLayout, so the layout must use that type for these ids; every
     * tile gets this fragment as its click listener, and onClick tells them apart by id.
     */
    private void initViews() {
        publicTransportQueryLayout = (LinearLayout)rootView.findViewById(R.id.public_transpor_query);
        publicTransportQueryLayout.setOnClickListener(this);

        taxiLayout = (LinearLayout)rootView.findViewById(R.id.taxi);
        taxiLayout.setOnClickListener(this);

        customMadeLayout = (LinearLayout)rootView.findViewById(R.id.custom_made);
        customMadeLayout.setOnClickListener(this);

        travelLayout = (LinearLayout)rootView.findViewById(R.id.travel);
        travelLayout.setOnClickListener(this);

        carLayout = (LinearLayout)rootView.findViewById(R.id.layout_car);
        carLayout.setOnClickListener(this);

        trainLayout = (LinearLayout)rootView.findViewById(R.id.layout_train);
        trainLayout.setOnClickListener(this);

        personLayout = (LinearLayout)rootView.findViewById(R.id.layout_person);
        personLayout.setOnClickListener(this);

        travelLineLayout = (LinearLayout)rootView.findViewById(R.id.layout_travel_line);
        travelLineLayout.setOnClickListener(this);

        interestLayout = (LinearLayout)rootView.findViewById(R.id.layout_interest);
        interestLayout.setOnClickListener(this);

        repairLayout = (LinearLayout)rootView.findViewById(R.id.layout_repair);
        repairLayout.setOnClickListener(this);

        drivingLayout = (LinearLayout)rootView.findViewById(R.id.layout_driving);
        drivingLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Dispatches on the clicked view's id; an id not listed here does nothing.
        switch (view.getId()) {
            case R.id.taxi:
                startActivity(new Intent(getActivity(), TaxiActivity.class));
                break;
            case R.id.custom_made:
                // A missing entry or an href of "0" means the tile is disabled; otherwise the href
                // is not used, since CustomPublicActivity is opened without extras.
                AppMenuBean menu = AppUtils.findMenuByModuleId(AppDataStore.appMenus,
                        getResources().getString(R.string.customer_bus_id));
                if (menu == null || menu.getHref().equals("0")) {
                    ToastUtils.showToast(getActivity(), "此功能暂未开通，敬请期待！", Toast.LENGTH_SHORT);
                    return;
                }
                intent = new Intent(getActivity(), CustomPublicActivity.class);
                startActivity(intent);
                break;
            case R.id.travel:
                // Login is checked first here, so a logged-out user goes to LoginActivity even
                // when the tour bus menu is disabled, the reverse of the public transport tile.
                if(TextUtils.isEmpty(AppDataStore.getEncodedPhone(getActivity()))){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                String menuTravel = getResources().getString(R.string.tour_bus_id);
                AppMenuBean travelItem = AppUtils.findMenuByModuleId(AppDataStore.appMenus, menuTravel);
                if (travelItem != null && !travelItem.getHref().equals("0")) {
                    intent = new Intent(getActivity(), Html5TravelActivity.class);
                    intent.putExtra("title", travelItem.getModuleName());
                    intent.putExtra("right", "我的定制");
                    // The encoded id is concatenated straight onto the href with no separator, so
                    // the href must already end where the id belongs, for instance with a
                    // parameter name and '='.
                    intent.putExtra("url", travelItem.getHref() + AppDataStore.getEncodedId(getActivity()));
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(getActivity(), "此功能暂未开通，敬请期待！", Toast.LENGTH_SHORT);
                }

                break;
            case R.id.layout_travel_line:
                AppMenuBean menuAppLine = AppUtils.findMenuByModuleId(AppDataStore.appMenus,
                        getResources().getString(R.string.tour_id));
                // The href is opened as an external URI with ACTION_VIEW, so whichever installed
                // app handles it takes over.
                if (menuAppLine != null && !"0".equals(menuAppLine.getHref())) {
                    intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(menuAppLine.getHref()));
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(getActivity(), "暂未开通,敬请期待！", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.layout_train:
                AppMenuBean menuTrain = AppUtils.findMenuByModuleId(AppDataStore.appMenus,
                        getResources().getString(R.string.train_id));
                // A missing menu, or its href "0", stops this tile. Any other href is passed to
                // ACTION_VIEW as it is.
                if(menuTrain == null || "0".equals(menuTrain.getHref())){
                    ToastUtils.showToast(getActivity(), "暂未开通！", Toast.LENGTH_SHORT);
                    return;
                }
                Intent trainIntent = new Intent();
                trainIntent.setAction("android.intent.action.VIEW");
                trainIntent.setData(Uri.parse(menuTrain.getHref()));
                startActivity(trainIntent);
                break;
            case R.id.layout_driving:
                // AppDataStore's longitude and latitude are the values NavigationActivity stores on
                // its first fix.
                String longitudeDriving = AppDataStore.longitude;
                String latitudeDriving = AppDataStore.latitude;
                intent = new Intent(getActivity(), Html5Activity.class);
                intent.putExtra("title", "驾校查询");
                // With no stored fix, both coordinates are empty and the query reads
                // "longitude=&latitude="; with "121.47" and "31.23" it ends
                // "longitude=121.47&latitude=31.23".
                String drivingUrl = "https://www.trip-service.example/html5/driving.html?longitude="+longitudeDriving+"&latitude="+latitudeDriving;
                // replaceAll takes a regular expression, but a single space matches itself
                // literally, so every space in the URL is removed.
                drivingUrl = drivingUrl.replaceAll(" ", "");
                intent.putExtra("url", drivingUrl);
                startActivity(intent);
                break;
            case R.id.layout_interest:
                String longitudeInterest = AppDataStore.longitude;
                String latitudeInterest = AppDataStore.latitude;
                // Built the same way as the driving URL; only the page and the title differ.
                String interestUrl = "https://www.trip-service.example/html5/interest.html?longitude="+longitudeInterest+"&latitude="+latitudeInterest;
                interestUrl = interestUrl.replaceAll(" ", "");
                intent = new Intent(getActivity(), Html5Activity.class);
                intent.putExtra("title", "兴趣点查询");
                intent.putExtra("url", interestUrl);
                startActivity(intent);
                break;
            case R.id.layout_car:
                intent = new Intent(getActivity(), BuyTicketActivity.class);
                // The shared flag is set before startActivity, so it is already true when
                // BuyTicketActivity is created.
                AppDataStore.clearTicketEnd = true;
                startActivity(intent);
                break;
            case R.id.public_transpor_query:
                AppMenuBean menuBus = AppUtils.findMenuByModuleId(AppDataStore.appMenus,
                        getResources().getString(R.string.bus_id));
                // The menu check comes before the login check, so a missing menu, or its href "0",
                // shows the toast even when the user is logged out.
                if(menuBus == null || "0".equals(menuBus.getHref())){
                    ToastUtils.showToast(getActivity(), "暂未开通！", Toast.LENGTH_SHORT);
                    return;
                }
                if(TextUtils.isEmpty(AppDataStore.getEncodedPhone(getActivity()))){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                // The query is appended after a '?', so the menu href is expected to carry no
                // query of its own; unlike the other location URLs, spaces are not stripped here.
                String url = menuBus.getHref();
                String longitude = AppDataStore.longitude;
                String latitude = AppDataStore.latitude;
                // The encoded phone that gated login above is also sent as the phone parameter.
                String phone = AppDataStore.getEncodedPhone(getActivity());
                String busUrl  = url + "?longitude="+longitude+
                        "&latitude="+latitude+"&phone="+phone;

                intent = new Intent(getActivity(), H5NoTitleActivity.class);
                intent.putExtra("title", menuBus.getModuleName());
                intent.putExtra("url", busUrl);
                startActivity(intent);
                break;
            case R.id.layout_person:
                // Only login is checked; this tile needs no menu entry.
                if(TextUtils.isEmpty(AppDataStore.getEncodedPhone(getActivity()))){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                intent = new Intent(getActivity(), StepNewMainActivity.class);
                intent.putExtra("title", "步行秘书");
                startActivity(intent);
                break;
            case R.id.layout_repair:
                // Same URL pattern as the driving and interest tiles, pointing at the garage page.
                String longitudeRepair = AppDataStore.longitude;
                String latitudeRepair = AppDataStore.latitude;
                String repairUrl = "https://www.trip-service.example/html5/garage.html?longitude="+longitudeRepair+"&latitude="+latitudeRepair;
                repairUrl = repairUrl.replaceAll(" ", "");
                intent = new Intent(getActivity(), Html5Activity.class);
                intent.putExtra("title", "修理厂查询");
                intent.putExtra("url", repairUrl);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown, the travel line label is matched to the current appMenus
        // entry; a missing entry leaves the label as it was.
        if (hidden == false) {
            AppMenuBean menuAppLine = AppUtils.findMenuByModuleId(AppDataStore.appMenus,
                    getResources().getString(R.string.tour_id));
            Log.i(TAG, "travel_item=" + menuAppLine);
            if (menuAppLine != null) {
                TextView tv = (TextView) travelLineLayout.findViewById(R.id.layout_travel_line_text);
                Log.i(TAG, "tv=" + tv.getText());
                // setText is called only when the text differs from the module name.
                if (!tv.getText().equals(menuAppLine.getModuleName())) {
                    tv.setText(menuAppLine.getModuleName());
                }
            }
        }
        // Logged on both hide and show.
        Log.i(TAG, "hidden=" + hidden);
    }
}
