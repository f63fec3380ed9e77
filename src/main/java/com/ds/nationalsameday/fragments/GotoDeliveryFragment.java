/*
 * Shows the delivery step of an order: delivery address, company, order number, job reference,
 * item count and weight. Below these it shows either a single-drop panel or a list of extra drops,
 * read from the local database by order ID. The driver can open the delivery address in a maps app
 * or mark arrival, which records an AT_DELIVERY status through DashboardActivity and in the local
 * database. After recording, the screen moves to GoodsDeliveredFragment only when the drop lookup
 * returned null or an empty list. Otherwise a dialog asks the driver to finish the listed drops
 * first.
 */
package com.ds.nationalsameday.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.adapters.MultiDropListAdapter;
import com.ds.nationalsameday.enums.DeliveryStatus;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.preferences.MySharedpreference;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.DeliveryOrderVO;
import com.ds.nationalsameday.vo.MultiDropVO;
import com.ds.nationalsameday.vo.UpdateStatusVO;

import java.util.ArrayList;

public class GotoDeliveryFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private MySharedpreference mySharedpreference;
    private DeliveryOrderVO deliveryOrderItem;
    private OnFragmentInteractionListener mListener;
    private TextView deliveryAddress;
    private TextView companyName;
    private Button arrivedAtDeliveryButton;
    private String deviceId;
    private TextView orderInfo;
    private ArrayList<MultiDropVO> multiDropDataListTemp;
    private MultiDropListAdapter multiPropDBAdapter;
    private LinearLayout root;
    private ListView multiDropList;
    private LinearLayout itemLayout;
    private TextView items, weight, jobRef;
    private TextView listLbl;
    private Button mapLinkButton;

    /**
     * Stores the order under "item", the key onCreate reads, together with the order's drop list.
     */
    public static GotoDeliveryFragment newInstance(DeliveryOrderVO item) {
        GotoDeliveryFragment fragment = new GotoDeliveryFragment();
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
        // Without arguments deliveryOrderItem stays null and the database lookup below fails on
        // getOrderID; newInstance always supplies them.
        if (getArguments() != null) {
            deliveryOrderItem = getArguments().getParcelable("item");
        }
        // Drops come from the local database, keyed by this order's ID. A null result selects the
        // single-drop panel in initView and also lets the arrived button go straight to delivery.
        multiDropDataListTemp = new DatabaseModel(getActivity()).getGroupDeliveryAddress(deliveryOrderItem.getOrderID());
        // The adapter is created here but only gets rows in initView, and only when the lookup
        // returned a list.
        multiPropDBAdapter = new MultiDropListAdapter(getActivity(), deliveryOrderItem, deviceId);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.go_to_delivery_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        root = view.findViewById(R.id.root);

        arrivedAtDeliveryButton = view.findViewById(R.id.arivedDeliveryButton);
        arrivedAtDeliveryButton.setOnClickListener(this);
        deliveryAddress = view.findViewById(R.id.deliveryAddress);
        deliveryAddress.setText(deliveryOrderItem.getDelivery());

        companyName = view.findViewById(R.id.companyName);
        companyName.setText(deliveryOrderItem.getCompanyName());

        mapLinkButton = view.findViewById(R.id.gotoMapDelivery);
        mapLinkButton.setOnClickListener(this);
        orderInfo = view.findViewById(R.id.orderInfo);
        // Concatenation builds the visible label, for example order 42 shows "Order #42".
        orderInfo.setText("Order #" + deliveryOrderItem.getOrderID());

        multiDropList = view.findViewById(R.id.dropList);
        itemLayout = view.findViewById(R.id.itemsLayout);
        items = view.findViewById(R.id.items);
        weight = view.findViewById(R.id.weight);
        jobRef = view.findViewById(R.id.JobRef);
        jobRef.setText(deliveryOrderItem.getJobReference());
        // Html.fromHtml renders the bold label, so an order with 3 items shows "items: 3" with
        // "items:" in bold.
        String itemStr = "<b>items:</b> " + deliveryOrderItem.getItems();
        String weightStr = "<b>Weight:</b> " + deliveryOrderItem.getWeight();
        items.setText(Html.fromHtml(itemStr));
        weight.setText(Html.fromHtml(weightStr));

        // An item count of 0 hides the whole items row; any other count shows it.
        if (deliveryOrderItem.getItems() == 0) {
            itemLayout.setVisibility(View.GONE);
        } else {
            itemLayout.setVisibility(View.VISIBLE);
        }
        // Null means no multi-drop data: the root panel shows and the list hides. Any non-null
        // list, even an empty one, switches to the list view instead.
        if (multiDropDataListTemp == null) {
            root.setVisibility(View.VISIBLE);
            multiDropList.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.GONE);
            multiDropList.setVisibility(View.VISIBLE);
            multiPropDBAdapter.setData(multiDropDataListTemp);
            multiDropList.setAdapter(multiPropDBAdapter);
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
            // Status is written before the drops are checked, so pressing arrived records
            // AT_DELIVERY even when the dialog then keeps the driver here.
            updateStatusFromHere();
            // For example, two pending drops show the dialog and stay on this screen; a null or
            // empty list adds GoodsDeliveredFragment with the tag "DELIVER GOODS".
            if (multiDropDataListTemp != null && multiDropDataListTemp.size() > 0) {
                Utils.showSuccessDialog1(getActivity(), "Please complete below multi order drops first to complete delivery.");
            } else {
                ((DashboardActivity) getActivity()).addFragment(GoodsDeliveredFragment.newInstance(deliveryOrderItem), "DELIVER GOODS", false);
            }
        } else if (view == mapLinkButton) {
            // Opens the delivery address, not the collection address, through the same encoded map
            // query.
            goToMap(deliveryOrderItem.getDelivery());
        }
    }

    /**
     * Builds an AT_DELIVERY record with device ID, order ID, empty POD name and signature, and the
     * current epoch-millisecond time as a string. Unlike the collection step, it sets no arrival
     * flag.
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
        updateStatusOrder(deliveryOrderItem.getOrderID(), DeliveryStatus.AT_DELIVERY.getStatus());
    }

    /**
     * Only the order's status is changed in the local table; no other marker is written here.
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
