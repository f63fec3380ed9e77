/*
 * Shows the collection step of a delivery order and marks the order as on route to delivery once
 * the driver confirms the goods are on board. newInstance stores the DeliveryOrderVO in the
 * arguments. onCreate reads it back and loads the grouped collection addresses for its order id
 * from DatabaseModel. initView then fills the layout. When that grouped list has entries, initView
 * inflates one row per collection, and showAllCollectionOrders fills each row with its orders and
 * its item and weight totals; otherwise the single-collection rootLayout is shown. A click on the
 * goods button writes the status through DashboardActivity and the local database, then adds
 * GotoDeliveryFragment.
 */
package com.ds.nationalsameday.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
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

public class CollectGoodFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Button collectionGoodsButton;
    private TextView address, companyName,orderInfo,collectionContactName,jobReference;
    private String mParam1;
    private String mParam2;
    private LinearLayout jobRefLayout,weightLayout,LLItems,LLWeight,rootLayout,itemLayout,multipleJobRefLayout,moreCollections;
    private DeliveryOrderVO deliveryOrderItem;
    private OnFragmentInteractionListener mListener;
    private String deviceId;
    private TextView items, weight;
    private OrderCollectionListAdapter orderCollectionListAdapter;
    private ArrayList<MultiDropVO> multiDropDataListTemp;
    private MySharedpreference mySharedpreference;
    /**
     * Stores the order under the "item" key, which onCreate reads back. A fragment built without
     * these arguments has a null deliveryOrderItem, and onCreate fails when it reads the order id.
     */
    public static  CollectGoodFragment newInstance(DeliveryOrderVO deliveryOrderItem) {
        CollectGoodFragment fragment = new CollectGoodFragment();
        Bundle args = new Bundle();
        args.putParcelable("item", deliveryOrderItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTagText() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation request is made on the host activity, not on the fragment.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mySharedpreference=new MySharedpreference(getActivity());
        // Read once here and stamped on every status record this fragment writes.
        deviceId = Utils.getDeviceIdNew(getActivity());
        if (getArguments() != null) {
            deliveryOrderItem = getArguments().getParcelable("item");
        }
        DatabaseModel databaseModel=new DatabaseModel(getActivity());
        // The grouped list is read once, at creation. initView uses it to choose between the
        // single-collection layout and per-collection rows, so later database changes show only
        // when a new fragment is created.
        multiDropDataListTemp=databaseModel.getGroupCollectionAddress(deliveryOrderItem.getOrderID());
        orderCollectionListAdapter=new OrderCollectionListAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.collect_good_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        collectionGoodsButton = (Button) view.findViewById(R.id.goodOnBoardButton);
        collectionGoodsButton.setOnClickListener(this);

        address = (TextView) view.findViewById(R.id.address);
        rootLayout=(LinearLayout)view.findViewById(R.id.rootLayout);
        collectionContactName=(TextView)view.findViewById(R.id.contactName);
        jobReference=(TextView)view.findViewById(R.id.jobReferenceName);
        companyName=(TextView)view.findViewById(R.id.companyName);
        // The literal string "null" counts as missing, so the view keeps whatever text the layout
        // gives it.
        if (deliveryOrderItem.getContactCollectionName() != null
                && !deliveryOrderItem.getContactCollectionName().equals("null")) {
            collectionContactName.setText(deliveryOrderItem.getContactCollectionName());
        }
        if (deliveryOrderItem.getJobReference() != null
                && !deliveryOrderItem.getJobReference().equals("null")) {
            jobReference.setText(deliveryOrderItem.getJobReference());
        }
        orderInfo=(TextView) view.findViewById(R.id.orderInfo);
        orderInfo.setText("Order #"+deliveryOrderItem.getOrderID());
        // Company name and collection address share one line, separated by " , ".
        address.setText(deliveryOrderItem.getCompanyName() + " , " + deliveryOrderItem.getCollection());
        items = (TextView) view.findViewById(R.id.items);
        weight = (TextView) view.findViewById(R.id.weight);
        itemLayout=(LinearLayout)view.findViewById(R.id.itemsLayout);
        jobRefLayout=(LinearLayout)view.findViewById(R.id.jobRefrenceLayout);
        String itemText = "<b>items:</b> " + deliveryOrderItem.getItems();
        String weightText = "<b>Weight:</b> " + deliveryOrderItem.getWeight();
        items.setText(Html.fromHtml(itemText));
        weight.setText(Html.fromHtml(weightText));
        // With zero items the whole items block is removed from the layout (GONE), not just
        // hidden.
        if(deliveryOrderItem.getItems()==0) {
            itemLayout.setVisibility(View.GONE);
        }else{
            itemLayout.setVisibility(View.VISIBLE);
        }
        multipleJobRefLayout=(LinearLayout)view.findViewById(R.id.multipleRefLayout);
        // Hidden first, and shown again only in the else branch, when no grouped collections
        // exist.
        rootLayout.setVisibility(View.GONE);
        // Grouped collections replace the single-order view, so the root and job-reference blocks
        // stay hidden.
        if (multiDropDataListTemp!=null && !multiDropDataListTemp.isEmpty()){
            rootLayout.setVisibility(View.GONE);
            jobRefLayout.setVisibility(View.GONE);
            LayoutInflater vi = (LayoutInflater) getActivity()
                    .getLayoutInflater();
            // Each grouped collection gets its own inflated row, appended to multipleJobRefLayout
            // in list order.
            for(MultiDropVO multiDropVO:multiDropDataListTemp) {
                View rowView = vi.inflate(R.layout.multiple_collection_details, null);
                moreCollections = (LinearLayout) rowView.findViewById(R.id.moreCollections);
                // The items and weight fields now point at this row's summary views.
                // showAllCollectionOrders writes its totals through these fields after its loop,
                // so this assignment must come before that call.
                items=(TextView) rowView.findViewById(R.id.itemsCollection);
                weight=(TextView) rowView.findViewById(R.id.weightCollection);
                TextView address=(TextView) rowView.findViewById(R.id.contactAddress);
                TextView jobReference=(TextView) rowView.findViewById(R.id.jobReferenceName);
                LinearLayout jobREFLayout=(LinearLayout) view.findViewById(R.id.jobREFLayout);
                TextView contactName=(TextView)rowView.findViewById(R.id.contactName);
                if(multiDropVO.getContactCollectionName()!=null &&!multiDropVO.getContactCollectionName().equals("null")){
                    contactName.setText(multiDropVO.getContactCollectionName());
                }
                address.setText(multiDropVO.getCompanyName()+" , "+multiDropVO.getCollectionAddress());
                if(multiDropVO.getRef()!=null&&!multiDropVO.getRef().equals("null")){
                    jobReference.setText(multiDropVO.getRef());
                }
                // This call reads the collection's orders into its own list, so
                // multiDropDataListTemp keeps the grouped list.
                showAllCollectionOrders(multiDropVO.getOrderID(),multiDropVO.getCollectionID(),moreCollections);
                // The row is attached only after its orders and totals are filled in.
                multipleJobRefLayout.addView(rowView);
            }
        }else{
            rootLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Forwards the uri only while a listener is set; onDetach clears it.
     */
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
        // The status is written before the next screen is added, so GotoDeliveryFragment opens
        // with the order already marked on route to delivery in the local database.
        if(v==collectionGoodsButton){
            updateStatusFromHere();
            ((DashboardActivity)getActivity()).addFragment(GotoDeliveryFragment.newInstance(deliveryOrderItem),"DELIVERY",false);
        }
    }

    /**
     * Callback for interactions in this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Method records the on-route-to-delivery status of the job.
     * */
    private void updateStatusFromHere(){
        DatabaseModel databaseModel=new DatabaseModel(getActivity());
        UpdateStatusVO updateStatusVO= new UpdateStatusVO();
        // Device id, order id, status and a millisecond timestamp describe the change; POD name
        // and signature are left empty at this step.
        updateStatusVO.setDeviceId(deviceId);
        updateStatusVO.setOrderID(deliveryOrderItem.getOrderID());
        updateStatusVO.setStatusID(DeliveryStatus.ON_ROUTE_TO_DELIVERY.getStatus());
        updateStatusVO.setPodName("");
        updateStatusVO.setSignature("");
        // Epoch milliseconds as a decimal string, the value System.currentTimeMillis returns at
        // the click.
        updateStatusVO.setUpdateTime(String.valueOf(System.currentTimeMillis()));
        ((DashboardActivity) getActivity()).updateDeliveryStatusOnDB(updateStatusVO);
        // After the activity has handled the record, the order row's own status is set to the same
        // value locally.
        updateStatusOrder(deliveryOrderItem.getOrderID(), DeliveryStatus.ON_ROUTE_TO_DELIVERY.getStatus());
    }

    /**
     * Method update the status change of the job on local DB.
     *
     * @param orderID
     *            order whose status changes
     * @param statusValue
     *            new status
     */
    private void updateStatusOrder(int orderID, int statusValue) {
        // A new DatabaseModel is made for each update, with the current activity as its context.
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        databaseModel.updateOrderStatus(orderID, statusValue);
    }
    /** get and show the collection order
     *
     *  Method get all collection order for specific order and collection
     *
     *  @param orderId order id
     *  @param colID collection id
     * @param moreCollections layout the rows are added to
     *
     **/
    private void showAllCollectionOrders(int orderId,int colID,LinearLayout moreCollections){
        DatabaseModel databaseModel=new DatabaseModel(getActivity());
        // Reads every order that belongs to this order and collection pair.
        ArrayList<MultiDropVO> multiDropDataListTemp =databaseModel.getDataforCollection(orderId,colID);
        LayoutInflater vi = (LayoutInflater)getActivity()
                .getLayoutInflater();
        // On a null result the row keeps its inflated state, and its summary views keep their
        // layout text.
        if(multiDropDataListTemp!=null){
            // Cleared first so that a repeat call on the same layout does not duplicate rows.
            moreCollections.removeAllViews();
                int itemCount = 0;
            float weightCount = 0;
                for (MultiDropVO multiDropVO : multiDropDataListTemp) {
                    View rowView = vi.inflate(R.layout.more_delivery_row, null);
                    TextView refName=(TextView) rowView.findViewById(R.id.mRef);
                    TextView items=(TextView) rowView.findViewById(R.id.mItems);
                    TextView weight=(TextView) rowView.findViewById(R.id.mWeight);
                    CheckBox isCollect=(CheckBox)rowView.findViewById(R.id.isCollect);
                    LinearLayout LLItems=(LinearLayout) rowView.findViewById(R.id.ll_Items);
                    LinearLayout LLWeight=(LinearLayout) rowView.findViewById(R.id.ll_weight);
                    // The collected checkbox is made visible on every order row.
                    isCollect.setVisibility(View.VISIBLE);
                    refName.setText(multiDropVO.getRef());
                    items.setText(""+multiDropVO.getItems());
                    weight.setText(""+multiDropVO.getWeight());
                    // INVISIBLE keeps the space, so rows for zero-item orders stay aligned with
                    // the rest.
                    if(multiDropVO.getItems()==0){
                        LLItems.setVisibility(View.INVISIBLE);
                        LLWeight.setVisibility(View.INVISIBLE);
                    }else{
                        LLItems.setVisibility(View.VISIBLE);
                        LLWeight.setVisibility(View.VISIBLE);
                    }
                    // add the row to the parent
                    moreCollections.addView(rowView);
                    // Running totals across the collection's orders. For example, items 3 and 2
                    // with weights "1.5" and "2.0" give itemCount 5 and weightCount 3.5.
                    itemCount=itemCount+multiDropVO.getItems();
                    // The weight string must parse as a float; otherwise Float.parseFloat throws
                    // NumberFormatException and the rows built so far stay on screen.
                    weightCount=weightCount+Float.parseFloat(multiDropVO.getWeight());
                }
            // After the loop, items and weight name the fields, which initView pointed at this
            // collection row's summary views, so the totals land there, for example a bold
            // "items:" label followed by 5.
            String itemText = "<b>items:</b> " + itemCount;
            String weightText = "<b>Weight:</b> " + weightCount;
            items.setText(Html.fromHtml(itemText));
            weight.setText(Html.fromHtml(weightText));
            // When the collection carries no items, both summary lines are removed from the row.
            if(itemCount==0){
                items.setVisibility(View.GONE);
                weight.setVisibility(View.GONE);
            }

        }
    }
}
