/*
 * Steps one collection stop of an order through on route to collection, arrived at collection and
 * goods on board, normally showing one active button for the next step. The collection comes from
 * the fragment arguments and the whole order from the static BeginJobFragment.order_newVO_begin;
 * both are read and updated here, as is the status list held on DashboardActivity. On open,
 * checkStatusOfCollections merges step flags from stored status rows and picks a button, then
 * callForItemsWithRefresnces builds one row per box with an item count and, at the goods-on-board
 * step, a verification check box. Each tap puts a timestamp for its step into a JSON payload and
 * writes status and box rows through DatabaseModel and RouteOfOrdersDBAdapter. Online, the payload
 * goes to DashboardActivity.callsaveRouteOrder; offline, the screen moves on by itself.
 */
package com.ds.nationalsameday.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.ds.nationalsameday.vo.Order_NewVO;
import com.ds.nationalsameday.vo.UpdateOrderStatusVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick handles every button. It tells them apart by
 * comparing the tapped view with the fields set in initView, so those fields must be bound before
 * any tap arrives.
 */
public class GotoCollectionOrderFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Reassigned for every box row in callForItemsWithRefresnces, so after a build it holds the
     * item field of the last row. Later calls on it, such as performClick and the focus and
     * background changes, act on that one field. It stays null until a row is built.
     */
    private EditText collectionitems_order;
    ImageView button_map_show;

    private TextView collectionref_order_tv;
    private TextView CollectName_order_tv;
    private TextView collectionContact_order_tv;
    private TextView collectionAddress_order_row;
    private TextView collectionKG_weight;
    private Button button_back_collection_order;
    private Button button_on_route_to_collection;
    private Button button_arrived_collection;
    private Button button_goods_on_board;
    private TextView text_view_order_ref_text;
    LinearLayout collection_order_row_layout;
    CheckBox checkBox_collection_order;
    ArrayList<Order_NewVO.Data.Collections_order.Boxes> boxesArrayList;
    /**
     * The collection shown on this screen, read from the "item" argument in onCreate. The
     * item-count watchers write into its boxes and the step handlers set its three time flags to
     * "true", so it carries the screen's progress between taps.
     */
    private Order_NewVO.Data.Collections_order collections_order;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private MySharedpreference mySharedpreference;

    private Button collectionButton;
    private Button mapLinkButton;
    private TextView orderInfo;
    private TextView companyName;
    private TextView deliveryAddress;
    private TextView collectionAddress;
    private String deviceId;

    // positions of the box rows whose check box is ticked
    ArrayList<Integer> check = new ArrayList<>();
    /**
     * Box list sent as "Box" in every step payload. checkJsonArrayForBoxes replaces it with a
     * fresh array built from the current box counts, so it must run before a payload is built;
     * until then it is empty.
     */
    JSONArray jsonArray_boxes = new JSONArray();
    boolean checked_value = false;


    public GotoCollectionOrderFragment() {
        // Required empty public constructor
    }

    /**
     * Only the collection goes into the arguments, under "item", so the framework keeps it across
     * fragment re-creation and onCreate reads it back. The order it belongs to is not passed and
     * must already be set in BeginJobFragment.order_newVO_begin.
     */
    public static GotoCollectionOrderFragment newInstance(Order_NewVO.Data.Collections_order collections_order) {
        GotoCollectionOrderFragment fragment = new GotoCollectionOrderFragment();
        Bundle args = new Bundle();
        args.putParcelable("item", collections_order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the host activity, not only this fragment, to portrait; nothing in this class sets
        // it back.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mySharedpreference = new MySharedpreference(getActivity());
        deviceId = Utils.getDeviceIdNew(getActivity());
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            collections_order = getArguments().getParcelable("item");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.go_to_collection_layout_order, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Binds the views and fills the header text, then sets up the step buttons and builds the box
     * rows. Everything runs in one try, so a failure at any line skips all the lines after it.
     */
    private void initView(View view) {
        try {
            button_back_collection_order = view.findViewById(R.id.button_back_collection_order);
            button_map_show = view.findViewById(R.id.button_map_show);
            button_on_route_to_collection = view.findViewById(R.id.button_on_route_to_collection);
            button_arrived_collection = view.findViewById(R.id.button_arrived_collection);
            button_goods_on_board = view.findViewById(R.id.button_goods_on_board);
            text_view_order_ref_text = view.findViewById(R.id.text_view_order_ref_text);
            CollectName_order_tv = view.findViewById(R.id.CollectName_order_tv);
            collectionref_order_tv = view.findViewById(R.id.collectionref_order_tv);
            collectionContact_order_tv = view.findViewById(R.id.collectionContact_order_tv);
            // Prefixing "" turns the value into a String, so setText takes the text overload
            // rather than setText(int), which would treat an int as a string resource ID. The
            // order ID comes from the static shared order, so that order must be set before this
            // screen opens.
            text_view_order_ref_text.setText(""+BeginJobFragment.order_newVO_begin.getOrderID());
            CollectName_order_tv.setText(""+collections_order.getFullAddress());
            collectionref_order_tv.setText(""+collections_order.getRef());
            try{
                // A null contact is mapped to empty text because "" + null would display the word
                // "null".
                if(collections_order.getContact() != null) {
                    collectionContact_order_tv.setText("" + collections_order.getContact());
                }
                else{
                collectionContact_order_tv.setText("");
            }
            }catch (Exception e){
                collectionContact_order_tv.setText("");
                e.printStackTrace();
            }
            button_back_collection_order.setOnClickListener(this);
            button_map_show.setOnClickListener(this);
            button_on_route_to_collection.setOnClickListener(this);
            button_arrived_collection.setOnClickListener(this);
            button_goods_on_board.setOnClickListener(this);
            // getBackground is cast to GradientDrawable, so the button background must be a shape
            // drawable. Otherwise the ClassCastException lands in the outer catch, and the status
            // check and row building below are skipped.
            GradientDrawable drawableBackgroundOrder= (GradientDrawable) button_back_collection_order.getBackground();
            drawableBackgroundOrder.setColor(getResources().getColor(R.color.blue_text_lbl));
            // The step buttons must be set before the rows are built, because each row's check box
            // copies the goods-on-board button's visibility at build time.
            checkStatusOfCollections();
            callForItemsWithRefresnces(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the box list: a header row, then one row per box showing its ref, item count and
     * weight. Rows whose count is still 0 are editable, and a watcher writes each edit straight
     * into collections_order. Ticks on the check boxes are tracked by row position in check.
     * initView calls it, and checkStatusForbutton_goods_on_board calls it again.
     */
    void callForItemsWithRefresnces(View view) {
        collection_order_row_layout = view.findViewById(R.id.collection_order_row_layout);
        // Clearing first lets the method run again on the same view without stacking a second
        // header and a second set of rows.
        collection_order_row_layout.removeAllViews();
        try {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Inflating with a null parent means the row's own layout_ attributes are not applied;
            // addView then gives it the container's default layout params.
            View viewHeader = inflater.inflate(R.layout.go_to_collection_layout_order_row_header,null);
            collection_order_row_layout.addView(viewHeader);
            for (int i = 0; i < collections_order.getBoxes().size(); i++) {
                View view1 = inflater.inflate(R.layout.go_to_collection_layout_order_row,null);
                TextView refText = view1.findViewById(R.id.collectionAddress_order_row);
                collectionitems_order = view1.findViewById(R.id.collectionitems_order);
                TextView weightText = view1.findViewById(R.id.collectionKG_weight);
                CheckBox checkBox = view1.findViewById(R.id.checkBox_collection_order);
                refText.setText(""+collections_order.getBoxes().get(i).getRef());
                collectionitems_order.setText(""+collections_order.getBoxes().get(i).getItems());
                weightText.setText(""+collections_order.getBoxes().get(i).getWeight());
                collectionitems_order.setTag(i);
                int items_local_db = collections_order.getBoxes().get(i).getItems();
                // A box that already has a count is shown read-only with no background. Only a box
                // whose count is 0 gets the drop-down background and stays editable. For example,
                // boxes with counts 5 and 0 give one locked row and one row the driver can fill
                // in.
                if(items_local_db != 0){
                    collectionitems_order.setBackground(null);
                    collectionitems_order.setEnabled(false);
                    collectionitems_order.setFocusable(false);
                    collectionitems_order.setClickable(false);
                }
                else{
                    Drawable drawable = getResources().getDrawable(R.drawable.drop_down_box);
                    collectionitems_order.setBackground(drawable);
                    collectionitems_order.setEnabled(true);
                    collectionitems_order.setClickable(true);

                }
                try {
                    // The anonymous listeners need a final copy of the loop counter, since i
                    // itself changes. index ties each watcher to its own box.
                    final int  index = i;
                    collectionitems_order.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                // An empty field stores 0; otherwise the text is parsed, so "12"
                                // stores 12. Text that is not a whole number in int range makes
                                // parseInt throw; the catch swallows it and the box keeps its
                                // previous count.
                                if (s.toString().equals("")) {
                                    collections_order.getBoxes().get(index).setItems(0);
                                } else {
                                    collections_order.getBoxes().get(index).setItems(Integer.parseInt(s.toString()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Check boxes show only at the goods-on-board step. INVISIBLE rather than GONE
                    // keeps their space, so rows keep the same layout at every step.
                    if(button_goods_on_board.getVisibility()== View.VISIBLE){
                        checkBox.setVisibility(View.VISIBLE);
                    }
                    else{
                        checkBox.setVisibility(View.INVISIBLE);
                    }
                    checkBox.setTag(i);
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            try {
                                // pos is the row index stored as the tag above, and it is the
                                // value recorded in check.
                                int pos = (int) buttonView.getTag();
                                collectionitems_order.performClick();

                                if (!isChecked) {
                                    // Unticking removes the value pos, not the entry at index pos,
                                    // because Integer.valueOf selects remove(Object). With check
                                    // holding [0, 2], unticking row 2 leaves [0]. The break right
                                    // after removal is needed: continuing the for-each after
                                    // changing the list would throw
                                    // ConcurrentModificationException.
                                    for (int j : check){
                                        if(j == pos){
                                            check.remove(Integer.valueOf(j));
                                            break;
                                        }
                                    }
                                } else {
                                    check.add(pos);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
                hideKeyboard();
                collection_order_row_layout.addView(view1);
            }
            checkBoxVisibity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Filled by checkBoxArrayForBoxes and read by checkUpdateBoxesInDB, so the first must run
     * before the second. It is null until the first fill.
     */
    ArrayList<UpdateOrderStatusVO.Boxes> updateStatusBoxes;
    /**
     * Turns the current boxes into the JSON array sent as "Box", one object per box with Id,
     * Weight, Items and Ref. The watchers write counts into collections_order as the driver types,
     * so the array carries the latest entries. Each step handler calls this just before building
     * its payload.
     */
    void checkJsonArrayForBoxes(){
        boxesArrayList =  collections_order.getBoxes();
        try {
            // This call goes to the last row's item field. With no rows built the field is null,
            // so the call throws, and the catch leaves jsonArray_boxes as it was, which is
            // initially an empty array.
            collectionitems_order.performClick();
            jsonArray_boxes = new JSONArray();
            for (int j = 0; j < collections_order.getBoxes().size(); j++) {
                JSONObject dataObject2 = new JSONObject();
                dataObject2.put("Id", collections_order.getBoxes().get(j).getId());
                dataObject2.put("Weight", collections_order.getBoxes().get(j).getWeight());
                dataObject2.put("Items", collections_order.getBoxes().get(j).getItems());
                dataObject2.put("Ref", collections_order.getBoxes().get(j).getRef());
                jsonArray_boxes.put(dataObject2);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Hides the soft keyboard using the window token of whatever view has focus. With nothing
     * focused it does nothing, and any error, such as having no activity, is ignored.
     */
    public void hideKeyboard() {
        try{
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch (Exception e){

        }
    }

    /**
     * Shows only the on-route button, active and blue, with the other two hidden, disabled and
     * grey. The listener is set again because onClick clears it after a tap. Unlike the other two
     * step methods, this one writes nothing to the database.
     */
    void checkStatusForbutton_on_route_to_collection(){
        button_on_route_to_collection.setOnClickListener(this);
        button_on_route_to_collection.setVisibility(View.VISIBLE);
        button_arrived_collection.setVisibility(View.GONE);
        button_goods_on_board.setVisibility(View.GONE);
        button_arrived_collection.setClickable(false);
        button_arrived_collection.setEnabled(false);
        button_goods_on_board.setClickable(false);
        button_goods_on_board.setEnabled(false);
        button_on_route_to_collection.setEnabled(true);
        button_on_route_to_collection.setEnabled(true);
        GradientDrawable drawableBackgroundOrder= (GradientDrawable) button_on_route_to_collection.getBackground();
        drawableBackgroundOrder.setColor(getResources().getColor(R.color.blue_text_lbl));
        GradientDrawable drawableBackgroundOrder2= (GradientDrawable) button_arrived_collection.getBackground();
        drawableBackgroundOrder2.setColor(getResources().getColor(R.color.gray));
        GradientDrawable drawableBackgroundOrder3= (GradientDrawable) button_goods_on_board.getBackground();
        drawableBackgroundOrder3.setColor(getResources().getColor(R.color.gray));
    }

    /**
     * Marks the collection finished. It disables and hides all three step buttons, records
     * "GoodsOnBoard" for each of this collection's drops, stores each box count, then leaves the
     * screen through the activity's back action. It runs, for example, when goods on board is
     * saved offline, and when a reopened collection already has all three flags set.
     */
    public void checkStatusForAllDone(){
        try {
            RouteOfOrdersDBAdapter dbAdapter = new RouteOfOrdersDBAdapter(getActivity());
            dbAdapter.updateRouteOfOrders_collectionByOrders(BeginJobFragment.order_newVO_begin.getOrderID(),collections_order.getId(),1);
            collectionitems_order.setBackground(null);
            collectionitems_order.setEnabled(false);
            collectionitems_order.setClickable(false);
            button_on_route_to_collection.setEnabled(false);
            button_on_route_to_collection.setClickable(false);
            button_arrived_collection.setClickable(false);
            button_arrived_collection.setEnabled(false);
            button_goods_on_board.setClickable(false);
            button_goods_on_board.setEnabled(false);
            button_on_route_to_collection.setVisibility(View.GONE);
            button_arrived_collection.setVisibility(View.GONE);
            button_goods_on_board.setVisibility(View.GONE);
            GradientDrawable drawableBackgroundOrder = (GradientDrawable) button_on_route_to_collection.getBackground();
            drawableBackgroundOrder.setColor(getResources().getColor(R.color.gray));
            GradientDrawable drawableBackgroundOrder2 = (GradientDrawable) button_arrived_collection.getBackground();
            drawableBackgroundOrder2.setColor(getResources().getColor(R.color.gray));
            GradientDrawable drawableBackgroundOrder3 = (GradientDrawable) button_goods_on_board.getBackground();
            drawableBackgroundOrder3.setColor(getResources().getColor(R.color.gray));
            // dropIds is the drop list written as text: drops 12 and 15 give "[12,15]", a single
            // drop 7 gives "[7]", and no drops give "[]". The combined collection-and-delivery
            // rows get this text, while the collection rows get each single drop ID.
            String dropIds = "[";
            try {
                for (int i = 0; i < collections_order.getDropID().size(); i++) {
                    if (i > 0) {
                        dropIds += ",";
                    }
                    dropIds += String.valueOf(collections_order.getDropID().get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dropIds += "]";
            // Each drop ID gets its own pair of writes: one to the collection rows and one to the
            // combined rows, both tagged with the same step label.
            if (collections_order.getDropID().size() != 0) {
                for (int i = 0; i < collections_order.getDropID().size(); i++) {
                    dbAdapter.updateRouteOfOrders_collection(BeginJobFragment.order_newVO_begin.getOrderID(), collections_order.getAddressID(), collections_order.getId(), "true", "GoodsOnBoard",collections_order.getDropID().get(i));
                    dbAdapter.updateRouteOfOrders_collectionAndDelivery(BeginJobFragment.order_newVO_begin.getOrderID(),dropIds,"true", "GoodsOnBoard",collections_order.getDropID().get(i));
                }
            }
            if (collections_order.getBoxes().size() > 0) {
                for (int i = 0; i < collections_order.getBoxes().size(); i++) {
                    // Box counts are always stored against the first drop ID. With no drops,
                    // get(0) throws IndexOutOfBoundsException when there are boxes, and the outer
                    // catch then ends the method before the back action.
                    dbAdapter.updateRouteOfOrders_BoxesCollections(collections_order.getBoxes().get(i).getOwnid(), BeginJobFragment.order_newVO_begin.getOrderID(),collections_order.getBoxes().get(i).getItems(),collections_order.getDropID().get(0));
                }
            }
            // The back action closes this screen once the collection is done. This also happens
            // when the method runs during view setup, so a finished collection never stays open.
            getActivity().onBackPressed();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows only the arrived button, active and blue. It also records the step already completed,
     * "RouteToCollection", in each local route row for this collection's drops, and stores the box
     * counts. The goods-on-board method below follows the same pattern: each records the step just
     * before the button it shows.
     */
    public void checkStatusForbutton_arrived_collection(){
        try {
            button_on_route_to_collection.setClickable(false);
            button_on_route_to_collection.setEnabled(false);
            button_arrived_collection.setOnClickListener(this);
            button_arrived_collection.setClickable(true);
            button_arrived_collection.setEnabled(true);
            button_goods_on_board.setClickable(false);
            button_goods_on_board.setEnabled(false);
            button_on_route_to_collection.setVisibility(View.GONE);
            button_arrived_collection.setVisibility(View.VISIBLE);
            button_goods_on_board.setVisibility(View.GONE);
            GradientDrawable drawableBackgroundOrder = (GradientDrawable) button_on_route_to_collection.getBackground();
            drawableBackgroundOrder.setColor(getResources().getColor(R.color.gray));
            GradientDrawable drawableBackgroundOrder2 = (GradientDrawable) button_arrived_collection.getBackground();
            drawableBackgroundOrder2.setColor(getResources().getColor(R.color.blue_text_lbl));
            GradientDrawable drawableBackgroundOrder3 = (GradientDrawable) button_goods_on_board.getBackground();
            drawableBackgroundOrder3.setColor(getResources().getColor(R.color.gray));
            RouteOfOrdersDBAdapter dbAdapter = new RouteOfOrdersDBAdapter(getActivity());
            String dropIds = "[";
            try {
                for (int i = 0; i < collections_order.getDropID().size(); i++) {
                    if (i > 0) {
                        dropIds += ",";
                    }
                    dropIds += String.valueOf(collections_order.getDropID().get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dropIds += "]";
            if (collections_order.getDropID().size() != 0) {
                for (int i = 0; i < collections_order.getDropID().size(); i++) {
                    dbAdapter.updateRouteOfOrders_collection(BeginJobFragment.order_newVO_begin.getOrderID(), collections_order.getAddressID(), collections_order.getId(), "true", "RouteToCollection", collections_order.getDropID().get(i));
                    dbAdapter.updateRouteOfOrders_collectionAndDelivery(BeginJobFragment.order_newVO_begin.getOrderID(), dropIds, "true", "RouteToCollection", collections_order.getDropID().get(i));
                }
            }
            if (collections_order.getBoxes().size() > 0) {
                for (int i = 0; i < collections_order.getBoxes().size(); i++) {
                    dbAdapter.updateRouteOfOrders_BoxesCollections(collections_order.getBoxes().get(i).getOwnid(), BeginJobFragment.order_newVO_begin.getOrderID(), collections_order.getBoxes().get(i).getItems(), collections_order.getDropID().get(0));

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows only the goods-on-board button and records "ArrivedAtCollection" as done in the local
     * route rows, together with the box counts.
     */
    public void checkStatusForbutton_goods_on_board(){
        try {
            button_on_route_to_collection.setVisibility(View.GONE);
            button_arrived_collection.setVisibility(View.GONE);
            button_goods_on_board.setVisibility(View.VISIBLE);
            // The rows are rebuilt after the button becomes visible, so each row now shows its
            // verification check box. Swapping this call with the visibility lines above would
            // leave the check boxes invisible.
            callForItemsWithRefresnces(getView());
            button_on_route_to_collection.setClickable(false);
            button_arrived_collection.setClickable(false);
            button_arrived_collection.setEnabled(false);
            button_goods_on_board.setOnClickListener(this);
            button_goods_on_board.setClickable(true);
            button_goods_on_board.setEnabled(true);
            GradientDrawable drawableBackgroundOrder = (GradientDrawable) button_on_route_to_collection.getBackground();
            drawableBackgroundOrder.setColor(getResources().getColor(R.color.gray));
            GradientDrawable drawableBackgroundOrder2 = (GradientDrawable) button_arrived_collection.getBackground();
            drawableBackgroundOrder2.setColor(getResources().getColor(R.color.gray));
            GradientDrawable drawableBackgroundOrder3 = (GradientDrawable) button_goods_on_board.getBackground();
            drawableBackgroundOrder3.setColor(getResources().getColor(R.color.blue_text_lbl));
            RouteOfOrdersDBAdapter dbAdapter = new RouteOfOrdersDBAdapter(getActivity());
            String dropIds = "[";
            try {
                for (int i = 0; i < collections_order.getDropID().size(); i++) {
                    if (i > 0) {
                        dropIds += ",";
                    }
                    dropIds += String.valueOf(collections_order.getDropID().get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dropIds += "]";
            if(collections_order.getDropID().size() != 0) {
                for (int i = 0; i < collections_order.getDropID().size(); i++) {
                    dbAdapter.updateRouteOfOrders_collection(BeginJobFragment.order_newVO_begin.getOrderID(), collections_order.getAddressID(), collections_order.getId(), "true", "ArrivedAtCollection", collections_order.getDropID().get(i));
                    dbAdapter.updateRouteOfOrders_collectionAndDelivery(BeginJobFragment.order_newVO_begin.getOrderID(),dropIds, "true", "ArrivedAtCollection", collections_order.getDropID().get(i));
                }
            }
            if (collections_order.getBoxes().size() > 0) {
                for (int i = 0; i < collections_order.getBoxes().size(); i++) {
                    dbAdapter.updateRouteOfOrders_BoxesCollections(collections_order.getBoxes().get(i).getOwnid(), BeginJobFragment.order_newVO_begin.getOrderID(), collections_order.getBoxes().get(i).getItems(), collections_order.getDropID().get(0));

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // Restores the collection step flags from the stored order status and shows the matching step button.
    void checkStatusOfCollections()
    {
        try {
            // Loads the stored status rows for the order into the list held on DashboardActivity.
            // A row for the same order and first drop ID with a non-null time sets the matching
            // flag to "true". This loop only raises flags, never clears them. Any error is
            // printed, and the flags already on the collection are used as they are.
            DatabaseModel dbModel = new DatabaseModel(getActivity());
            ((DashboardActivity)getActivity()).updateOrderStatusVOArrayList = dbModel.getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin.getOrderID());
            if (((DashboardActivity)getActivity()).updateOrderStatusVOArrayList.size() > 0) {
                for (UpdateOrderStatusVO vo : ((DashboardActivity)getActivity()).updateOrderStatusVOArrayList) {
                    if(vo.getOrderID() ==  BeginJobFragment.order_newVO_begin.getOrderID() && vo.getDropID() == collections_order.getDropID().get(0)) {
                        if (vo.getRouteToCollectionTime() != null) {
                            collections_order.setRouteToCollectionTime("true");
                        }
                        if (vo.getArrivedAtCollectionTime() != null) {
                            collections_order.setArrivedAtCollectionTime("true");
                        }
                        if (vo.getGoodsOnBoardTime() != null) {
                            collections_order.setGoodsOnBoardTime("true");
                        }
                    }
                }
            }
            }
        catch (Exception e)
        {
        e.printStackTrace();
        }
        RouteOfOrdersDBAdapter dbAdapter = new RouteOfOrdersDBAdapter(getActivity());
        // Chooses the screen from the three flags, read as route, arrived, goods.
        // false/false/false, false/true/true and false/false/true show on route. true/false/false,
        // false/true/false and true/false/true show arrived. true/true/false shows goods on board,
        // and true/true/true finishes the collection. Each flag must be exactly "true" or "false";
        // otherwise no branch matches and the buttons stay as laid out.
        if(collections_order.getRouteToCollectionTime().equals("false") && collections_order.getArrivedAtCollectionTime().equals("false") && collections_order.getGoodsOnBoardTime().equals("false"))
            {
                checkStatusForbutton_on_route_to_collection();
            }
            else if(collections_order.getRouteToCollectionTime().equals("true") && collections_order.getArrivedAtCollectionTime().equals("false") && collections_order.getGoodsOnBoardTime().equals("false")){
                checkStatusForbutton_arrived_collection();
                }
                else if(collections_order.getRouteToCollectionTime().equals("true") && collections_order.getArrivedAtCollectionTime().equals("true") && collections_order.getGoodsOnBoardTime().equals("false")){
                    checkStatusForbutton_goods_on_board();
                    }
                    else if(collections_order.getRouteToCollectionTime().equals("false") && collections_order.getArrivedAtCollectionTime().equals("true") && collections_order.getGoodsOnBoardTime().equals("false")){
                        checkStatusForbutton_arrived_collection();
                        }
                        else if(collections_order.getRouteToCollectionTime().equals("true") && collections_order.getArrivedAtCollectionTime().equals("true") && collections_order.getGoodsOnBoardTime().equals("true")){
                            // checkStatusForAllDone then writes the finished state and closes the
                            // screen, so a collection reopened after all three steps leaves
                            // straight away.
                            dbAdapter.updateRouteOfOrders_collectionByOrders(BeginJobFragment.order_newVO_begin.getOrderID(),collections_order.getId(),1);
                            checkStatusForAllDone();
                            }
                            else if(collections_order.getRouteToCollectionTime().equals("false") && collections_order.getArrivedAtCollectionTime().equals("true") && collections_order.getGoodsOnBoardTime().equals("true")){
                                checkStatusForbutton_on_route_to_collection();
                                }
                                else if(collections_order.getRouteToCollectionTime().equals("true") && collections_order.getArrivedAtCollectionTime().equals("false") && collections_order.getGoodsOnBoardTime().equals("true")){
                                    checkStatusForbutton_arrived_collection();
                                    }
                                    else if(collections_order.getRouteToCollectionTime().equals("false") && collections_order.getArrivedAtCollectionTime().equals("false") && collections_order.getGoodsOnBoardTime().equals("true")){
                                        checkStatusForbutton_on_route_to_collection();
                                        }
    }



    /**
     * Forwards the uri only when a listener is set; onDetach clears it.
     */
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
        // Dropping the listener on detach stops the fragment from holding the old host after it
        // leaves.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Opens a map search for the address through ACTION_VIEW. Uri.encode escapes the text so
     * spaces and commas survive in the query string; for example, "a b" becomes "a%20b".
     */
    private void goToMap(String address){
        String uri = "http://maps.google.co.in/maps?q=" + Uri.encode(address);
        Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        getActivity().startActivity(intent);
    }

    @Override
    public String getTagText() { return null; }

    @Override
    public boolean onBackPressed() { return false; }
    @Override
    public void onClick(View view) {
        if(view == button_back_collection_order){
            hideKeyboard();
            getActivity().onBackPressed();
        }
        else if(view == button_map_show){
            hideKeyboard();
            // Uses getAddress, not the getFullAddress text shown at the top of the screen.
            goToMap(collections_order.getAddress());
        }
        else if(view == button_on_route_to_collection){
            try{
                // The button is shown pressed and its listener removed, so a second tap cannot
                // send the step twice. checkStatusForbutton_on_route_to_collection sets the
                // listener again whenever it shows this button.
                button_on_route_to_collection.setPressed(true);
                button_on_route_to_collection.setOnClickListener(null);
                DashboardActivity.is_end_order = false;
                hideKeyboard();
                checkJsonArrayForBoxes();
                DashboardActivity.is_valueOf_collectionOrDelivery = "RouteToCollection";
                callSaveRouteOrder_on_route_to_collection();
                // The flag is raised after the save call, and the check below counts it. If
                // arrived and goods on board are already "true", all three hold, and offline the
                // collection is finished at once. Otherwise, offline, the arrived step is shown.
                collections_order.setRouteToCollectionTime("true");
                if(collections_order.getRouteToCollectionTime().equals("true") && collections_order.getArrivedAtCollectionTime().equals("true") && collections_order.getGoodsOnBoardTime().equals("true")){
                    // Online, the reply moves the screen on, as for goods on board.
                    if(!Utils.getConnectivityStatus(getActivity())) {
                        checkStatusForAllDone();
                    }
                }else {
                    if(!Utils.getConnectivityStatus(getActivity())) {
                        checkStatusForbutton_arrived_collection();
                    }
                }
                try {
                    // Copies the step into the matching collection of the shared order, matched by
                    // first drop ID. equals compares the boxed values, so two collections whose
                    // first drop is 12 match even when held as separate objects. An empty drop
                    // list throws here, and the catch skips the copy.
                    for (int i = 0; i < BeginJobFragment.order_newVO_begin.getCollections().size(); i++) {
                        if (collections_order.getDropID().get(0).equals(BeginJobFragment.order_newVO_begin.getCollections().get(i).getDropID().get(0))) {
                            BeginJobFragment.order_newVO_begin.getCollections().get(i).setRouteToCollectionTime("true");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(view == button_arrived_collection){
            try {
                DashboardActivity.is_end_order = false;
                hideKeyboard();
                checkJsonArrayForBoxes();
                 button_arrived_collection.setPressed(true);
                button_arrived_collection.setOnClickListener(null);
                DashboardActivity.is_valueOf_collectionOrDelivery = "ArrivedAtCollection";
                callSaveRouteOrder_arrived_collection();
                // Offline, the screen moves straight to goods on board, as
                // callSaveRouteOrder_arrived_collection also does; online, nothing moves here.
                if(!Utils.getConnectivityStatus(getActivity())) {
                    checkStatusForbutton_goods_on_board();
                }
                collections_order.setArrivedAtCollectionTime("true");
                try {
                    for (int i = 0; i < BeginJobFragment.order_newVO_begin.getCollections().size(); i++) {
                        if (collections_order.getDropID().get(0).equals(BeginJobFragment.order_newVO_begin.getCollections().get(i).getDropID().get(0))) {
                            BeginJobFragment.order_newVO_begin.getCollections().get(i).setArrivedAtCollectionTime("true");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(view == button_goods_on_board){
            try{
                DashboardActivity.is_end_order = false;
                hideKeyboard();
                checkJsonArrayForBoxes();
                DashboardActivity.is_valueOf_collectionOrDelivery = "GoodsOnBoard";
                try {
                    // Goods on board asks for confirmation unless every box is ticked. With 4
                    // boxes and 2 ticks the message reads "Only 2 item(s)..."; with 4 boxes and no
                    // ticks it says the items were not verified. With all 4 ticked, or with no
                    // boxes at all, it saves straight away. The return leaves onClick, and saving
                    // then waits for Yes in the dialog.
                    if (check.size() > 0 && check.size() < collections_order.getBoxes().size()) {
                        showAlertDialog(getActivity(), "Only " + check.size() + " item(s) have been verified above. Are you sure?");
                        return;
                    } else if(check.size() < 1 && collections_order.getBoxes().size() > 0){
                        showAlertDialog(getActivity(),"Item(s) have not been verified. Are you sure?");
                        return;
                    }
                    else{
                        saveGoodsOnBoard();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves goods on board with the button disabled and copies the flag into the matching
     * collection of the shared order. A failure in the save returns before the copy.
     */
    private void saveGoodsOnBoard() {
        button_goods_on_board.setPressed(true);
        button_goods_on_board.setOnClickListener(null);
        callSaveRouteOrder_goods_on_board();
        collections_order.setGoodsOnBoardTime("true");
        try {
            // Matches collections by first drop ID with equals, as the other handlers do, so the
            // shared order records goods on board for this collection.
            for (int i = 0; i < BeginJobFragment.order_newVO_begin.getCollections().size(); i++) {
                if (collections_order.getDropID().get(0).equals(BeginJobFragment.order_newVO_begin.getCollections().get(i).getDropID().get(0))) {
                    BeginJobFragment.order_newVO_begin.getCollections().get(i).setGoodsOnBoardTime("true");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Yes runs the same save as a fully verified tap. No only dismisses the dialog, leaving the
     * button and its listener in place so the driver can tick more boxes and try again.
     */
    public void showAlertDialog(Context context, String message)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                saveGoodsOnBoard();
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert11 = alertDialog.create();
        alert11.show();
    }
    /**
     * Sends goods on board. The payload carries only GoodsOnBoardTime plus the boxes from
     * jsonArray_boxes, and the local status and box rows are written before any network call.
     * Offline, checkStatusForAllDone finishes the collection and closes the screen, and a snackbar
     * says the order will be sent later.
     */
    private void callSaveRouteOrder_goods_on_board(){
        try{
            collectionitems_order.setFocusable(true);
            Utils.DeviceID = Utils.getDeviceIdNew(getActivity());
            Utils.driverID = ((DashboardActivity)getActivity()).getDriverId();
            // The payload wraps DeviceID and Version around a Data object holding every status
            // field. Only the time of this step is filled; the rest are empty strings.
            JSONObject jsonObject  = new JSONObject();
            JSONObject dataObject  = new JSONObject();
            jsonObject.put("DeviceID",Utils.DeviceID);
            jsonObject.put("Version",Utils.version);
            dataObject.put("OrderID",BeginJobFragment.order_newVO_begin.getOrderID());
            dataObject.put("DriverID",Utils.driverID);
            dataObject.put("DriverStartTime","");
            dataObject.put("DriverEndTime","");
            dataObject.put("ArrivedAtCollectionTime","");
            dataObject.put("GoodsOnBoardTime",Utils.getCurrentTimeStamp());
            dataObject.put("RouteToCollectionTime","");
            dataObject.put("ArrivedAtDeliveryTime","");
            dataObject.put("OnRouteToDeliveryTime","");
            dataObject.put("PodName","");
            dataObject.put("PodSignature","");
            dataObject.put("Box",jsonArray_boxes);
            jsonObject.put("Data",dataObject);
            DatabaseModel model = new DatabaseModel(getActivity());
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = model.getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin.getOrderID());
            // isNewFlag becomes true when a status row already exists for this order and first
            // drop; that row is then updated with the goods-on-board time.
            boolean isNewFlag = false;
            for(UpdateOrderStatusVO vo : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList){
                if(vo.getOrderID() ==BeginJobFragment.order_newVO_begin.getOrderID() && vo.getDropID() == collections_order.getDropID().get(0)){
                    isNewFlag = true;
                    saveOrderDetailsGoodsOnBoardTime();
                }
            }
            // With no row yet, a new one is saved under "ALL" with the order, driver, drop and
            // type, the list is reloaded, and the step time is written. The inner loop matches on
            // order ID only, so the write runs once for each stored row of the order; for example,
            // it runs twice when two drops have rows.
            if(!isNewFlag){
                UpdateOrderStatusVO vo = new UpdateOrderStatusVO();
                vo.setDeviceId(Utils.DeviceID);
                vo.setVersion(Utils.version);
                vo.setOrderID(BeginJobFragment.order_newVO_begin.getOrderID());
                vo.setDriverID(Utils.driverID);
                vo.setDropID(collections_order.getDropID().get(0));
                vo.setIs_new_order_flag(false);
                vo.setOrderType(BeginJobFragment.order_newVO_begin.getOrderType());
                model.saveNewOrderStatus(vo,"ALL");
                ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = model.getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin.getOrderID());
                for(UpdateOrderStatusVO vo1 : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList){
                    if(vo1.getOrderID() ==BeginJobFragment.order_newVO_begin.getOrderID()){
                        saveOrderDetailsGoodsOnBoardTime();
                    }
                }
            }
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = model.getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin.getOrderID());
            for(UpdateOrderStatusVO vo : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList){
                if(vo.getOrderID() ==BeginJobFragment.order_newVO_begin.getOrderID() && vo.getDropID() == collections_order.getDropID().get(0)) {
                    // The list is reloaded so a row saved just above is found, and its id is sent
                    // as PushId. dataObject is already inside jsonObject, but org.json keeps a
                    // reference to that same object, so the PushId still reaches the payload.
                    dataObject.put("PushId", vo.getId());
                }
            }
            if(!Utils.getConnectivityStatus(getActivity())) {
                checkStatusForAllDone();
                try {
                    Utils.showSnackbarWithMessage(getView(),"Order will automatically submitted once connected with internet.");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                ((DashboardActivity) getActivity()).callsaveRouteOrder(jsonObject);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sends on route to collection with the same flow as the goods-on-board save, stamping only
     * RouteToCollectionTime. Offline it only shows the snackbar and leaves the screen change to
     * onClick.
     */
    private void callSaveRouteOrder_on_route_to_collection(){
        try{
            DashboardActivity.is_end_order = false;
            Utils.DeviceID = Utils.getDeviceIdNew(getActivity());
            Utils.driverID = ((DashboardActivity)getActivity()).getDriverId();
            JSONObject jsonObject  = new JSONObject();
            JSONObject dataObject  = new JSONObject();
            jsonObject.put("DeviceID",Utils.DeviceID);
            jsonObject.put("Version",Utils.version);
            dataObject.put("OrderID",BeginJobFragment.order_newVO_begin.getOrderID());
            dataObject.put("DriverID",Utils.driverID);
            dataObject.put("DriverStartTime","");
            dataObject.put("DriverEndTime","");
            dataObject.put("ArrivedAtCollectionTime","");
            dataObject.put("GoodsOnBoardTime","");
            dataObject.put("RouteToCollectionTime",Utils.getCurrentTimeStamp());
            dataObject.put("ArrivedAtDeliveryTime","");
            dataObject.put("OnRouteToDeliveryTime","");
            dataObject.put("PodName","");
            dataObject.put("PodSignature","");
            dataObject.put("Box",jsonArray_boxes);
            jsonObject.put("Data",dataObject);
            DatabaseModel model = new DatabaseModel(getActivity());
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = model.getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin.getOrderID());
            boolean isNewFlag = false;
            for(UpdateOrderStatusVO vo : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList){
                if(vo.getOrderID() ==BeginJobFragment.order_newVO_begin.getOrderID() && vo.getDropID() == collections_order.getDropID().get(0)){
                    isNewFlag = true;
                    updateOrderDetailsRouteToCollectionTime();
                }
            }
            if(!isNewFlag){
                UpdateOrderStatusVO vo = new UpdateOrderStatusVO();
                vo.setDeviceId(Utils.DeviceID);
                vo.setVersion(Utils.version);
                vo.setOrderID(BeginJobFragment.order_newVO_begin.getOrderID());
                vo.setDriverID(Utils.driverID);
                vo.setDropID(collections_order.getDropID().get(0));
                vo.setIs_new_order_flag(false);
                vo.setOrderType(BeginJobFragment.order_newVO_begin.getOrderType());
                model.saveNewOrderStatus(vo,"ALL");
                ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = model.getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin.getOrderID());
                for(UpdateOrderStatusVO vo1 : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList){
                    if(vo1.getOrderID() ==BeginJobFragment.order_newVO_begin.getOrderID()){
                        updateOrderDetailsRouteToCollectionTime();
                    }
                }
            }
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = model.getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin.getOrderID());
            for(UpdateOrderStatusVO vo : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList){
                if(vo.getOrderID() ==BeginJobFragment.order_newVO_begin.getOrderID() && vo.getDropID() == collections_order.getDropID().get(0)) {
                    dataObject.put("PushId", vo.getId());
                }
            }
            if(!Utils.getConnectivityStatus(getActivity())) {
                Utils.showSnackbarWithMessage(getView(),"Order will automatically submitted once connected with internet.");
            }
            else{
                ((DashboardActivity) getActivity()).callsaveRouteOrder(jsonObject);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores the box counts from updateStatusBoxes, so checkBoxArrayForBoxes must run first. For
     * the status row of this order and first drop, it looks for a stored box entry whose parent is
     * the order and whose id equals the drop ID. A match updates the stored boxes; otherwise they
     * are saved as new.
     */
    void checkUpdateBoxesInDB(){

        DatabaseModel model = new DatabaseModel(getActivity());
        ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = model.getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin.getOrderID());


        ArrayList<UpdateOrderStatusVO.Boxes> boxes = model.getNewOrderStatusBoxes(BeginJobFragment.order_newVO_begin.getOrderID(),collections_order.getDropID().get(0));

        boolean isFlag = false;
        for(UpdateOrderStatusVO vo : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList){
            if(vo.getOrderID() ==BeginJobFragment.order_newVO_begin.getOrderID() && vo.getDropID() == collections_order.getDropID().get(0)){
                for(UpdateOrderStatusVO.Boxes box : boxes){
                    if(box.getParentID() == vo.getOrderID() && box.getId() == vo.getDropID()) {
                        isFlag = true;
                        model.updateNewOrderStatusBoxes(updateStatusBoxes, vo.getOrderID(),box.getId());
                        break;
                    }
                }
                if(!isFlag){
                    model.saveNewOrderBoxes(updateStatusBoxes,vo.getOrderID());

                }
            }
        }

    }

    /**
     * Writes the box counts, then stores a status object holding only the on-route time, with
     * order, drop, version and type, through saveNewOrderStatus under the "RouteToCollectionTime"
     * key.
     */
    void saveOrderDetailsRouteToCollectionTime(){
        checkBoxArrayForBoxes();
        checkUpdateBoxesInDB();
        DatabaseModel model = new DatabaseModel(getActivity());
        UpdateOrderStatusVO vo = new UpdateOrderStatusVO();
        vo.setRouteToCollectionTime(Utils.getCurrentTimeStamp());
        vo.setDropID(collections_order.getDropID().get(0));
        vo.setOrderID(BeginJobFragment.order_newVO_begin.getOrderID());
        vo.setIs_new_order_flag(false);
        vo.setVersion(Utils.version);
        vo.setOrderType(BeginJobFragment.order_newVO_begin.getOrderType());
        model.saveNewOrderStatus(vo,"RouteToCollectionTime");
    }
    /**
     * Same steps as the method above, but it writes through updateNewOrderStatus. The on-route
     * save uses this method when the status row already exists.
     */
    void updateOrderDetailsRouteToCollectionTime(){
        checkBoxArrayForBoxes();
        checkUpdateBoxesInDB();
        DatabaseModel model = new DatabaseModel(getActivity());
        UpdateOrderStatusVO vo = new UpdateOrderStatusVO();
        vo.setRouteToCollectionTime(Utils.getCurrentTimeStamp());
        vo.setDropID(collections_order.getDropID().get(0));
        vo.setOrderID(BeginJobFragment.order_newVO_begin.getOrderID());
        vo.setIs_new_order_flag(false);
        vo.setVersion(Utils.version);
        vo.setOrderType(BeginJobFragment.order_newVO_begin.getOrderType());
        model.updateNewOrderStatus(vo,"RouteToCollectionTime");
    }
    /**
     * Writes through updateNewOrderStatus under the "GoodsOnBoardTime" key. The box counts are
     * written first, so each status write carries the counts current at the tap.
     */
    void saveOrderDetailsGoodsOnBoardTime(){
        checkBoxArrayForBoxes();
        checkUpdateBoxesInDB();
        DatabaseModel model = new DatabaseModel(getActivity());
        UpdateOrderStatusVO vo = new UpdateOrderStatusVO();
        vo.setGoodsOnBoardTime(Utils.getCurrentTimeStamp());
        vo.setDropID(collections_order.getDropID().get(0));
        vo.setOrderID(BeginJobFragment.order_newVO_begin.getOrderID());
        vo.setIs_new_order_flag(false);
        vo.setVersion(Utils.version);
        vo.setOrderType(BeginJobFragment.order_newVO_begin.getOrderType());
        model.updateNewOrderStatus(vo,"GoodsOnBoardTime");
    }

    /**
     * Writes the box counts, then updates the arrived time for this order and first drop under the
     * "ArrivedAtCollectionTime" key.
     */
    void saveOrderDetailsArrivedAtCollectionTime(){
        checkBoxArrayForBoxes();
        checkUpdateBoxesInDB();
        DatabaseModel model = new DatabaseModel((getActivity()));
        UpdateOrderStatusVO vo = new UpdateOrderStatusVO();
        vo.setArrivedAtCollectionTime(Utils.getCurrentTimeStamp());
        vo.setDropID(collections_order.getDropID().get(0));
        vo.setOrderID(BeginJobFragment.order_newVO_begin.getOrderID());
        vo.setIs_new_order_flag(false);
        vo.setVersion(Utils.version);
        vo.setOrderType(BeginJobFragment.order_newVO_begin.getOrderType());
        model.updateNewOrderStatus(vo,"ArrivedAtCollectionTime");
    }
    /**
     * Sends arrived at collection, stamping only ArrivedAtCollectionTime, with the same
     * existing-row or new-row handling as the other two saves. Offline it shows the goods-on-board
     * step before the snackbar.
     */
    private void callSaveRouteOrder_arrived_collection(){
        try{
            Utils.DeviceID = Utils.getDeviceIdNew(getActivity());
            Utils.driverID = ((DashboardActivity)getActivity()).getDriverId();
            JSONObject jsonObject  = new JSONObject();
            JSONObject dataObject  = new JSONObject();
            jsonObject.put("DeviceID",Utils.DeviceID);
            jsonObject.put("Version",Utils.version);
            dataObject.put("OrderID",BeginJobFragment.order_newVO_begin.getOrderID());
            dataObject.put("DriverID",Utils.driverID);
            dataObject.put("DriverStartTime","");
            dataObject.put("DriverEndTime","");
            dataObject.put("ArrivedAtCollectionTime",Utils.getCurrentTimeStamp());
            dataObject.put("GoodsOnBoardTime","");
            dataObject.put("RouteToCollectionTime","");
            dataObject.put("ArrivedAtDeliveryTime","");
            dataObject.put("OnRouteToDeliveryTime","");
            dataObject.put("PodName","");
            dataObject.put("PodSignature","");
            dataObject.put("Box",jsonArray_boxes);
            jsonObject.put("Data",dataObject);
            DatabaseModel model = new DatabaseModel(getActivity());
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = model.getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin.getOrderID());
            boolean isNewFlag = false;
            for(UpdateOrderStatusVO vo : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList){
                if(vo.getOrderID() ==BeginJobFragment.order_newVO_begin.getOrderID() && vo.getDropID() == collections_order.getDropID().get(0)){
                    isNewFlag = true;
                    saveOrderDetailsArrivedAtCollectionTime();
                }
            }
            if(!isNewFlag){
                UpdateOrderStatusVO vo = new UpdateOrderStatusVO();
                vo.setDeviceId(Utils.DeviceID);
                vo.setVersion(Utils.version);
                vo.setOrderID(BeginJobFragment.order_newVO_begin.getOrderID());
                vo.setDriverID(Utils.driverID);
                vo.setIs_new_order_flag(false);
                vo.setDropID(collections_order.getDropID().get(0));
                vo.setOrderType(BeginJobFragment.order_newVO_begin.getOrderType());
                model.saveNewOrderStatus(vo,"ALL");
                ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = model.getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin.getOrderID());
                for(UpdateOrderStatusVO vo1 : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList){
                    if(vo1.getOrderID() ==BeginJobFragment.order_newVO_begin.getOrderID()){
                        saveOrderDetailsArrivedAtCollectionTime();
                    }
                }
            }
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = model.getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin.getOrderID());
            for(UpdateOrderStatusVO vo : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList){
                if(vo.getOrderID() ==BeginJobFragment.order_newVO_begin.getOrderID() && vo.getDropID() == collections_order.getDropID().get(0)) {
                    dataObject.put("PushId", vo.getId());
                }
            }
            if(!Utils.getConnectivityStatus(getActivity())) {
                checkStatusForbutton_goods_on_board();
                Utils.showSnackbarWithMessage(getView(),"Order will automatically submitted once connected with internet.");
            }else{
                ((DashboardActivity) getActivity()).callsaveRouteOrder(jsonObject);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Each time the screen returns, the status list on DashboardActivity is reloaded from the
     * database, but only while the device is online.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(Utils.getConnectivityStatus(getActivity())) {
            DatabaseModel model = new DatabaseModel(getActivity());
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = model.getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin.getOrderID());
        }
        ((DashboardActivity)getActivity()).hideView();
    }

    /**
     * Sets the order's status to the given value, then calls updateArriveAtCollection for the same
     * order, both through one DatabaseModel.
     */
    private void updateStatusOrder(int orderId, int status) {
        DatabaseModel model = new DatabaseModel(getActivity());
        model.updateOrderStatus(orderId, status);
        model.updateArriveAtCollection(orderId);
    }





    /**
     * Rebuilds updateStatusBoxes from the current boxes, copying Id, Weight, Items and Ref. add(j,
     * …) on a fresh list appends in order. If a box throws partway, the list keeps the boxes
     * copied so far.
     */
    void checkBoxArrayForBoxes(){
        updateStatusBoxes = new ArrayList<>();
        try {
            for (int j = 0; j < collections_order.getBoxes().size(); j++) {
                UpdateOrderStatusVO.Boxes updateStatusBox = new UpdateOrderStatusVO.Boxes();
                updateStatusBox.setId(collections_order.getBoxes().get(j).getId());
                updateStatusBox.setWeight(collections_order.getBoxes().get(j).getWeight());
                updateStatusBox.setItems(collections_order.getBoxes().get(j).getItems());
                updateStatusBox.setRef(collections_order.getBoxes().get(j).getRef());
                updateStatusBoxes.add(j,updateStatusBox);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * For each collection in the shared order at the same address ID as the given one, and with
     * none of its three steps done, it saves all three steps in one go and marks the local route
     * rows. Collections already started are left alone.
     */
    private void getDataCollectionDeliveryProcessDone(Order_NewVO.Data.Collections_order collections_order) {
        try {
                    for(Order_NewVO.Data.Collections_order item : BeginJobFragment.order_newVO_begin.getCollections()){
                        if(collections_order.getAddressID() == item.getAddressID()){
                            if(item.getArrivedAtCollectionTime().equals("false") && item.getRouteToCollectionTime().equals("false") && item.getGoodsOnBoardTime().equals("false")) {
                                saveCollectionOrder(item);
                                checkStatusOfCollections_All(item);
                            }
                        }
                    }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Saves all three collection steps at once for the given collection, stamping each of the
     * three times and setting the step name to "All". It builds its own box array from the given
     * collection and leaves jsonArray_boxes untouched. It then follows the usual existing-row or
     * new-row handling before sending, or shows the snackbar when offline.
     */
    private void saveCollectionOrder(Order_NewVO.Data.Collections_order collections_order){
        try{
            DashboardActivity.is_valueOf_collectionOrDelivery = "All";
            Utils.DeviceID = Utils.getDeviceIdNew(getActivity());
            Utils.driverID = ((DashboardActivity)getActivity()).getDriverId();
            JSONObject jsonObject  = new JSONObject();
            JSONObject dataObject  = new JSONObject();
            jsonObject.put("DeviceID",Utils.DeviceID);
            jsonObject.put("Version",Utils.version);
            dataObject.put("OrderID",BeginJobFragment.order_newVO_begin.getOrderID());
            dataObject.put("DriverID",Utils.driverID);
            dataObject.put("DriverStartTime","");
            dataObject.put("DriverEndTime","");
            dataObject.put("ArrivedAtCollectionTime",Utils.getCurrentTimeStamp());
            dataObject.put("GoodsOnBoardTime",Utils.getCurrentTimeStamp());
            dataObject.put("RouteToCollectionTime",Utils.getCurrentTimeStamp());
            dataObject.put("ArrivedAtDeliveryTime","");
            dataObject.put("OnRouteToDeliveryTime","");
            dataObject.put("PodName","");
            dataObject.put("PodSignature","");
            JSONArray jsonArray = new JSONArray();
            try {
                for (int j = 0; j < collections_order.getBoxes().size(); j++) {
                    JSONObject dataObject2 = new JSONObject();
                    dataObject2.put("Id", collections_order.getBoxes().get(j).getId());
                    dataObject2.put("Weight", collections_order.getBoxes().get(j).getWeight());
                    dataObject2.put("Items", collections_order.getBoxes().get(j).getItems());
                    dataObject2.put("Ref", collections_order.getBoxes().get(j).getRef());
                    jsonArray.put(j,dataObject2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dataObject.put("Box",jsonArray);
            jsonObject.put("Data",dataObject);
            DatabaseModel model = new DatabaseModel(getActivity());
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = model.getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin.getOrderID());
            boolean isNewFlag = false;
            for(UpdateOrderStatusVO vo : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList){
                if(vo.getOrderID() ==BeginJobFragment.order_newVO_begin.getOrderID() && vo.getDropID() == collections_order.getDropID().get(0)){
                    isNewFlag = true;
                    updateOrderDetailsForCollection(collections_order);
                }
            }
            if(!isNewFlag){
                UpdateOrderStatusVO vo = new UpdateOrderStatusVO();
                vo.setDeviceId(Utils.DeviceID);
                vo.setVersion(Utils.version);
                vo.setOrderID(BeginJobFragment.order_newVO_begin.getOrderID());
                vo.setDriverID(Utils.driverID);
                vo.setDropID(collections_order.getDropID().get(0));
                vo.setIs_new_order_flag(false);
                model.saveNewOrderStatus(vo,"ALL");
                ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = model.getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin.getOrderID());
                for(UpdateOrderStatusVO vo1 : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList){
                    if(vo1.getOrderID() ==BeginJobFragment.order_newVO_begin.getOrderID()){
                        updateOrderDetailsForCollection(collections_order);
                    }
                }
            }
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = model.getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin.getOrderID());
            for(UpdateOrderStatusVO vo : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList){
                if(vo.getOrderID() ==BeginJobFragment.order_newVO_begin.getOrderID() && vo.getDropID() == collections_order.getDropID().get(0)) {
                    dataObject.put("PushId", vo.getId());
                }
            }
            if(!Utils.getConnectivityStatus(getActivity())) {
                Utils.showSnackbarWithMessage(getView(),"Order will automatically submitted once connected with internet.");
            }else{
                ((DashboardActivity) getActivity()).callsaveRouteOrder(jsonObject);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Writes the three step times for the given collection as three separate updates, each
     * carrying one field and its key, after storing the box counts. Each update uses its own
     * DatabaseModel.
     */
    void updateOrderDetailsForCollection(Order_NewVO.Data.Collections_order collections_order){
        checkBoxArrayForBoxes1(collections_order);
        DatabaseModel model = new DatabaseModel(getActivity());
        UpdateOrderStatusVO routeToCollectionStatus = new UpdateOrderStatusVO();
        routeToCollectionStatus.setRouteToCollectionTime(Utils.getCurrentTimeStamp());
        routeToCollectionStatus.setDropID(collections_order.getDropID().get(0));
        routeToCollectionStatus.setOrderID(BeginJobFragment.order_newVO_begin.getOrderID());
        routeToCollectionStatus.setIs_new_order_flag(false);
        routeToCollectionStatus.setVersion(Utils.version);
        routeToCollectionStatus.setOrderType(BeginJobFragment.order_newVO_begin.getOrderType());
        model.updateNewOrderStatus(routeToCollectionStatus,"RouteToCollectionTime");

        DatabaseModel model2 = new DatabaseModel(getActivity());
        UpdateOrderStatusVO arrivedAtCollectionStatus = new UpdateOrderStatusVO();
        arrivedAtCollectionStatus.setArrivedAtCollectionTime(Utils.getCurrentTimeStamp());
        arrivedAtCollectionStatus.setDropID(collections_order.getDropID().get(0));
        arrivedAtCollectionStatus.setOrderID(BeginJobFragment.order_newVO_begin.getOrderID());
        arrivedAtCollectionStatus.setIs_new_order_flag(false);
        arrivedAtCollectionStatus.setVersion(Utils.version);
        arrivedAtCollectionStatus.setOrderType(BeginJobFragment.order_newVO_begin.getOrderType());
        model2.updateNewOrderStatus(arrivedAtCollectionStatus,"ArrivedAtCollectionTime");

        DatabaseModel model3 = new DatabaseModel(getActivity());
        UpdateOrderStatusVO goodsOnBoardStatus = new UpdateOrderStatusVO();
        goodsOnBoardStatus.setGoodsOnBoardTime(Utils.getCurrentTimeStamp());
        goodsOnBoardStatus.setDropID(collections_order.getDropID().get(0));
        goodsOnBoardStatus.setOrderID(BeginJobFragment.order_newVO_begin.getOrderID());
        goodsOnBoardStatus.setIs_new_order_flag(false);
        goodsOnBoardStatus.setVersion(Utils.version);
        goodsOnBoardStatus.setOrderType(BeginJobFragment.order_newVO_begin.getOrderType());
        model3.updateNewOrderStatus(goodsOnBoardStatus,"GoodsOnBoardTime");
    }
    /**
     * Does the work of checkBoxArrayForBoxes and checkUpdateBoxesInDB for the given collection. It
     * builds a local list, so the updateStatusBoxes field for this screen's collection is left as
     * it was.
     */
    void checkBoxArrayForBoxes1(Order_NewVO.Data.Collections_order collections_order){
        ArrayList<UpdateOrderStatusVO.Boxes> updateStatusBoxes1 = new ArrayList<>();
        try {
            for (int j = 0; j < collections_order.getBoxes().size(); j++) {
                UpdateOrderStatusVO.Boxes updateStatusBox = new UpdateOrderStatusVO.Boxes();
                updateStatusBox.setId(collections_order.getBoxes().get(j).getId());
                updateStatusBox.setWeight(collections_order.getBoxes().get(j).getWeight());
                updateStatusBox.setItems(collections_order.getBoxes().get(j).getItems());
                updateStatusBox.setRef(collections_order.getBoxes().get(j).getRef());
                updateStatusBoxes1.add(j,updateStatusBox);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        DatabaseModel model = new DatabaseModel(getActivity());
        ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = model.getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin.getOrderID());

        ArrayList<UpdateOrderStatusVO.Boxes> boxes = model.getNewOrderStatusBoxes(BeginJobFragment.order_newVO_begin.getOrderID(),collections_order.getDropID().get(0));


        boolean isFlag = false;
        for(UpdateOrderStatusVO vo : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList){
            if(vo.getOrderID() ==BeginJobFragment.order_newVO_begin.getOrderID() && vo.getDropID() == collections_order.getDropID().get(0)){
                for(UpdateOrderStatusVO.Boxes box : boxes){
                    if(box.getParentID() == vo.getOrderID() && box.getId() == vo.getDropID()) {
                        isFlag = true;
                        model.updateNewOrderStatusBoxes(updateStatusBoxes1, vo.getOrderID(),box.getId());
                        break;
                    }
                }
                if(!isFlag){
                    model.saveNewOrderBoxes(updateStatusBoxes1,vo.getOrderID());

                }
            }
        }
    }
    /**
     * Marks each local route row for the given collection's drops as past all three steps, one
     * label per call, and marks the combined rows with "Collection". It then stores the box counts
     * against the first drop, and it changes no views.
     */
    public void checkStatusOfCollections_All(Order_NewVO.Data.Collections_order collections_order)
    {
        RouteOfOrdersDBAdapter dbAdapter = new RouteOfOrdersDBAdapter(getActivity());
        String dropIds = "[";
        try {
            for (int i = 0; i < collections_order.getDropID().size(); i++) {
                if (i > 0) {
                    dropIds += ",";
                }
                dropIds += String.valueOf(collections_order.getDropID().get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dropIds += "]";
        if (collections_order.getDropID().size() != 0) {
            for (int i = 0; i < collections_order.getDropID().size(); i++) {
                dbAdapter.updateRouteOfOrders_collection(BeginJobFragment.order_newVO_begin.getOrderID(), collections_order.getAddressID(), collections_order.getId(), "true", "RouteToCollection", collections_order.getDropID().get(i));
                dbAdapter.updateRouteOfOrders_collection(BeginJobFragment.order_newVO_begin.getOrderID(), collections_order.getAddressID(), collections_order.getId(), "true", "ArrivedAtCollection", collections_order.getDropID().get(i));
                dbAdapter.updateRouteOfOrders_collection(BeginJobFragment.order_newVO_begin.getOrderID(), collections_order.getAddressID(), collections_order.getId(), "true", "GoodsOnBoard", collections_order.getDropID().get(i));
                dbAdapter.updateRouteOfOrders_collectionAndDelivery(BeginJobFragment.order_newVO_begin.getOrderID(),dropIds,"true", "Collection",collections_order.getDropID().get(i));
            }

        }
        if (collections_order.getBoxes().size() > 0) {
            for (int i = 0; i < collections_order.getBoxes().size(); i++) {
                dbAdapter.updateRouteOfOrders_BoxesCollections(collections_order.getBoxes().get(i).getOwnid(), BeginJobFragment.order_newVO_begin.getOrderID(),collections_order.getBoxes().get(i).getItems(),collections_order.getDropID().get(0));
            }
        }
    }



    void checkBoxVisibity(){}
}
