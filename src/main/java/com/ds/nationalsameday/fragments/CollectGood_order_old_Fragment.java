/*
 * Shows the collection step of an order and, when the button is pressed, marks the order on route
 * to delivery and moves to the delivery screen. newInstance packs the order into the arguments.
 * onCreate reads it back and loads the order's grouped collection addresses from the local
 * database. initView then fills either the single-collection layout or one inflated card per
 * collection address. For each card, showAllCollectionOrders lists that collection's rows and
 * writes their totals into the card's header, and onClick saves the new status through
 * DashboardActivity and the local order table before adding the delivery fragment.
 */
package com.ds.nationalsameday.fragments;

import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.adapters.OrderCollectionListAdapter;
import com.ds.nationalsameday.enums.DeliveryStatus;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.preferences.MySharedpreference;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.DeliveryOrderVO;
import com.ds.nationalsameday.vo.MultiDropVO;
import com.ds.nationalsameday.vo.UpdateStatusVO;

import java.util.ArrayList;

/**
 * Class Contain UI for change status to on route to delivery.
 */
public class CollectGood_order_old_Fragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Button collectionGoodsButton;
    /**
     * Grouped collection addresses for the order, read once in onCreate; null or empty selects the
     * single-collection layout in initView.
     */
    private ArrayList<MultiDropVO> multiDropDataListTemp;
    private DeliveryOrderVO deliveryOrderItem;
    /**
     * items and weight start as the single-collection header views. The initView loop points them
     * at each card's header in turn, so showAllCollectionOrders writes its totals into the card
     * being built.
     */
    private TextView items, weight, collectionContactName, jobReference, companyName, address, orderInfo;
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    private LinearLayout LLItems, LLWeight, moreCollections, multipleJobRefLayout, rootLayout;
    private LinearLayout weightLayout;
    private LinearLayout itemLayout, jobRefLayout;
    private OrderCollectionListAdapter orderCollectionListAdapter;
    private MySharedpreference mySharedpreference;
    private String deviceId;

    /**
     * Stores the order under the "item" key; onCreate reads it back from there and calls
     * getOrderID on it without a null check, so the argument is required.
     */
    public static CollectGood_order_old_Fragment newInstance(DeliveryOrderVO itemObj) {
        CollectGood_order_old_Fragment fragment = new CollectGood_order_old_Fragment();
        Bundle args = new Bundle();
        args.putParcelable("item", itemObj);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks this screen to portrait before the view is built.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mySharedpreference = new MySharedpreference(getActivity());
        deviceId = Utils.getDeviceIdNew(getActivity());
        if (getArguments() != null) {
            deliveryOrderItem = getArguments().getParcelable("item");
        }
        // The group lookup runs before onCreateView, so initView can choose its layout from
        // multiDropDataListTemp as soon as the view exists.
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        multiDropDataListTemp = databaseModel.getGroupCollectionAddress(deliveryOrderItem.getOrderID());
        orderCollectionListAdapter = new OrderCollectionListAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.collect_good_layout_old_order, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Initialize views from xml.
     *
     * @param view
     */
    private void initView(View view) {
        try {
            collectionGoodsButton = (Button) view.findViewById(R.id.goodOnBoardButton_collect_goods_old);
            collectionGoodsButton.setOnClickListener(this);
            GradientDrawable drawable = (GradientDrawable) collectionGoodsButton.getBackground();
            drawable.setColor(getResources().getColor(R.color.blue_text_lbl));
            address = (TextView) view.findViewById(R.id.collectionAddress_orderbegin);
            rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout_collect_goods_old);
            collectionContactName = (TextView) view.findViewById(R.id.companyName_order);
            jobReference = (TextView) view.findViewById(R.id.collectionContact_order);
            // A missing name or the literal text "null" leaves the layout's own text in place; the
            // job reference and each card's contact name and reference follow the same rule.
            if (deliveryOrderItem.getContactCollectionName() != null && !deliveryOrderItem.getContactCollectionName().equals("null")) {
                collectionContactName.setText(deliveryOrderItem.getContactCollectionName());
            }
            if (deliveryOrderItem.getJobReference() != null && !deliveryOrderItem.getJobReference().equals("null")) {
                jobReference.setText(deliveryOrderItem.getJobReference());
            }
            orderInfo = (TextView) view.findViewById(R.id.text_view_order_textcollect_goods_old);
            // The empty-string prefix turns the int id into text, since setText with a plain int
            // is read as a string resource id.
            orderInfo.setText("" + deliveryOrderItem.getOrderID());
            // Company and collection address are joined by " , "; a null part appears as the text
            // null through string concatenation.
            address.setText(deliveryOrderItem.getCompanyName() + " , " + deliveryOrderItem.getCollection());
        } catch (Exception e) {
            e.printStackTrace();
        }
        items = (TextView) view.findViewById(R.id.collectionItems_order);
        weight = (TextView) view.findViewById(R.id.collectionKG_order);
        itemLayout = (LinearLayout) view.findViewById(R.id.linear_layout_begin_job_item_weight_collection);
        jobRefLayout = (LinearLayout) view.findViewById(R.id.linear_layout_begin_job_ref_collection);
        // Html.fromHtml renders the label in bold, so an order with 4 items shows "items: 4" with
        // "items:" bold.
        String itemText = "<b>items:</b> " + deliveryOrderItem.getItems();
        String weightText = "<b>Weight:</b> " + deliveryOrderItem.getWeight();
        items.setText(Html.fromHtml(itemText));
        weight.setText(Html.fromHtml(weightText));
        // Zero items hides the whole item row of the single-collection header; any other count
        // shows it.
        if (deliveryOrderItem.getItems() == 0) {
            itemLayout.setVisibility(View.GONE);
        } else {
            itemLayout.setVisibility(View.VISIBLE);
        }
        multipleJobRefLayout = (LinearLayout) view.findViewById(R.id.multipleRefLayout);
        // rootLayout starts hidden and is shown only when there are no grouped collections;
        // otherwise the job reference row is hidden too and the cards added below take their
        // place.
        rootLayout.setVisibility(View.GONE);
        if (multiDropDataListTemp == null || multiDropDataListTemp.isEmpty()) {
            rootLayout.setVisibility(View.VISIBLE);
        } else {
            rootLayout.setVisibility(View.GONE);
            jobRefLayout.setVisibility(View.GONE);

            LayoutInflater mInflater = getActivity().getLayoutInflater();
            // showAllCollectionOrders reads each collection's rows into its own list, so
            // multiDropDataListTemp keeps the list read in onCreate.
            for (final MultiDropVO collection : multiDropDataListTemp) {
                // Each card is inflated without a parent and then added to multipleJobRefLayout,
                // one card per collection address in list order.
                View collectionView = mInflater.inflate(R.layout.multiple_collection_details_old_order, null);
                moreCollections = (LinearLayout) collectionView.findViewById(R.id.moreCollections);
                items = (TextView) collectionView.findViewById(R.id.collectionItems_order);
                weight = (TextView) collectionView.findViewById(R.id.collectionKG_order);
                TextView addressText = (TextView) collectionView.findViewById(R.id.collectionContact_order);
                TextView referenceText = (TextView) collectionView.findViewById(R.id.collectionAddress_orderbegin);
                LinearLayout jobrefLayout = (LinearLayout) view.findViewById(R.id.linear_layout_begin_job_ref_collection);
                TextView contactNameText = (TextView) collectionView.findViewById(R.id.companyName_order);

                if (collection.getContactCollectionName() != null && !collection.getContactCollectionName().equals("null")) {
                    contactNameText.setText(collection.getContactCollectionName());
                }
                addressText.setText(collection.getCompanyName() + " , " + collection.getCollectionAddress());
                if (collection.getRef() != null && !collection.getRef().equals("null")) {
                    referenceText.setText(collection.getRef());
                }
                // items and weight were just pointed at this card's header views, so the totals
                // written by this call land on this card; moreCollections is the card's own row
                // container.
                showAllCollectionOrders(collection.getOrderID(), collection.getCollectionID(), moreCollections);
                multipleJobRefLayout.addView(collectionView);
            }

        }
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onClick(View view) {
        // The status is saved first, then the delivery fragment is added under the "DELIVERY" tag
        // with the same order.
        if (view == collectionGoodsButton) {
            updateStatusFromHere();
            ((DashboardActivity) getActivity()).addFragment(GotoDelivery_old_orderFragment.newInstance(deliveryOrderItem), "DELIVERY", false);
        }
    }

    /**
     * Builds a status record for the whole order with empty POD name and signature and the current
     * time as epoch milliseconds in text. It hands the record to DashboardActivity and then also
     * stores the new status on the local order row.
     */
    private void updateStatusFromHere() {
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        UpdateStatusVO updateStatusVO = new UpdateStatusVO();
        updateStatusVO.setDeviceId(deviceId);
        updateStatusVO.setOrderID(deliveryOrderItem.getOrderID());
        updateStatusVO.setStatusID(DeliveryStatus.ON_ROUTE_TO_DELIVERY.getStatus());
        updateStatusVO.setPodName("");
        updateStatusVO.setSignature("");
        updateStatusVO.setUpdateTime(String.valueOf(System.currentTimeMillis()));
        ((DashboardActivity) getActivity()).updateDeliveryStatusOnDB(updateStatusVO);
        updateStatusOrder(deliveryOrderItem.getOrderID(), DeliveryStatus.ON_ROUTE_TO_DELIVERY.getStatus());
    }

    private void updateStatusOrder(int orderId, int statusId) {
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        databaseModel.updateOrderStatus(orderId, statusId);
    }

    /**
     * Reads the rows of one collection address of the order, replaces the container's children
     * with one row per entry, and sums their items and weights. A null result leaves the container
     * and header untouched. An empty list clears the rows and, because the totals stay zero, hides
     * the header texts.
     */
    private void showAllCollectionOrders(int orderID, int driverAddressId, LinearLayout linear_layout) {
        float totalWeight = 0;
        int totalItems = 0;
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        ArrayList<MultiDropVO> multiDropDataListTemp = databaseModel.getDataforCollection(orderID, driverAddressId);
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        if (multiDropDataListTemp != null) {
            linear_layout.removeAllViews();
            for (MultiDropVO collectionData : multiDropDataListTemp) {
                View moreCollection = mInflater.inflate(R.layout.more_delivery_row, null);
                TextView no = (TextView) moreCollection.findViewById(R.id.mRef);
                TextView items = (TextView) moreCollection.findViewById(R.id.mItems);
                TextView weight = (TextView) moreCollection.findViewById(R.id.mWeight);
                CheckBox isCollect = (CheckBox) moreCollection.findViewById(R.id.isCollect);
                LinearLayout ll_Items = (LinearLayout) moreCollection.findViewById(R.id.ll_Items);
                LinearLayout ss_Weight = (LinearLayout) moreCollection.findViewById(R.id.ll_weight);
                // The collect checkbox is made visible on every row; its state is not read here.
                isCollect.setVisibility(View.VISIBLE);

                no.setText(collectionData.getRef());
                // The prefix keeps setText from reading the item count as a resource id.
                items.setText("" + collectionData.getItems());
                weight.setText("" + collectionData.getWeight());
                // A zero-item row hides both its item and weight; INVISIBLE keeps the space they
                // take in the row, unlike GONE.
                if (collectionData.getItems() == 0) {
                    ll_Items.setVisibility(View.INVISIBLE);
                    ss_Weight.setVisibility(View.INVISIBLE);
                } else {
                    ll_Items.setVisibility(View.VISIBLE);
                    ss_Weight.setVisibility(View.VISIBLE);
                }

                linear_layout.addView(moreCollection);
                totalItems = totalItems + collectionData.getItems();
                // Weight is stored as text and parsed here. Text that is not a number makes
                // parseFloat throw, and neither this method nor the loop in initView catches that
                // exception.
                totalWeight = totalWeight + Float.parseFloat(collectionData.getWeight());
            }
            // The loop's local items and weight are out of scope here, so these lines write to the
            // fields initView set for the current card. For example, rows of 2 and 3 items
            // weighing "1.5" and "2" give "items: 5" and "Weight: 3.5".
            String itemText = "<b>items:</b> " + totalItems;
            String weightText = "<b>Weight:</b> " + totalWeight;
            items.setText(Html.fromHtml(itemText));
            weight.setText(Html.fromHtml(weightText));
            // A zero item total hides both header texts, even when some row has weight.
            if (totalItems == 0) {
                items.setVisibility(View.GONE);
                weight.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String getTagText() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


}
