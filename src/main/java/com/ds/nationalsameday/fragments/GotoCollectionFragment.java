/*
 * Shows the collection step for one order: the collection address, company name and order number,
 * a button that opens the address in a maps app, and an Arrived button. newInstance stores the
 * order, onCreate reads it back, and initView and the click handlers read from it. Arrived first
 * records the order as in progress and arrived at collection, both by sending an UpdateStatusVO to
 * DashboardActivity and by writing to DatabaseModel. Only after that does it open
 * CollectGoodFragment for the same order.
 */
package com.ds.nationalsameday.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.enums.DeliveryStatus;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.preferences.MySharedpreference;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.DeliveryOrderVO;
import com.ds.nationalsameday.vo.UpdateStatusVO;

/**
 * <h1>GotoCollectionFragment</h1>
 * <p>
 * This class is informing driver for navigating to collection from current place
 */

public class GotoCollectionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Keys read in onCreate; newInstance stores only "item", so mParam1 and mParam2 are null when
     * the fragment is built through it.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private Button collectionButton, mapLinkButton;
    private OnFragmentInteractionListener mListener;
    private MySharedpreference mySharedpreference;

    private DeliveryOrderVO deliveryOrderItem;
    private TextView collectionAddress, companyName, orderInfo;
    private String deviceId;

    public GotoCollectionFragment() {
        // Required empty public constructor
    }

    /**
     * The order is stored under "item" and read back in onCreate; it must not be null, since
     * initView reads its fields without a check.
     */
    public static GotoCollectionFragment newInstance(DeliveryOrderVO deliveryOrder) {
        GotoCollectionFragment fragment = new GotoCollectionFragment();
        Bundle args = new Bundle();
        args.putParcelable("item", deliveryOrder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks this screen to portrait before any view is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mySharedpreference = new MySharedpreference(getActivity());
        deviceId =  Utils.getDeviceIdNew(getActivity());
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            deliveryOrderItem = getArguments().getParcelable("item");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.go_to_collection_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }

    /**
     * <h1>init view</h1>
     * <p>
     * This method is initializing view
     * also attaching click event on it
     */

    private void initView(View view) {
        // Arrived and the map button both go to onClick; the texts come from the order given to
        // newInstance.
        collectionButton = (Button) view.findViewById(R.id.arrivedAtButton);
        collectionButton.setOnClickListener(this);
        collectionAddress = (TextView) view.findViewById(R.id.collectionAddress);
        collectionAddress.setText(deliveryOrderItem.getCollection());

        companyName = (TextView) view.findViewById(R.id.companyName);
        companyName.setText(deliveryOrderItem.getCompanyName());

        mapLinkButton = (Button) view.findViewById(R.id.gotoMapCollection);
        mapLinkButton.setOnClickListener(this);
        orderInfo = (TextView) view.findViewById(R.id.orderInfo);
        // Concatenating with "Order #" also turns the int id into text for setText.
        orderInfo.setText("Order #"+deliveryOrderItem.getOrderID());
    }

    /**
     * <h1>go to Map</h1>
     * <p>
     * This method is opening the given address
     * in Google Maps
     */
    private void goToMap(String address) {
        // The address goes into the q parameter URL encoded, and a null
        // address becomes the text "null".
        String mapUrl = "http://maps.google.co.in/maps?q=" + Uri.encode(address);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl));
        getActivity().startActivity(intent);
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onClick(View v) {
        // Status is recorded before the next screen is added, so the order is already in progress
        // and marked arrived when CollectGoodFragment opens.
        if (v == collectionButton) {
            updateStatusFromHere();
            ((DashboardActivity) getActivity()).addFragment(CollectGoodFragment.newInstance(deliveryOrderItem), "COLLECT GOODS", false);

        } else if (v == mapLinkButton) {
            // startActivity throws ActivityNotFoundException when no app can view the URL; the
            // catch prints it and the screen stays as it is.
            try {
                goToMap(deliveryOrderItem.getCollection());

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * <h1>Update Status From here</h1>
     * <p>
     * This method is marking the order as in progress
     * and arrived at collection
     */
    private void updateStatusFromHere() {
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        // The VO carries the device id, the order id and IN_PROGRESS status; pod name and
        // signature are empty at this stage, 1 marks arrival at collection, and the time is the
        // current epoch milliseconds as decimal text.
        UpdateStatusVO updateStatusVO = new UpdateStatusVO();
        updateStatusVO.setDeviceId(deviceId);
        updateStatusVO.setOrderID(deliveryOrderItem.getOrderID());
        updateStatusVO.setStatusID(DeliveryStatus.IN_PROGRESS.getStatus());
        updateStatusVO.setPodName("");
        updateStatusVO.setSignature("");
        updateStatusVO.setArrivedAtCollection(1);
        updateStatusVO.setUpdateTime(String.valueOf(System.currentTimeMillis()));
        ((DashboardActivity) getActivity()).updateDeliveryStatusOnDB(updateStatusVO);
        // The local order row is updated separately, after the activity has been handed the VO.
        updateStatusOrder(deliveryOrderItem.getOrderID(), DeliveryStatus.IN_PROGRESS.getStatus());
    }

    /**
     * <h1>updateStatus</h1>
     * <p>
     * This method is for updating delivery status
     * against specified order id
     */

    private void updateStatusOrder(int orderId, int statusId) {
        // Sets the order's status and then its arrived-at-collection flag in two separate database
        // calls on the same DatabaseModel.
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        databaseModel.updateOrderStatus(orderId, statusId);
        databaseModel.updateArriveAtCollection(orderId);

    }

    @Override
    public String getTagText() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Callback for interactions in this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
