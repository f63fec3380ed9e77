/*
 * Shows the delivery step of an order on the old-order layout: delivery address, company, job
 * reference, order number, item count and weight. Below these it shows either a single-drop panel
 * or a list of extra drops, read from the local database by order ID and shown through
 * MultiDropListAdapter_old_order. The driver can open the address in a maps app, go back, or mark
 * arrival. Arrival records an AT_DELIVERY status through DashboardActivity and in the local
 * database. It then opens GoodsDeliveredFragment_old_order only when no drops are pending;
 * otherwise a dialog holds the driver on this screen. View binding runs inside a try block, so any
 * failure there is only printed.
 */
package com.ds.nationalsameday.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.adapters.MultiDropListAdapter_old_order;
import com.ds.nationalsameday.enums.DeliveryStatus;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.preferences.MySharedpreference;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.DeliveryOrderVO;
import com.ds.nationalsameday.vo.MultiDropVO;
import com.ds.nationalsameday.vo.UpdateStatusVO;

import java.util.ArrayList;

public class GotoDelivery_old_orderFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private MySharedpreference mySharedpreference;
    private DeliveryOrderVO deliveryOrderItem;
    private OnFragmentInteractionListener mListener;
    private TextView deliveryAddress;
    private TextView companyName;
    private Button arrivedAtDeliveryButton, button_on_route_to_delivery, button_back_delivery_order;
    private String deviceId;
    private TextView orderInfo;
    private ImageView mapLinkButton;
    private ArrayList<MultiDropVO> multiDropDataListTemp;
    private MultiDropListAdapter_old_order multiPropDBAdapter;
    private LinearLayout root;
    private ListView multiDropList;
    private LinearLayout itemLayout;
    private TextView items, weight, jobRef;
    private TextView listLbl;

    /**
     * Stores the order under "item", the key onCreate reads, together with the order's drop list.
     */
    public static GotoDelivery_old_orderFragment newInstance(DeliveryOrderVO item) {
        GotoDelivery_old_orderFragment fragment = new GotoDelivery_old_orderFragment();
        Bundle args = new Bundle();
        args.putParcelable("item", item);
        args.putParcelableArrayList("multiDropList", item.getDropList());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks to portrait and makes the activity's support action bar visible for this screen.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((DashboardActivity) getActivity()).getSupportActionBar().show();
        mySharedpreference = new MySharedpreference(getActivity());
        deviceId = Utils.getDeviceIdNew(getActivity());
        // Without arguments deliveryOrderItem stays null and the lookup below fails on getOrderID;
        // newInstance always supplies them.
        if (getArguments() != null) {
            deliveryOrderItem = getArguments().getParcelable("item");
        }
        // Drops are read from the local database by order ID. A null result picks the single-drop
        // panel and lets the arrived button go straight to delivery.
        multiDropDataListTemp = new DatabaseModel(getActivity()).getGroupDeliveryAddress(deliveryOrderItem.getOrderID());
        // The adapter gets its rows later, in initView, and only when the lookup returned a list.
        multiPropDBAdapter = new MultiDropListAdapter_old_order(getActivity(), deliveryOrderItem, deviceId);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.go_to_delivery_layout_old_orders, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private TextView text_view_delivery_ref_text;

    private void initView(View view) {
        // Any exception while binding, such as a missing view or a button background that is not a
        // GradientDrawable, is printed. Every step after the failing line is skipped, so later
        // fields such as jobRef and orderInfo stay unbound or empty.
        try {
            root = view.findViewById(R.id.root_old_delivery);

            mapLinkButton = view.findViewById(R.id.button_map_show_delivery);
            button_on_route_to_delivery = view.findViewById(R.id.button_on_route_to_delivery);
            // The on-route button is hidden and gets no listener, leaving arrived, back and map as
            // the active controls.
            button_on_route_to_delivery.setVisibility(View.GONE);
            arrivedAtDeliveryButton = view.findViewById(R.id.button_arrived_delivery);
            arrivedAtDeliveryButton.setVisibility(View.VISIBLE);
            button_back_delivery_order = view.findViewById(R.id.button_back_delivery_order);


            // The three controls share onClick, which tells them apart by identity; the map
            // control is an ImageView, not a Button.
            mapLinkButton.setOnClickListener(this);
            arrivedAtDeliveryButton.setOnClickListener(this);
            button_back_delivery_order.setOnClickListener(this);

            ((GradientDrawable) arrivedAtDeliveryButton.getBackground()).setColor(getResources().getColor(R.color.blue_text_lbl));
            ((GradientDrawable) button_back_delivery_order.getBackground()).setColor(getResources().getColor(R.color.blue_text_lbl));

            deliveryAddress = view.findViewById(R.id.delivery_Name_order_tv);
            // Concatenating with "" makes a null delivery address or company name show as the text
            // "null" rather than an empty field.
            deliveryAddress.setText("" + deliveryOrderItem.getDelivery());

            companyName = view.findViewById(R.id.delivery_Contact_order_tv);
            companyName.setText("" + deliveryOrderItem.getCompanyName());

            multiDropList = view.findViewById(R.id.dropList);
            itemLayout = view.findViewById(R.id.itemLayout_old);
            items = view.findViewById(R.id.items_old);
            weight = view.findViewById(R.id.weight_old);
            // Html.fromHtml renders the bold label, so 3 items show "items: 3" with "items:" in
            // bold.
            String itemStr = "<b>items:</b> " + deliveryOrderItem.getItems();
            String weightStr = "<b>Weight:</b> " + deliveryOrderItem.getWeight();
            items.setText(Html.fromHtml(itemStr));
            weight.setText(Html.fromHtml(weightStr));

            // An item count of 0 hides the items row; any other count shows it.
            if (deliveryOrderItem.getItems() == 0) {
                itemLayout.setVisibility(View.GONE);
            } else {
                itemLayout.setVisibility(View.VISIBLE);
            }
            // Null hides the list and shows the root panel. Any non-null list, even an empty one,
            // shows the list and fills the adapter.
            if (multiDropDataListTemp == null) {
                root.setVisibility(View.VISIBLE);
                multiDropList.setVisibility(View.GONE);
            } else {
                root.setVisibility(View.GONE);
                multiDropList.setVisibility(View.VISIBLE);
                multiPropDBAdapter.setData(multiDropDataListTemp);
                multiDropList.setAdapter(multiPropDBAdapter);
            }


            jobRef = view.findViewById(R.id.delivery_ref_order_tv);
            jobRef.setText("" + deliveryOrderItem.getJobReference());

            orderInfo = view.findViewById(R.id.text_view_delivery_ref_text);
            // The order ID is turned into a String first, because setText with a bare int would be
            // looked up as a string resource ID.
            orderInfo.setText("" + deliveryOrderItem.getOrderID());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void goToMap(String address) {
        String uri = "http://maps.google.co.in/maps?q=" + Uri.encode(address);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        getActivity().startActivity(intent);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        if (view == arrivedAtDeliveryButton) {
            // Status is written before the drops are checked, so AT_DELIVERY is recorded even when
            // the dialog keeps the driver here.
            updateStatusFromHere();
            // For example, two pending drops show the dialog; a null or empty list adds
            // GoodsDeliveredFragment_old_order tagged "DELIVER GOODS".
            if (multiDropDataListTemp != null && multiDropDataListTemp.size() > 0) {
                Utils.showSuccessDialog1(getActivity(), "Please complete below multi order drops first to complete delivery.");
            } else {
                ((DashboardActivity) getActivity()).addFragment(GoodsDeliveredFragment_old_order.newInstance(deliveryOrderItem), "DELIVER GOODS", false);
            }
        } else if (view == mapLinkButton) {
            // Opens the delivery address through the same encoded map query used for collection.
            goToMap(deliveryOrderItem.getDelivery());
        } else if (view == button_back_delivery_order) {
            // Delegates to the activity's back handling rather than popping a fragment directly.
            getActivity().onBackPressed();
        }
    }

    /**
     * Builds an AT_DELIVERY record with device ID, order ID, empty POD name and signature, and the
     * current epoch-millisecond time as a decimal string; no arrival flag is set.
     */
    private void updateStatusFromHere() {
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        UpdateStatusVO updateStatusVO = new UpdateStatusVO();
        updateStatusVO.setDeviceId(deviceId);
        updateStatusVO.setOrderID(deliveryOrderItem.getOrderID());
        updateStatusVO.setStatusID(DeliveryStatus.AT_DELIVERY.getStatus());
        updateStatusVO.setPodName("");
        updateStatusVO.setSignature("");
        updateStatusVO.setUpdateTime("" + System.currentTimeMillis());
        ((DashboardActivity) getActivity()).updateDeliveryStatusOnDB(updateStatusVO);
        // The record goes to DashboardActivity first, then the same status is mirrored in the
        // local order table.
        updateStatusOrder(deliveryOrderItem.getOrderID(), DeliveryStatus.AT_DELIVERY.getStatus());
    }

    /**
     * Only the order's status is changed in the local table.
     */
    private void updateStatusOrder(int orderId, int statusId) {
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        databaseModel.updateOrderStatus(orderId, statusId);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public String getTagText() {
        // No tag text is supplied for this screen.
        return null;
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false, so this fragment adds no back-press handling of its own.
        return false;
    }
}
