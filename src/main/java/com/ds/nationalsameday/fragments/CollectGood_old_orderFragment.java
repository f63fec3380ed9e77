/*
 * Shows the collection screen for an order as a list of grouped collection addresses with their
 * orders, and marks the order on route to delivery when the goods-on-board button is pressed. The
 * order arrives through the "item" argument that newInstance sets. onCreate reads the grouped
 * collection list for that order id, and initView builds one row per collection;
 * showAllCollectionOrders then fills each row with read-only order lines and totals. On the goods
 * click, the status goes to DashboardActivity and to two local tables, and GotoDeliveryFragment is
 * added.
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
import android.widget.EditText;
import android.widget.ImageView;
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

public class CollectGood_old_orderFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Button collectionGoodsButton,button_arrived_collection,button_back_collection_order;
    private TextView address, companyName,orderInfo,collectionContactName,jobReference,collectionContact_order_tv;
    private String mParam1;
    private String mParam2;
    private LinearLayout jobRefLayout,weightLayout,LLItems,LLWeight,rootLayout,itemLayout,multipleJobRefLayout,moreCollections;
    private LinearLayout collection_order_row_layout;
    private DeliveryOrderVO deliveryOrderItem;
    private OnFragmentInteractionListener mListener;
    private String deviceId;
    private TextView items, weight;
    private OrderCollectionListAdapter orderCollectionListAdapter;
    private ArrayList<MultiDropVO> multiDropDataListTemp;
    private MySharedpreference mySharedpreference;
    ImageView button_map_show;
    private Button button_on_route_to_collection;

    /**
     * onCreate reads the order id from the "item" argument without a null check, so the fragment
     * must be created here.
     */
    public static CollectGood_old_orderFragment newInstance(DeliveryOrderVO deliveryOrderItem) {
        CollectGood_old_orderFragment fragment = new CollectGood_old_orderFragment();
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
        // The portrait request is made on the host activity.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mySharedpreference=new MySharedpreference(getActivity());
        deviceId = Utils.getDeviceIdNew(getActivity());
        if (getArguments() != null) {
            deliveryOrderItem = getArguments().getParcelable("item");
        }
        DatabaseModel databaseModel=new DatabaseModel(getActivity());
        // Loaded once; initView decides from this list whether to show per-collection rows or the
        // single-order root layout.
        multiDropDataListTemp=databaseModel.getGroupCollectionAddress(deliveryOrderItem.getOrderID());
        orderCollectionListAdapter=new OrderCollectionListAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.go_to_collection_layout_order, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        button_back_collection_order = (Button) view.findViewById(R.id.button_back_collection_order);
        button_map_show = (ImageView) view.findViewById(R.id.button_map_show);

        button_on_route_to_collection = (Button) view.findViewById(R.id.button_on_route_to_collection);
        button_arrived_collection = (Button) view.findViewById(R.id.button_arrived_collection);
        collectionGoodsButton = (Button) view.findViewById(R.id.button_goods_on_board);
        button_back_collection_order.setOnClickListener(this);
        collectionGoodsButton.setOnClickListener(this);
        button_map_show.setOnClickListener(this);
        // Only the goods-on-board button is left active; the on-route and arrived buttons are set
        // not clickable, so at this step they only show state.
        collectionGoodsButton.setClickable(true);
        collectionGoodsButton.setEnabled(true);
        button_on_route_to_collection.setClickable(false);
        button_arrived_collection.setClickable(false);

        orderInfo=(TextView) view.findViewById(R.id.text_view_order_ref_text);
        address = (TextView) view.findViewById(R.id.CollectName_order_tv);
        jobReference=(TextView)view.findViewById(R.id.collectionref_order_tv);
        collectionContact_order_tv=(TextView)view.findViewById(R.id.collectionContact_order_tv);
        multipleJobRefLayout=(LinearLayout)view.findViewById(R.id.collection_order_row_layout);
        collectionGoodsButton.setOnClickListener(this);
        rootLayout=(LinearLayout)view.findViewById(R.id.rootLayout_order);


        // A value equal to the text "null" is skipped like a real null, leaving the layout's own
        // text.
        if (deliveryOrderItem.getContactCollectionName() != null
                && !deliveryOrderItem.getContactCollectionName().equals("null")) {
            collectionContact_order_tv.setText(deliveryOrderItem.getContactCollectionName());
        }
        if (deliveryOrderItem.getJobReference() != null
                && !deliveryOrderItem.getJobReference().equals("null")) {
            jobReference.setText(deliveryOrderItem.getJobReference());
        }
        // Shows the bare order id, with no prefix.
        orderInfo.setText(""+deliveryOrderItem.getOrderID());
        // Company name and collection address are joined with " , ".
        address.setText(deliveryOrderItem.getCompanyName() + " , " + deliveryOrderItem.getCollection());
        // Hidden first; only the else branch, taken when there are no grouped collections, shows
        // it again.
        rootLayout.setVisibility(View.GONE);
        if (multiDropDataListTemp!=null && !multiDropDataListTemp.isEmpty()){
            rootLayout.setVisibility(View.GONE);
            LayoutInflater vi = (LayoutInflater) getActivity()
                    .getLayoutInflater();
            // One begin_job_order_collection_row is inflated per grouped collection and appended
            // in list order.
            for(MultiDropVO multiDropVO:multiDropDataListTemp) {
                View rowView = vi.inflate(R.layout.begin_job_order_collection_row, null);
                moreCollections = (LinearLayout) rowView.findViewById(R.id.moreCollections_order);
                // These fields are pointed at this row's total views before
                // showAllCollectionOrders runs, because that method writes its totals through the
                // fields.
                items=(TextView) rowView.findViewById(R.id.collectionItems_order);
                weight=(TextView) rowView.findViewById(R.id.collectionKG_order);
                TextView contactAddress_order=(TextView) rowView.findViewById(R.id.collectionContact_order);
                TextView collectionAddress=(TextView) rowView.findViewById(R.id.collectionAddress_orderbegin);
                TextView collectionName_txt_txt_view=(TextView)rowView.findViewById(R.id.companyName_order);
                if(multiDropVO.getContactCollectionName()!=null &&!multiDropVO.getContactCollectionName().equals("null")){
                    collectionName_txt_txt_view.setText(multiDropVO.getContactCollectionName());
                }
                // The contact-address view receives company name and address, while the reference
                // goes to the view named for the collection address.
                contactAddress_order.setText(multiDropVO.getCompanyName()+" , "+multiDropVO.getCollectionAddress());
                if(multiDropVO.getRef()!=null&&!multiDropVO.getRef().equals("null")){
                    collectionAddress.setText(multiDropVO.getRef());
                }
                // This call reads the collection's orders into its own list, so
                // multiDropDataListTemp keeps the grouped list.
                showAllCollectionOrders(multiDropVO.getOrderID(),multiDropVO.getCollectionID(),moreCollections);
                // The row is added after its order lines are built.
                multipleJobRefLayout.addView(rowView);
            }
        }else{
            rootLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Passes the uri on only while mListener is non-null; onDetach sets it to null.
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
        // The status is recorded first, then the delivery screen is added with the tag "DELIVERY".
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
        // The record carries device id, order id, the on-route-to-delivery status and a timestamp;
        // POD name and signature stay empty at this stage.
        updateStatusVO.setDeviceId(deviceId);
        updateStatusVO.setOrderID(deliveryOrderItem.getOrderID());
        updateStatusVO.setStatusID(DeliveryStatus.ON_ROUTE_TO_DELIVERY.getStatus());
        updateStatusVO.setPodName("");
        updateStatusVO.setSignature("");
        // Milliseconds since the epoch, converted to a string.
        updateStatusVO.setUpdateTime(String.valueOf(System.currentTimeMillis()));
        ((DashboardActivity) getActivity()).updateDeliveryStatusOnDB(updateStatusVO);
        // Once the activity has the record, the same status is written to the local order tables.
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
        // Writes the status both to the order row and through updateOrderStatus_routeOrders, so
        // both local stores carry the new value.
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        databaseModel.updateOrderStatus(orderID, statusValue);
        databaseModel.updateOrderStatus_routeOrders(orderID, statusValue);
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
        // Every order under this order and collection pair, read fresh from the database.
        ArrayList<MultiDropVO> multiDropDataListTemp =databaseModel.getDataforCollection(orderId,colID);
        LayoutInflater vi = (LayoutInflater)getActivity()
                .getLayoutInflater();
        // With a null list, nothing is cleared and the totals keep their layout text.
        if(multiDropDataListTemp!=null){
            // Cleared first so a repeated call on the same layout does not stack duplicate rows.
            moreCollections.removeAllViews();
                int itemCount = 0;
            float weightCount = 0;
                for (MultiDropVO multiDropVO : multiDropDataListTemp) {
                    // Each order gets a go_to_collection_layout_order_row with its reference, item
                    // count, weight and a checkbox.
                    View rowView = vi.inflate(R.layout.go_to_collection_layout_order_row, null);
                    TextView refName=(TextView) rowView.findViewById(R.id.collectionAddress_order_row);
                    EditText items=(EditText) rowView.findViewById(R.id.collectionitems_order);
                    TextView weight=(TextView) rowView.findViewById(R.id.collectionKG_weight);
                    CheckBox isCollect=(CheckBox)rowView.findViewById(R.id.checkBox_collection_order);
                    LinearLayout LLItems=(LinearLayout) rowView.findViewById(R.id.items_layout_linear_goto_order);
                    LinearLayout LLWeight=(LinearLayout) rowView.findViewById(R.id.weight_layout_linear_goto_order);
                    isCollect.setVisibility(View.VISIBLE);
                    refName.setText(multiDropVO.getRef());
                    // With no background and editing disabled, the EditText reads as plain,
                    // read-only text.
                    items.setBackground(null);
                    items.setEnabled(false);
                    items.setText(""+multiDropVO.getItems());
                    weight.setText(""+multiDropVO.getWeight());
                    // INVISIBLE, not GONE, so zero-item rows keep their height and stay aligned.
                    if(multiDropVO.getItems()==0){
                        LLItems.setVisibility(View.INVISIBLE);
                        LLWeight.setVisibility(View.INVISIBLE);
                    }else{
                        LLItems.setVisibility(View.VISIBLE);
                        LLWeight.setVisibility(View.VISIBLE);
                    }
                    // add the row to the parent
                    moreCollections.addView(rowView);
                    // Totals accumulate across the orders; items 4 and 1 with weights "2.5" and
                    // "0.5" give itemCount 5 and weightCount 3.0.
                    itemCount=itemCount+multiDropVO.getItems();
                    // Each weight string must parse as a float, or Float.parseFloat throws
                    // NumberFormatException partway through the list.
                    weightCount=weightCount+Float.parseFloat(multiDropVO.getWeight());
                }
            // After the loop, items and weight refer to the fields, which initView set to this
            // collection row's total views. The totals are written there even when zero, since no
            // branch here hides them.
            String itemText = "<b>items:</b> " + itemCount;
            String weightText = "<b>Weight:</b> " + weightCount;
            items.setText(Html.fromHtml(itemText));
            weight.setText(Html.fromHtml(weightText));

        }
    }
}
