/*
 * Shows the collection step of one order: it reads the order handed in through newInstance, fills
 * in the collection address, order number, company and job reference, and lets the driver open the
 * address in a maps app, go back, or mark arrival. Marking arrival records an in-progress status
 * with the arrived-at-collection flag. It records it once through the hosting DashboardActivity
 * and once in the local database, then adds CollectGood_order_old_Fragment for the same order. The
 * order is loaded in onCreate and must be present before onViewCreated, because initView reads it
 * without a null check.
 */
package com.ds.nationalsameday.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.enums.DeliveryStatus;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.preferences.MySharedpreference;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.DeliveryOrderVO;
import com.ds.nationalsameday.vo.UpdateStatusVO;

public class GotoCollection_old_orderFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    LinearLayout collection_order_row_layout;
    ImageView button_map_show;
    private String mParam1;
    private String mParam2;
    private MySharedpreference mySharedpreference;
    private DeliveryOrderVO deliveryOrderItem;
    private OnFragmentInteractionListener mListener;
    private TextView collectionref_order_tv, collectionAddress;
    private TextView companyName;
    private Button collectionButton;
    private Button mapLinkButton;
    private Button button_on_route_to_collection, button_arrived_collection, button_goods_on_board;
    private String deviceId;
    private TextView orderInfo;
    private TextView deliveryAddress;
    private Button button_back_collection_order;

    /**
     * Puts the order under the "item" key, which is the key onCreate reads to get the order back.
     */
    public static GotoCollection_old_orderFragment newInstance(DeliveryOrderVO item) {
        GotoCollection_old_orderFragment fragment = new GotoCollection_old_orderFragment();
        Bundle args = new Bundle();
        args.putParcelable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        // Runs on every resume, not only the first display, so hideView is asked of the host each
        // time the driver returns to this screen.
        super.onResume();
        ((DashboardActivity) getActivity()).hideView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the host activity to portrait while this fragment is in use.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mySharedpreference = new MySharedpreference(getActivity());
        // Kept for the status record that updateStatusFromHere builds when the driver marks
        // arrival.
        deviceId = Utils.getDeviceIdNew(getActivity());
        // Without arguments deliveryOrderItem stays null and initView fails on its first getter;
        // newInstance always sets them.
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
        return inflater.inflate(R.layout.go_to_collection_layout_order, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views can only be found and filled once the layout exists, and initView relies on
        // deliveryOrderItem already set in onCreate.
        initView(view);
    }

    private void initView(View view) {

        button_back_collection_order = view.findViewById(R.id.button_back_collection_order);

        button_map_show = view.findViewById(R.id.button_map_show);
        button_on_route_to_collection = view.findViewById(R.id.button_on_route_to_collection);
        button_arrived_collection = view.findViewById(R.id.button_arrived_collection);
        button_goods_on_board = view.findViewById(R.id.button_goods_on_board);

        orderInfo = view.findViewById(R.id.text_view_order_ref_text);
        collectionAddress = view.findViewById(R.id.CollectName_order_tv);
        collectionref_order_tv = view.findViewById(R.id.collectionref_order_tv);
        companyName = view.findViewById(R.id.collectionContact_order_tv);
        collection_order_row_layout = view.findViewById(R.id.collection_order_row_layout);

        // All five buttons share this fragment's onClick, which tells them apart by object
        // identity.
        button_back_collection_order.setOnClickListener(this);
        button_on_route_to_collection.setOnClickListener(this);
        button_goods_on_board.setOnClickListener(this);
        button_map_show.setOnClickListener(this);
        button_arrived_collection.setOnClickListener(this);

        // Goods-on-board starts disabled and on-route is hidden just below, which leaves arrived
        // as the only forward action. The background casts that follow need each button background
        // to be a GradientDrawable; back and arrived are tinted blue and the others grey.
        button_goods_on_board.setClickable(false);
        button_goods_on_board.setEnabled(false);
        button_on_route_to_collection.setClickable(false);

        ((GradientDrawable) button_back_collection_order.getBackground()).setColor(getResources().getColor(R.color.blue_text_lbl));
        ((GradientDrawable) button_arrived_collection.getBackground()).setColor(getResources().getColor(R.color.blue_text_lbl));
        ((GradientDrawable) button_on_route_to_collection.getBackground()).setColor(getResources().getColor(R.color.gray));
        button_on_route_to_collection.setVisibility(View.GONE);
        button_arrived_collection.setVisibility(View.VISIBLE);

        ((GradientDrawable) button_goods_on_board.getBackground()).setColor(getResources().getColor(R.color.gray));

        // Filled straight from the parcelled order.
        collectionAddress.setText(deliveryOrderItem.getCollection());
        // The order ID is turned into a String by concatenation, because setText with a bare int
        // would be looked up as a string resource ID.
        orderInfo.setText("" + deliveryOrderItem.getOrderID());
        companyName.setText(deliveryOrderItem.getCompanyName());
        collectionref_order_tv.setText(deliveryOrderItem.getJobReference());

    }

    private void goToMap(String address) {
        // Uri.encode escapes the free-text address for the query, for example "12 Mill Lane"
        // becomes "12%20Mill%20Lane". No geocoding happens here; the receiving app resolves the
        // text.
        String uri = "http://maps.google.co.in/maps?q=" + Uri.encode(address);
        // ACTION_VIEW lets the system pick an installed app for the link; startActivity throws
        // ActivityNotFoundException if no app can handle it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        getActivity().startActivity(intent);
    }

    public void onButtonPressed(Uri uri) {
        // Forwards only while a listener is set; onDetach clears it, so no callback reaches a
        // detached host.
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
    public String getTagText() {
        // No tag text is supplied for this screen.
        return null;
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false, so this fragment adds no back-press handling of its own.
        return false;
    }

    @Override
    public void onClick(View view) {
        // Clicks on the on-route and goods-on-board buttons match no branch and do nothing.
        if (view == button_arrived_collection) {
            // Arrival is recorded before the collect-goods fragment is added, so the status is
            // stored before the screen moves on.
            updateStatusFromHere();
            ((DashboardActivity) getActivity()).addFragment(CollectGood_order_old_Fragment.newInstance(deliveryOrderItem), "COLLECT GOODS", false);
        } else if (view == button_back_collection_order) {
            getActivity().onBackPressed();
        } else if (view == button_map_show) {
            goToMap(deliveryOrderItem.getCollection());
        }
    }

    /**
     * Builds the arrival-at-collection record: IN_PROGRESS status, arrived flag 1, empty POD name
     * and signature because nothing is signed at this stage, and the current epoch-millisecond
     * time as a decimal string.
     */
    private void updateStatusFromHere() {
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        UpdateStatusVO updateStatusVO = new UpdateStatusVO();
        updateStatusVO.setDeviceId(deviceId);
        updateStatusVO.setOrderID(deliveryOrderItem.getOrderID());
        updateStatusVO.setStatusID(DeliveryStatus.IN_PROGRESS.getStatus());
        updateStatusVO.setPodName("");
        updateStatusVO.setSignature("");
        updateStatusVO.setArrivedAtCollection(1);
        updateStatusVO.setUpdateTime("" + System.currentTimeMillis());
        ((DashboardActivity) getActivity()).updateDeliveryStatusOnDB(updateStatusVO);
        // The record goes to DashboardActivity first, then the same status is mirrored in the
        // local order table.
        updateStatusOrder(deliveryOrderItem.getOrderID(), DeliveryStatus.IN_PROGRESS.getStatus());
    }

    /**
     * Writes both the status and the arrive-at-collection marker on the order row, matching the
     * flag set on the status record.
     */
    private void updateStatusOrder(int orderId, int statusId) {
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        databaseModel.updateOrderStatus(orderId, statusId);
        databaseModel.updateArriveAtCollection(orderId);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
