/*
 * Shows one delivery drop of the current job and takes the driver through two steps: on route to
 * the delivery, then arrived at it. The drop arrives as a parcelable argument and is kept in the
 * static delivery_order, while the job itself is read from BeginJobFragment.order_newVO_begin;
 * both must be set before the view is built. When the view is created, initView fills the address,
 * reference, contact and one read-only row per box. checkStatusOfCollections then merges the
 * status rows stored locally for this order and drop into the drop's "true"/"false" flags and
 * chooses which button to show. A tap stores a timestamp in the local status table, inserting a
 * row for the drop first if there is none, and builds a JSON payload that includes the boxes. When
 * connected, DashboardActivity sends it; offline, this screen updates the route tables and buttons
 * itself.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.db.RouteOfOrdersDBAdapter;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.preferences.MySharedpreference;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.Order_NewVO.Data.Collections_order;
import com.ds.nationalsameday.vo.UpdateOrderStatusVO;
import com.ds.nationalsameday.vo.UpdateStatusVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GotoDeliveryOrderFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * The drop on screen, held statically so other code can reach it through the getter. onCreate
     * replaces it from the arguments when there are any, and the methods here read and change this
     * shared object directly.
     */
    public static Collections_order delivery_order;
    /**
     * These point at the views of the last box row built by boxes_layout_init, because each row
     * overwrites them in turn.
     */
    TextView collectionAddress_order_row, collectionKG_weight;
    EditText collectionitems_order;
    ImageView button_map_show_delivery;
    /**
     * Filled from the drop's boxes each time checkJsonArrayForBoxes runs.
     */
    ArrayList<Collections_order.Boxes> boxesArrayList;
    /**
     * Rebuilt by checkBoxArrayForBoxes before each status save, then written to the box table by
     * checkUpdateBoxesInDB.
     */
    ArrayList<UpdateOrderStatusVO.Boxes> updateStatusBoxes;
    TextView text_view_delivery_ref_text;
    TextView delivery_Name_order_tv, delivery_ref_order_tv, delivery_Contact_order_tv;
    Button button_back_delivery_order;
    Button button_on_route_to_delivery, button_arrived_delivery;
    LinearLayout delivery_order_row_layout;
    /**
     * Rebuilt by checkJsonArrayForBoxes before each request and sent under the "Box" key of the
     * payload.
     */
    JSONArray jsonArray_boxes = new JSONArray();
    /**
     * Indexes of the box rows whose check box is ticked; a row's index is added on check and
     * removed on uncheck.
     */
    ArrayList<Integer> check = new ArrayList<>();
    private String deviceId;
    private Button mapLinkButton;
    private Button arrivedAtDeliveryButton;
    private MySharedpreference mySharedpreference;
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public GotoDeliveryOrderFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment for the given delivery order.
     *
     * @return A new instance of fragment GotoDeliveryOrderFragment.
     */
    public static GotoDeliveryOrderFragment newInstance(Collections_order collections_order) {
        // The drop is stored under the key "item", the same key onCreate reads it back from.
        GotoDeliveryOrderFragment fragment = new GotoDeliveryOrderFragment();
        Bundle args = new Bundle();
        args.putParcelable("item", collections_order);
        fragment.setArguments(args);
        return fragment;
    }

    public static Collections_order getDelivery_order() {
        return delivery_order;
    }

    /**
     * Replaces the shared drop for every reader; a later onCreate that has arguments overwrites it
     * again.
     */
    public static void setDelivery_order(Collections_order delivery_order) {
        GotoDeliveryOrderFragment.delivery_order = delivery_order;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure here, including a host activity that is not a DashboardActivity, is printed
        // and swallowed, and delivery_order then keeps whatever it held before.
        try {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((DashboardActivity) getActivity()).getSupportActionBar().show();
            mySharedpreference = new MySharedpreference(getActivity());
            deviceId = Utils.getDeviceIdNew(getActivity());
            // With no arguments the existing static drop is kept, so a setter call made beforehand
            // can supply it.
            if (getArguments() != null) {
                delivery_order = getArguments().getParcelable("item");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Inflated without attaching to the container; the fragment manager adds the view itself.
        return inflater.inflate(R.layout.go_to_delivery_order_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up only after inflation, so initView can rely on every id in the layout
        // being present.
        initView(view);
    }

    /**
     * Fills the header, builds the box rows, wires the back and map buttons, then lets
     * checkStatusOfCollections choose the step buttons. All of this runs in one try, so a failure
     * part way, for example a null delivery_order or job, silently skips every later step.
     */
    private void initView(View view) {
        try {
            button_back_delivery_order = view.findViewById(R.id.button_back_delivery_order);
            button_map_show_delivery = view.findViewById(R.id.button_map_show_delivery);
            button_on_route_to_delivery = view.findViewById(R.id.button_on_route_to_delivery);
            button_arrived_delivery = view.findViewById(R.id.button_arrived_delivery);
            text_view_delivery_ref_text = view.findViewById(R.id.text_view_delivery_ref_text);
            delivery_Name_order_tv = view.findViewById(R.id.delivery_Name_order_tv);
            delivery_ref_order_tv = view.findViewById(R.id.delivery_ref_order_tv);
            delivery_Contact_order_tv = view.findViewById(R.id.delivery_Contact_order_tv);
            delivery_order_row_layout = view.findViewById(R.id.delivery_order_row_layout);

            // The heading shows the job's order id rather than the drop's ref; concatenating with
            // "" turns numbers into text, and a null value would show as the word null.
            text_view_delivery_ref_text.setText("" + BeginJobFragment.order_newVO_begin.getOrderID());
            delivery_Name_order_tv.setText("" + delivery_order.getFullAddress());
            delivery_ref_order_tv.setText("" + delivery_order.getRef());
            try {
                // A missing contact shows as blank rather than as the text null.
                if (delivery_order.getContact() != null) {
                    delivery_Contact_order_tv.setText("" + delivery_order.getContact());
                } else {
                    delivery_Contact_order_tv.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                delivery_Contact_order_tv.setText("");
            }
            // Rows are built before the status check so that collectionitems_order already refers
            // to a real row when the lines after it run.
            boxes_layout_init();
            button_back_delivery_order.setOnClickListener(this);
            button_map_show_delivery.setOnClickListener(this);

            // The cast requires the button background to be a shape drawable; any other drawable
            // throws, and the catch below ends initView.
            GradientDrawable plainReadBackground = (GradientDrawable) button_back_delivery_order
                    .getBackground();
            plainReadBackground.setColor(getResources().getColor(R.color.blue_text_lbl));
            checkStatusOfCollections();

            // Every box row is already disabled as it is built. With no boxes this field is still
            // null, and the catch below ends initView.
            collectionitems_order.setBackground(null);
            collectionitems_order.setEnabled(false);
            collectionitems_order.setFocusable(false);
            collectionitems_order.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads DashboardActivity's status list for this order from the local database, copies any
     * recorded timestamps for this drop into the drop's flags, and then picks the button state
     * from those flags. Flags are only ever raised to "true" here, never cleared.
     */
    void checkStatusOfCollections() {
        try {
            DatabaseModel databaseModel = new DatabaseModel(getActivity());
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel
                    .getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin
                            .getOrderID());
            // An empty list leaves the flags as they came in the parcel.
            if (((DashboardActivity) getActivity())
                    .updateOrderStatusVOArrayList.size() > 0) {

                for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity())
                        .updateOrderStatusVOArrayList) {
                    // A row matches on the job's order id and on the first of the drop's DropIDs.
                    // For example, a row holding only OnRouteToDeliveryTime turns a
                    // "false"/"false" drop into "true"/"false", so the second branch below offers
                    // the arrived button.
                    if (updateOrderStatusVO.getOrderID() == BeginJobFragment.order_newVO_begin
                            .getOrderID()
                            && updateOrderStatusVO.getDropID() == delivery_order
                            .getDropID().get(0)) {
                        if (updateOrderStatusVO.getOnRouteToDeliveryTime() != null) {
                            delivery_order.setOnRouteToDeliveryTime("true");
                        }
                        if (updateOrderStatusVO.getArrivedAtDeliveryTime() != null) {
                            delivery_order.setArrivedAtDeliveryTime("true");
                        }
                        if (updateOrderStatusVO.getGoodsDelivered() != null) {
                            delivery_order.setGoodsDeliveredTme("true");
                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        // Used only by the fully delivered branch below.
        RouteOfOrdersDBAdapter routeOfOrdersDBAdapter = new RouteOfOrdersDBAdapter(
                getActivity());
        // These comparisons sit outside the try, so both flags must be the strings "true" or
        // "false"; a null flag throws here. Arrived without on-route is treated as done, the same
        // as when both are set, unless goods are delivered too, which closes the screen.
        if (delivery_order.getOnRouteToDeliveryTime().equals("false") && delivery_order
                .getArrivedAtDeliveryTime().equals("false")) {
            // Neither step recorded yet, so only the on-route button is offered.
            checkStatusOfCollections_OnRouteToDeliveryTime();
        } else if (delivery_order.getOnRouteToDeliveryTime().equals("true") && delivery_order
                .getArrivedAtDeliveryTime().equals("false")) {
            // On route but not arrived: the arrived button is offered, and the route tables are
            // written as on route again every time this branch is chosen.
            checkStatusOfCollections_ArrivedAtDeliveryTime();
        } else if (delivery_order.getOnRouteToDeliveryTime().equals("true") && delivery_order
                .getArrivedAtDeliveryTime().equals("true")
                && !"true".equals(delivery_order.getGoodsDeliveredTme())) {
            // Both steps are done but goods are not delivered, so both step buttons are hidden.
            checkStatusOfCollections_All_done();
        } else if (delivery_order.getOnRouteToDeliveryTime().equals("false") && delivery_order
                .getArrivedAtDeliveryTime().equals("true")) {
            checkStatusOfCollections_All_done();
        } else if (delivery_order.getOnRouteToDeliveryTime().equals("true") && delivery_order
                .getArrivedAtDeliveryTime().equals("true") && delivery_order.getGoodsDeliveredTme()
                .equals("true")) {
            // Everything is done: the route table is updated for this order and drop id with the
            // value 1, and the screen is left through the activity's back handling.
            routeOfOrdersDBAdapter.updateRouteOfOrders_deliveryByOrders(BeginJobFragment
                    .order_newVO_begin.getOrderID(), delivery_order.getId(), 1);
            getActivity().onBackPressed();
        }
    }

    /**
     * Final visual state: both step buttons are disabled and removed from the layout. The grey
     * colour only shows if a later call makes them visible again.
     */
    public void checkStatusOfCollections_All_done() {
        button_arrived_delivery.setClickable(false);
        button_arrived_delivery.setEnabled(false);

        button_on_route_to_delivery.setClickable(false);
        button_on_route_to_delivery.setEnabled(false);
        button_on_route_to_delivery.setVisibility(View.GONE);
        button_arrived_delivery.setVisibility(View.GONE);

        GradientDrawable plainReadBackground = (GradientDrawable) button_on_route_to_delivery
                .getBackground();
        plainReadBackground.setColor(getResources().getColor(R.color.gray));

        GradientDrawable plainReadBackground1 = (GradientDrawable) button_arrived_delivery
                .getBackground();
        plainReadBackground1.setColor(getResources().getColor(R.color.gray));
    }

    /**
     * Second step: the on-route button is locked and hidden, the arrived button is enabled and
     * listened to, and the route tables are updated with the "RouteToDelivery" state.
     */
    public void checkStatusOfCollections_ArrivedAtDeliveryTime() {
        button_on_route_to_delivery.setClickable(false);
        button_on_route_to_delivery.setEnabled(false);

        button_arrived_delivery.setOnClickListener(this);
        button_arrived_delivery.setClickable(true);
        button_arrived_delivery.setEnabled(true);

        button_arrived_delivery.setVisibility(View.VISIBLE);
        button_on_route_to_delivery.setVisibility(View.GONE);

        GradientDrawable plainReadBackground = (GradientDrawable) button_on_route_to_delivery
                .getBackground();
        plainReadBackground.setColor(getResources().getColor(R.color.gray));

        GradientDrawable plainReadBackground1 = (GradientDrawable) button_arrived_delivery
                .getBackground();
        plainReadBackground1.setColor(getResources().getColor(R.color.blue_text_lbl));

        RouteOfOrdersDBAdapter routeOfOrdersDBAdapter = new RouteOfOrdersDBAdapter(getActivity());
        // Joins every DropID into one bracketed list. Drops 12 and 15 give "[12,15]", and a drop
        // with no ids gives "[]". A failure part way still closes the bracket below.
        String dropIdString = "[";
        try {
            for (int i = 0; i < delivery_order
                    .getDropID().size(); i++) {
                if (i > 0)
                    dropIdString = dropIdString + ",";
                dropIdString = dropIdString + String.valueOf(delivery_order
                        .getDropID().get(i));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dropIdString = dropIdString + "]";
        // Each DropID gets its own delivery-row update, and the combined table receives the same
        // full list string once per DropID. With no DropIDs nothing is written.
        if (delivery_order
                .getDropID().size() != 0) {
            for (int k = 0; k < delivery_order
                    .getDropID().size(); k++) {
                routeOfOrdersDBAdapter.updateRouteOfOrders_delivery(BeginJobFragment
                        .order_newVO_begin.getOrderID(), delivery_order
                        .getAddressID(), "true", delivery_order
                        .getId(), "RouteToDelivery"
                        , delivery_order
                                .getDropID().get(k));

                routeOfOrdersDBAdapter.updateRouteOfOrders_collectionAndDelivery(BeginJobFragment
                        .order_newVO_begin.getOrderID(), dropIdString, "true",
                        "RouteToDelivery", delivery_order
                                .getDropID().get(k));
            }

        }
    }

    /**
     * First step: only the on-route button is enabled, visible and listened to, and the arrived
     * button is greyed and hidden until that step is taken.
     */
    void checkStatusOfCollections_OnRouteToDeliveryTime() {
        button_arrived_delivery.setClickable(false);
        button_arrived_delivery.setEnabled(false);

        button_on_route_to_delivery.setOnClickListener(this);
        button_on_route_to_delivery.setClickable(true);
        button_on_route_to_delivery.setEnabled(true);
        button_on_route_to_delivery.setVisibility(View.VISIBLE);
        button_arrived_delivery.setVisibility(View.GONE);
        GradientDrawable plainReadBackground = (GradientDrawable) button_on_route_to_delivery
                .getBackground();
        plainReadBackground.setColor(getResources().getColor(R.color.blue_text_lbl));
        GradientDrawable plainReadBackground1 = (GradientDrawable) button_arrived_delivery
                .getBackground();
        plainReadBackground1.setColor(getResources().getColor(R.color.gray));
    }

    /**
     * Adds a header and then one row per box, showing ref, item count and weight. Everything is
     * display only: the item field is disabled and the check box hidden. A failure stops adding
     * rows but keeps those already added.
     */
    void boxes_layout_init() {
        try {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view_header = inflater.inflate(R.layout
                    .go_to_collection_layout_order_row_header, null);
            // Inflated with no parent, so the row root's XML layout params are not applied;
            // addView gives it the container's defaults.
            delivery_order_row_layout.addView(view_header);
            for (int i = 0; i < delivery_order.getBoxes().size(); i++) {
                View view_row = inflater.inflate(R.layout.go_to_collection_layout_order_row, null);
                collectionAddress_order_row = view_row.findViewById(R.id.collectionAddress_order_row);
                collectionitems_order = view_row.findViewById(R.id.collectionitems_order);
                collectionKG_weight = view_row.findViewById(R.id.collectionKG_weight);
                final CheckBox checkBox_collection_order = view_row.findViewById(R.id.checkBox_collection_order);
                // The row index is stored in the tag so the listener can tell which box it belongs
                // to.
                checkBox_collection_order.setTag(i);
                collectionAddress_order_row.setText("" + delivery_order.getBoxes().get(i).getRef());

                collectionitems_order.setText("" + delivery_order.getBoxes().get(i).getItems());

                collectionKG_weight.setText("" + delivery_order.getBoxes().get(i).getWeight());
                collectionitems_order.setBackground(null);
                collectionitems_order.setEnabled(false);
                collectionitems_order.setFocusable(false);
                collectionitems_order.setClickable(false);
                collectionAddress_order_row.setTag(i);
                checkBox_collection_order.setVisibility(View.INVISIBLE);
                checkBox_collection_order.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            // The tag's row index becomes the check box's view id, so check holds
                            // row indexes. Removal wraps the value in Integer.valueOf so that
                            // List.remove(Object) runs rather than remove by position.
                            int j = (int) buttonView.getTag();
                            checkBox_collection_order.setId(j);
                            checkBox_collection_order.setChecked(isChecked);
                            if (isChecked) {
                                check.add(checkBox_collection_order.getId());
                            } else {
                                check.remove(Integer.valueOf(checkBox_collection_order.getId()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                delivery_order_row_layout.addView(view_row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goToMap(String map_url) {

        // The address is encoded and appended to the query. ACTION_VIEW hands the link to
        // whichever app handles it.
        Uri gmmIntentUri = Uri.parse("http://maps.google.co.in/maps?q=" + Uri.encode(map_url));
        Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // If no installed app can open the link, startActivity throws, and nothing here catches
        // it.
        getActivity().startActivity(intent);
    }

    public void onButtonPressed(Uri uri) {
        // Forwards only when a listener is set; onDetach clears it.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The status list is refreshed only while the device reports a connection; offline it
        // keeps its last contents.
        if (Utils.getConnectivityStatus(getActivity())) {
            DatabaseModel databaseModel = new DatabaseModel(getActivity());
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel
                    .getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin
                            .getOrderID());
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener so the detached fragment no longer calls back into its old host.
        mListener = null;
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
    public void onClick(View v) {
        // Views are matched by identity against the stored buttons; any other view is ignored.
        if (v == button_back_delivery_order) {
            getActivity().onBackPressed();
        } else if (v == button_map_show_delivery) {
            goToMap(delivery_order.getAddress());
        } else if (v == button_on_route_to_delivery) {
            // Records the step now in progress on DashboardActivity as "RouteToDelivery".
            DashboardActivity.is_valueOf_collectionOrDelivery = "RouteToDelivery";
            button_on_route_to_delivery.setPressed(true);
            // The listener is removed before saving, so a second tap cannot store the step twice.
            // Only the arrived button gets a listener back, from
            // checkStatusOfCollections_ArrivedAtDeliveryTime.
            button_on_route_to_delivery.setOnClickListener(null);
            callSaveRouteOrder_on_route_to_delivery();
            // Offline, the screen moves straight to the arrived step.
            if (!Utils.getConnectivityStatus(getActivity())) {
                checkStatusOfCollections_ArrivedAtDeliveryTime();
            }
            try {
                // Every job delivery whose first DropID equals this drop's first DropID is flagged
                // too, which keeps the shared job in step with delivery_order. equals compares the
                // values, not the references.
                for (int i = 0; i < BeginJobFragment.order_newVO_begin.getDeliveries().size(); i++) {
                    if (BeginJobFragment.order_newVO_begin.getDeliveries().get(i).getDropID().get
                            (0).equals(delivery_order.getDropID().get(0))) {
                        BeginJobFragment.order_newVO_begin.getDeliveries().get(i).setOnRouteToDeliveryTime
                                ("true");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set after the save, whether or not the save succeeded, since the save method
            // swallows its own exceptions.
            delivery_order.setOnRouteToDeliveryTime("true");
        } else if (v == button_arrived_delivery) {
            // Records the step now in progress on DashboardActivity as "ArrivedAtDelivery".
            DashboardActivity.is_valueOf_collectionOrDelivery = "ArrivedAtDelivery";
            button_arrived_delivery.setPressed(true);
            button_arrived_delivery.setOnClickListener(null);
            callSaveRouteOrder_arrived_delivery();

            // Offline, the buttons are closed out and the proof-of-delivery screen is opened here;
            // online, neither happens in this method.
            if (!Utils.getConnectivityStatus(getActivity())) {
                checkStatusOfCollections_All_done();
                callPODFragmentAfterArrivedDeliverySuccess();
            }

            // Marks the drop as arrived in memory regardless of how the save went.
            delivery_order.setArrivedAtDeliveryTime("true");
            try {
                for (int i = 0; i < BeginJobFragment.order_newVO_begin.getDeliveries().size(); i++) {
                    if (BeginJobFragment.order_newVO_begin.getDeliveries().get(i).getDropID().get
                            (0).equals(delivery_order.getDropID().get(0))) {
                        BeginJobFragment.order_newVO_begin.getDeliveries().get(i).setArrivedAtDeliveryTime
                                ("true");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Writes the "ArrivedAtDelivery" state for every DropID into both route tables, in the same
     * way as the arrived-step method, then adds the proof-of-delivery fragment for this drop under
     * the tag "POD".
     */
    public void callPODFragmentAfterArrivedDeliverySuccess() {
        RouteOfOrdersDBAdapter routeOfOrdersDBAdapter = new RouteOfOrdersDBAdapter(getActivity());
        String dropIdString = "[";

        try {
            for (int i = 0; i < delivery_order
                    .getDropID().size(); i++) {
                if (i > 0)
                    dropIdString = dropIdString + ",";
                dropIdString = dropIdString + String.valueOf(delivery_order
                        .getDropID().get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The closing bracket is added even when the join loop stopped early.
        dropIdString = dropIdString + "]";
        if (delivery_order
                .getDropID().size() != 0) {
            for (int k = 0; k < delivery_order
                    .getDropID().size(); k++) {
                routeOfOrdersDBAdapter.updateRouteOfOrders_delivery(BeginJobFragment
                        .order_newVO_begin.getOrderID(), delivery_order
                        .getAddressID(), "true", delivery_order
                        .getId(), "ArrivedAtDelivery"
                        , delivery_order
                                .getDropID().get(k));

                routeOfOrdersDBAdapter.updateRouteOfOrders_collectionAndDelivery(BeginJobFragment
                        .order_newVO_begin.getOrderID(), dropIdString, "true",
                        "ArrivedAtDelivery", delivery_order
                                .getDropID().get(k));
            }

        }
        ((DashboardActivity) getActivity()).addFragment(PODOrderFragment.newInstance
                (delivery_order), "POD", false);
    }

    /**
     * Produces one JSON object per box with Id, Weight, Items and Ref. If a put fails, the array
     * keeps the boxes added before the failure.
     */
    void checkJsonArrayForBoxes() {
        boxesArrayList = delivery_order.getBoxes();
        try {
            jsonArray_boxes = new JSONArray();
            for (int i = 0; i < delivery_order.getBoxes().size(); i++) {
                JSONObject object = new JSONObject();
                object.put("Id", delivery_order.getBoxes()
                        .get(i).getId());
                object.put("Weight", delivery_order.getBoxes()
                        .get(i).getWeight());
                object.put("Items", delivery_order.getBoxes()
                        .get(i).getItems());
                object.put("Ref", delivery_order.getBoxes()
                        .get(i).getRef());
                jsonArray_boxes.put(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the on-route time locally, then either sends the payload or falls back to the offline
     * state. The whole sequence is in one try, so a JSON error or a drop without DropIDs stops
     * everything after it, and nothing is sent.
     */
    private void callSaveRouteOrder_on_route_to_delivery() {
        try {
            checkJsonArrayForBoxes();
            // Device and driver ids are refreshed on Utils for every send, so the other code that
            // reads them sees current values.
            Utils.DeviceID = Utils.getDeviceIdNew(getActivity());
            Utils.driverID = ((DashboardActivity) getActivity()).getDriverId();
            JSONObject obj = new JSONObject();
            JSONObject obj_data = new JSONObject();
            // Only OnRouteToDeliveryTime carries a timestamp; every other time field in the
            // payload is sent empty.
            obj.put("DeviceID", Utils.DeviceID);
            obj.put("Version", Utils.version);
            obj_data.put("OrderID", BeginJobFragment.order_newVO_begin.getOrderID());
            obj_data.put("DriverID", Utils.driverID);
            obj_data.put("DriverStartTime", "");
            obj_data.put("DriverEndTime", "");
            obj_data.put("ArrivedAtCollectionTime", "");
            obj_data.put("GoodsOnBoardTime", "");
            obj_data.put("RouteToCollectionTime", "");
            obj_data.put("ArrivedAtDeliveryTime", "");
            obj_data.put("OnRouteToDeliveryTime", Utils.getCurrentTimeStamp());
            obj_data.put("PodName", "");
            obj_data.put("PodSignature", "");
            obj_data.put("Box", jsonArray_boxes);
            obj.put("Data", obj_data);
            boolean check_def_table_updated = false;
            DatabaseModel databaseModel = new DatabaseModel(getActivity());
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel
                    .getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin
                            .getOrderID());
            // When a status row already exists for this order and first DropID, the on-route time
            // is written to it straight away.
            for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity())
                    .updateOrderStatusVOArrayList) {
                if (updateOrderStatusVO.getOrderID() == BeginJobFragment.order_newVO_begin
                        .getOrderID() && updateOrderStatusVO.getDropID() == delivery_order
                        .getDropID().get(0)) {
                    check_def_table_updated = true;
                    saveOnRouteToDeliveryTime();
                }

            }
            // Otherwise a bare row with device, driver and drop is inserted first, the list is
            // reloaded, and the time is saved once for each row found for the order. Each of those
            // calls writes to the same drop.
            if (!check_def_table_updated) {
                UpdateOrderStatusVO updateOrderStatusVO = new UpdateOrderStatusVO();
                updateOrderStatusVO.setDeviceId(Utils.DeviceID);
                updateOrderStatusVO.setVersion(Utils.version);
                updateOrderStatusVO.setOrderID(BeginJobFragment.order_newVO_begin
                        .getOrderID());
                updateOrderStatusVO.setDriverID(Utils.driverID);
                updateOrderStatusVO.setDropID(delivery_order
                        .getDropID().get(0));
                updateOrderStatusVO.setIs_new_order_flag(false);
                databaseModel.saveNewOrderStatus(updateOrderStatusVO, "ALL");
                ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel
                        .getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin.getOrderID());
                for (UpdateOrderStatusVO updateOrderStatusVO_1 : ((DashboardActivity) getActivity())
                        .updateOrderStatusVOArrayList) {
                    if (updateOrderStatusVO_1.getOrderID() == BeginJobFragment
                            .order_newVO_begin.getOrderID()) {
                        saveOnRouteToDeliveryTime();
                    }
                }
            }
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel
                    .getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin
                            .getOrderID());
            for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity())
                    .updateOrderStatusVOArrayList) {
                if (updateOrderStatusVO.getOrderID() == BeginJobFragment.order_newVO_begin
                        .getOrderID() && updateOrderStatusVO.getDropID() == delivery_order
                        .getDropID().get(0)) {
                    obj_data.put("PushId", updateOrderStatusVO.getId());
                }
            }
            // When connected, DashboardActivity sends the payload; otherwise the screen advances
            // and the driver is told it will be sent later.
            if (Utils.getConnectivityStatus(getActivity())) {
                ((DashboardActivity) getActivity()).callsaveRouteOrder(obj);
            } else {
                checkStatusOfCollections_ArrivedAtDeliveryTime();
                Utils.showSnackbarWithMessage(getView(),
                        "Order will automatically submitted once connected " +
                                "with internet.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a status record with empty proof fields and the current epoch milliseconds as text.
     * It hands the record to DashboardActivity to store, starts that activity's update timer, and
     * sets the order's status in the local database.
     */
    private void updateStatusFromHere(int statusId) {
        UpdateStatusVO updateStatusVO = new UpdateStatusVO();
        updateStatusVO.setDeviceId(Utils.DeviceID);
        updateStatusVO.setOrderID(BeginJobFragment.order_newVO_begin.getOrderID());
        updateStatusVO.setStatusID(statusId);
        updateStatusVO.setPodName("");
        updateStatusVO.setSignature("");
        updateStatusVO.setUpdateTime(String.valueOf(System.currentTimeMillis()));
        ((DashboardActivity) getActivity()).updateDeliveryStatusOnDB(updateStatusVO);
        ((DashboardActivity) getActivity()).startTimerForUpdate();
        updateStatusOrder(BeginJobFragment.order_newVO_begin.getOrderID(), statusId);
    }

    /**
     * Copies each of the drop's boxes into the status-table box type, in the same order; add at
     * index i always appends because i equals the list size.
     */
    void checkBoxArrayForBoxes() {
        updateStatusBoxes = new ArrayList<>();
        try {
            for (int i = 0; i < delivery_order.getBoxes().size(); i++) {
                UpdateOrderStatusVO.Boxes boxes = new UpdateOrderStatusVO.Boxes();
                boxes.setId(delivery_order.getBoxes()
                        .get(i).getId());
                boxes.setWeight(delivery_order.getBoxes()
                        .get(i).getWeight());
                boxes.setItems(delivery_order.getBoxes()
                        .get(i).getItems());
                boxes.setRef(delivery_order.getBoxes()
                        .get(i).getRef());
                // A failure part way leaves the list holding the boxes converted before it.
                updateStatusBoxes.add(i, boxes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For the status row that matches this order and first DropID, looks for stored boxes whose
     * parent id equals the order id and whose id equals the DropID, and overwrites them with
     * updateStatusBoxes. If none is found, the boxes are inserted as new. For example, for order
     * 500 and drop 12, a stored box with ParentID 500 and Id 12 leads to an update.
     */
    void checkUpdateBoxesInDB() {
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel
                .getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin.getOrderID());
        // Set once any matching box row has been updated; stays set for the remaining status rows
        boolean notInserted = false;
        for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity())
                .updateOrderStatusVOArrayList) {
            if (updateOrderStatusVO.getOrderID() == BeginJobFragment.order_newVO_begin
                    .getOrderID() && updateOrderStatusVO.getDropID() == delivery_order.getDropID
                    ().get(0)) {
                for (UpdateOrderStatusVO.Boxes boxes : databaseModel.getNewOrderStatusBoxes(BeginJobFragment.order_newVO_begin.getOrderID(), delivery_order.getDropID().get(0))) {
                    if (boxes.getParentID() == updateOrderStatusVO.getOrderID() && boxes.getId() == updateOrderStatusVO.getDropID()) {
                        notInserted = true;
                        databaseModel.updateNewOrderStatusBoxes(updateStatusBoxes, updateOrderStatusVO.getOrderID(), boxes.getId());
                    }
                }
                if (!notInserted) {
                    databaseModel.saveNewOrderBoxes(updateStatusBoxes, updateOrderStatusVO.getOrderID());
                }
            }
        }
    }

    /**
     * Boxes are synced first, then only the OnRouteToDeliveryTime column of the row for this order
     * and first DropID is updated with the current time.
     */
    void saveOnRouteToDeliveryTime() {
        checkBoxArrayForBoxes();
        checkUpdateBoxesInDB();
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        UpdateOrderStatusVO updateOrderStatusVO = new UpdateOrderStatusVO();
        updateOrderStatusVO.setOnRouteToDeliveryTime(Utils.getCurrentTimeStamp());
        updateOrderStatusVO.setDropID(delivery_order
                .getDropID().get(0));
        updateOrderStatusVO.setIs_new_order_flag(false);
        updateOrderStatusVO.setVersion(Utils.version);
        updateOrderStatusVO.setOrderID(BeginJobFragment.order_newVO_begin
                .getOrderID());
        updateOrderStatusVO.setOrderType(BeginJobFragment.order_newVO_begin.getOrderType());
        databaseModel.updateNewOrderStatus(updateOrderStatusVO, "OnRouteToDeliveryTime");
    }

    /**
     * Same sequence as the on-route save, but the update names only the ArrivedAtDeliveryTime
     * column.
     */
    void saveArrivedAtDeliveryTime() {
        checkBoxArrayForBoxes();
        checkUpdateBoxesInDB();
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        UpdateOrderStatusVO updateOrderStatusVO = new UpdateOrderStatusVO();
        updateOrderStatusVO.setArrivedAtDeliveryTime(Utils.getCurrentTimeStamp());
        updateOrderStatusVO.setDropID(delivery_order
                .getDropID().get(0));
        updateOrderStatusVO.setIs_new_order_flag(false);
        updateOrderStatusVO.setOrderID(BeginJobFragment.order_newVO_begin
                .getOrderID());
        updateOrderStatusVO.setVersion(Utils.version);
        updateOrderStatusVO.setOrderType(BeginJobFragment.order_newVO_begin.getOrderType());
        databaseModel.updateNewOrderStatus(updateOrderStatusVO, "ArrivedAtDeliveryTime");
    }

    /**
     * Mirrors the on-route save for the arrived step: the local status row is created if missing,
     * the arrived time is stored, and the payload is sent or the offline state is shown. A failure
     * anywhere stops the rest.
     */
    private void callSaveRouteOrder_arrived_delivery() {
        try {
            checkJsonArrayForBoxes();
            Utils.DeviceID = Utils.getDeviceIdNew(getActivity());
            Utils.driverID = ((DashboardActivity) getActivity()).getDriverId();
            JSONObject obj = new JSONObject();
            JSONObject obj_data = new JSONObject();
            obj.put("DeviceID", Utils.DeviceID);
            obj.put("Version", Utils.version);
            obj_data.put("OrderID", BeginJobFragment.order_newVO_begin.getOrderID());
            obj_data.put("DriverID", Utils.driverID);
            obj_data.put("DriverStartTime", "");
            obj_data.put("DriverEndTime", "");
            obj_data.put("ArrivedAtCollectionTime", "");
            obj_data.put("GoodsOnBoardTime", "");
            obj_data.put("RouteToCollectionTime", "");
            // Only ArrivedAtDeliveryTime carries a timestamp in this payload;
            // OnRouteToDeliveryTime is sent empty.
            obj_data.put("ArrivedAtDeliveryTime", Utils.getCurrentTimeStamp());
            obj_data.put("OnRouteToDeliveryTime", "");
            obj_data.put("PodName", "");
            obj_data.put("PodSignature", "");
            obj_data.put("Box", jsonArray_boxes);
            obj.put("Data", obj_data);
            boolean check_def_table_updated = false;
            DatabaseModel databaseModel = new DatabaseModel(getActivity());
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel
                    .getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin
                            .getOrderID());
            for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity())
                    .updateOrderStatusVOArrayList) {
                if (updateOrderStatusVO.getOrderID() == BeginJobFragment.order_newVO_begin
                        .getOrderID() && updateOrderStatusVO.getDropID() == delivery_order
                        .getDropID().get(0)) {
                    check_def_table_updated = true;
                    saveArrivedAtDeliveryTime();
                }

            }
            // When no row exists, one is inserted and reloaded first, and the arrived time is then
            // saved once per row found for the order.
            if (!check_def_table_updated) {
                UpdateOrderStatusVO updateOrderStatusVO = new UpdateOrderStatusVO();
                updateOrderStatusVO.setDeviceId(Utils.DeviceID);
                updateOrderStatusVO.setVersion(Utils.version);
                updateOrderStatusVO.setOrderID(BeginJobFragment.order_newVO_begin
                        .getOrderID());
                updateOrderStatusVO.setDriverID(Utils.driverID);
                updateOrderStatusVO.setDropID(delivery_order
                        .getDropID().get(0));
                updateOrderStatusVO.setIs_new_order_flag(false);
                databaseModel.saveNewOrderStatus(updateOrderStatusVO, "ALL");
                ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel
                        .getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin.getOrderID());
                for (UpdateOrderStatusVO updateOrderStatusVO_1 : ((DashboardActivity) getActivity())
                        .updateOrderStatusVOArrayList) {
                    if (updateOrderStatusVO_1.getOrderID() == BeginJobFragment
                            .order_newVO_begin.getOrderID()) {
                        saveArrivedAtDeliveryTime();
                    }
                }
            }
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel
                    .getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin
                            .getOrderID());
            for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity())
                    .updateOrderStatusVOArrayList) {
                if (updateOrderStatusVO.getOrderID() == BeginJobFragment.order_newVO_begin
                        .getOrderID() && updateOrderStatusVO.getDropID() == delivery_order
                        .getDropID().get(0)) {
                    obj_data.put("PushId", updateOrderStatusVO.getId());
                }
            }
            // Offline, the screen is marked done here; proof of delivery is opened by the caller.
            if (Utils.getConnectivityStatus(getActivity())) {
                ((DashboardActivity) getActivity()).callsaveRouteOrder(obj);
            } else {
                checkStatusOfCollections_All_done();
                Utils.showSnackbarWithMessage(getView(),
                        "Order will automatically submitted once connected with internet.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the status id for the order straight to the local database.
     */
    private void updateStatusOrder(int orderId, int statusId) {
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        databaseModel.updateOrderStatus(orderId, statusId);
    }

    /**
     * Callback the host can implement to receive a Uri from this fragment through onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


}
