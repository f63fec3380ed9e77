/*
 * Shows the delivery screen for one order, where the driver types the customer's name before
 * moving on to proof-of-delivery pictures. A factory stores a DeliveryOrderVO and, for a
 * multi-drop stop, also a MultiDropVO in the arguments. onCreate reads them back and onViewCreated
 * calls initView, which fills the header from the drop when there is one and from the order
 * otherwise. initView then calls showAllDeliveryOrders, which lists the matching rows from
 * DatabaseModel and replaces the header with their totals. Send Name with a non-empty name passes
 * the objects and the name to PodPictureFragment through DashboardActivity, and Back defers to the
 * activity.
 */
package com.ds.nationalsameday.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.adapters.ImageGalleryAdapter;
import com.ds.nationalsameday.adapters.OrderDeliveryListAdapter;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.preferences.MySharedpreference;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.views.signature;
import com.ds.nationalsameday.vo.DeliveryOrderVO;
import com.ds.nationalsameday.vo.MultiDropVO;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/**
 * <h1>GoodsDeliveredFragment_old_order</h1>
 * <p>
 * This class is showing Delivery orders that we need to deliver
 */

public class GoodsDeliveredFragment_old_order extends BaseFragment implements View.OnClickListener, ImageGalleryAdapter.OnItemClickListener {


    private String podName;
    private int orderId;

    private String finalSignaturePath = null;
    private OnFragmentInteractionListener mListener;


    private signature mSignature;

    private Bitmap mBitmap;

    private TextView listLbl, orderInfo, deliveryAddress, companyName;

    private EditText customerName;
    private LinearLayout moreDelivery;

    private Button button_back_delivery_order, button_on_route_to_delivery, button_arrived_delivery, confirmNameButton;

    private File mediaStorageDir;

    private String deviceId;
    private MySharedpreference mySharedpreference;

    private DeliveryOrderVO deliveryOrderItem;
    //MultiDropVO item
    private MultiDropVO multiDropItem;

    /**
     * Rows last returned by getDataforDelivery in showAllDeliveryOrders; each one becomes a row
     * view in moreDelivery.
     */
    private ArrayList<MultiDropVO> multiDropDataListTemp;

    private Button doneButton, mapLinkButton;
    private ImageView cameraBtn, deleteButton;
    private TextView items, weight, jobRef;
    /**
     * Set in initView: from the multi-drop item when present, using its getDeliveryAddessID, and
     * otherwise from the delivery order's getDeliveryID.
     */
    private int deliveryId;
    private LinearLayout itemLayout;
    private OrderDeliveryListAdapter orderDeliveryListAdapter;
    private File mypath;
    private ArrayList<MultiDropVO> multiDropDataList;
    private ImageGalleryAdapter myAdapter;
    private RecyclerView recyclerView;
    private RecyclerView deliveryListView;
    private RelativeLayout rel_view_sign;

    public GoodsDeliveredFragment_old_order() {
        // Required empty public constructor
    }

    /**
     * Stores only the delivery order under "item", so multiDropItem stays null and initView takes
     * the single-drop branch.
     */
    public static GoodsDeliveredFragment_old_order newInstance(DeliveryOrderVO deliveryOrderVO) {
        GoodsDeliveredFragment_old_order fragment = new GoodsDeliveredFragment_old_order();
        Bundle args = new Bundle();
        args.putParcelable("item", deliveryOrderVO);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Stores the order under "item" and the drop under "multiDrop"; a non-null drop makes initView
     * read the header, order id and delivery id from the drop instead of the order.
     */
    public static GoodsDeliveredFragment_old_order newInstance1(MultiDropVO dropVO,DeliveryOrderVO deliveryOrderVO) {
        GoodsDeliveredFragment_old_order fragment = new GoodsDeliveredFragment_old_order();
        Bundle args = new Bundle();
        args.putParcelable("item", deliveryOrderVO);
        args.putParcelable("multiDrop",dropVO);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((DashboardActivity) getActivity()).getSupportActionBar().show();
        // Portrait is requested here and again in onStart, so it is applied again each time the
        // fragment starts.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mySharedpreference = new MySharedpreference(getActivity());
        deviceId = Utils.getDeviceIdNew(getActivity());
        // The fragment needs arguments from one of the factories, because initView dereferences
        // deliveryOrderItem whenever no multi-drop item was given.
        if (getArguments() != null) {
            deliveryOrderItem = getArguments().getParcelable("item");
            multiDropItem = getArguments().getParcelable("multiDrop");
        }
        orderDeliveryListAdapter = new OrderDeliveryListAdapter(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.deliver_good_layout_old_order, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView relies on the items read in onCreate, which runs before onViewCreated.
        initView(view);

    }

    @Override
    public void onStart() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((DashboardActivity) getActivity()).getSupportActionBar().show();
        super.onStart();
    }

    /**
     * <h1>init View</h1>
     * <p>
     * This method is initializing all views
     * and its related functionality
     */

    private void initView(View view) {


        // The map shortcut and both status buttons are hidden, and the status buttons are also
        // disabled, leaving Send Name and Back as the only active buttons.
        ImageView directionImageView = view.findViewById(R.id.button_map_show_delivery);
        directionImageView.setVisibility(View.GONE);

        confirmNameButton = (Button) view.findViewById(R.id.button_send_name_delivery_order);
        confirmNameButton.setVisibility(View.VISIBLE);
        button_back_delivery_order = view.findViewById(R.id.button_back_delivery_order);
        button_on_route_to_delivery = view.findViewById(R.id.button_on_route_to_delivery);
        button_arrived_delivery = view.findViewById(R.id.button_arrived_delivery);
        button_arrived_delivery.setVisibility(View.GONE);
        button_on_route_to_delivery.setVisibility(View.GONE);
        button_arrived_delivery.setEnabled(false);
        button_on_route_to_delivery.setEnabled(false);
        confirmNameButton.setText("Send Name");
        confirmNameButton.setOnClickListener(this);
        button_back_delivery_order.setOnClickListener(this);
        // Each cast requires the button background in the layout to be a GradientDrawable; any
        // other drawable type throws ClassCastException here.
        GradientDrawable buttonStart = (GradientDrawable) button_on_route_to_delivery.getBackground();
        buttonStart.setColor(getResources().getColor(R.color.gray));
        GradientDrawable buttonComplete = (GradientDrawable) button_arrived_delivery.getBackground();
        buttonComplete.setColor(getResources().getColor(R.color.gray));
        GradientDrawable buttonSend = (GradientDrawable) confirmNameButton.getBackground();
        buttonSend.setColor(getResources().getColor(R.color.blue_text_lbl));
        GradientDrawable buttonBack = (GradientDrawable) button_back_delivery_order.getBackground();
        buttonBack.setColor(getResources().getColor(R.color.blue_text_lbl));


        orderInfo = view.findViewById(R.id.text_view_delivery_ref_text);
        deliveryAddress = view.findViewById(R.id.delivery_Name_order_tv);
        companyName = view.findViewById(R.id.delivery_Contact_order_tv);
        itemLayout = view.findViewById(R.id.itemLayout_old);
        items = view.findViewById(R.id.items_old);
        weight = view.findViewById(R.id.weight_old);
        jobRef = view.findViewById(R.id.delivery_ref_order_tv);

        moreDelivery = view.findViewById(R.id.delivery_order_row_layout);

        customerName = view.findViewById(R.id.customerName);

        DatabaseModel databaseModel = new DatabaseModel(getActivity());

        // A null multi-drop item means a single drop, so header text, orderId and deliveryId all
        // come from the delivery order.
        if(multiDropItem==null)
        {
            // Prefixing "" turns the int id into a String; passing the bare int to setText would
            // look it up as a string resource id instead.
            orderInfo.setText(""+deliveryOrderItem.getOrderID());
            deliveryAddress.setText(deliveryOrderItem.getCompanyName() + " , " + deliveryOrderItem.getDelivery());
            String itemString = "<b>items:</b> "+deliveryOrderItem.getItems();
            String weightString = "<b>Weight:</b> "+deliveryOrderItem.getWeight();
            // Html.fromHtml renders the <b> label in bold; these header values stay only if
            // showAllDeliveryOrders gets null from the database, since otherwise it overwrites
            // them with totals.
            items.setText(Html.fromHtml(itemString));
            weight.setText(Html.fromHtml(weightString));
            // Zero items hides both header lines; showAllDeliveryOrders may make them visible
            // again.
            if (deliveryOrderItem.getItems() == 0) {
                items.setVisibility(View.GONE);
                weight.setVisibility(View.GONE);

            }

            orderId= deliveryOrderItem.getOrderID();
            deliveryId = deliveryOrderItem.getDeliveryID();
            showAllDeliveryOrders(deliveryOrderItem.getOrderID(), deliveryOrderItem.getDeliveryID(), moreDelivery);
        } else {
            deliveryAddress.setText(multiDropItem.getCompanyName() + " , " + multiDropItem.getDeliveryAddress());
            orderInfo.setText(""+multiDropItem.getOrderID());
            String itemString = "<b>items:</b> "+multiDropItem.getItems();
            String weightString = "<b>Weight:</b> "+multiDropItem.getWeight();
            items.setText(Html.fromHtml(itemString));
            weight.setText(Html.fromHtml(weightString));
            if (multiDropItem.getItems() == 0) {
                items.setVisibility(View.GONE);
                weight.setVisibility(View.GONE);

            }
            orderId= multiDropItem.getOrderID();
            // For a drop, the delivery id passed on is the drop's delivery address id.
            deliveryId = multiDropItem.getDeliveryAddessID();
            showAllDeliveryOrders(multiDropItem.getOrderID(), multiDropItem.getDeliveryAddessID(), moreDelivery);

        }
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
        //entering customer name
        if (v == confirmNameButton) {
            // Any exception raised while navigating or hiding the keyboard is printed to the log
            // and not shown to the driver.
            try {
                String customername = customerName.getText().toString().trim();
                // Input made only of spaces trims to an empty string and gets the snackbar instead
                // of moving on.
                if (0 < customername.length()) {
                    if(multiDropItem==null){
                        ((DashboardActivity) getActivity()).addFragment(PodPictureFragment.newInstance(deliveryOrderItem, customername), "Capture POD pictures", true);
                    } else {
                        ((DashboardActivity) getActivity()).addFragment(PodPictureFragment.newInstance1(multiDropItem, deliveryOrderItem, customername), "Capture POD pictures", true);
                    }
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    Utils.showSnackbarWithMessage(getView(), "Please enter customer name");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Back is checked in its own if, so it is handled regardless of the branch above.
        if (v == button_back_delivery_order) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Opens the tapped image full screen; myAdapter is used without a null check here, so it
        // must already be set.
        openFullImage(myAdapter.getData(), position);

    }

    @Override
    public void onItemDeleteClick(View v, int position) {
        // Deleting the last image hides the gallery list instead of leaving an empty area.
        if (myAdapter != null) {
            myAdapter.deleteItem(position);
            ArrayList<String> myList = myAdapter.getData();
            if (myList == null || myList.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Decodes the image file, re-encodes it as JPEG at quality 100 and returns the bytes as Base64
     * text, which Base64.DEFAULT wraps with line breaks. The path must point to a decodable image,
     * since decodeFile returns null otherwise and compress then throws.
     */
    public String getBase64StringImage(String path) {
        Bitmap bm = BitmapFactory.decodeFile(path);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object
        byte[] byteArrayImage = baos.toByteArray();
        return Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
    }

    /**
     * <h1>showAlertDialogForDrop()</h1>
     * <p>
     * This method is showing an alert asking to complete
     * all drops and then moving to the delivery screen
     */
    private void showAlertDialogForDrop() {
        // Shows a one-button alert; its OK moves on to GotoDelivery_old_orderFragment with the
        // delivery order, not the drop, and then closes the alert.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle("Multi Drops");
        alertDialog.setMessage("Please complete all drops.");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((DashboardActivity) getActivity()).moveNextStepFragment(GotoDelivery_old_orderFragment.newInstance(deliveryOrderItem), "DELIVERY");

                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Shows one gallery image in a full-screen dialog with Delete and Cancel; the list holds file
     * paths, and position picks the one to show and the one Delete removes.
     */
    public void openFullImage(ArrayList<String> list, int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.image_full_dialog);
        // Sizing the window to match its parent in both directions makes the dialog cover the
        // whole screen.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ImageView imageView = dialog.findViewById(R.id.fullImage);
        File imgFile = new File(list.get(position));
        // The path is wrapped in a file Uri so Picasso can load it from local storage.
        Uri imageUri = Uri.fromFile(imgFile);
        Picasso.with(getActivity()).load(imageUri).into(imageView);
        Button delete = dialog.findViewById(R.id.deleteImage);
        delete.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (myAdapter != null) {
                    // Removes the image at the position captured when the dialog opened, hides the
                    // list once it is empty, then closes the dialog.
                    myAdapter.deleteItem(position);
                    ArrayList<String> myList = myAdapter.getData();
                    if (myList == null || myList.isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                    }
                }
                dialog.dismiss();
            }
        });

        Button cancelBtn = dialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });


        dialog.show();

    }

    /**
     * Saves the image list against the order id first and only then calls enableUploadingImage on
     * DashboardActivity.
     */
    private void saveDeliveriOrderImages(ArrayList<String> imageStringList, int orderId) {
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        databaseModel.saveDeliveryOderImages(imageStringList, orderId);
        ((DashboardActivity) getActivity()).enableUploadingImage();
    }

    private void updateDeliveryTime(int orderId, String podname, String time) {
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        // Stores the POD name and the given time text against the order id.
        databaseModel.savePodNameAndDeliveryTime(orderId, podname, time);
    }

    /**
     * Makes the list visible, attaches myAdapter and then hands it the paths; myAdapter must be
     * set before this runs.
     */
    private void setImageData(ArrayList<String> myList) {
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setData(myList);
    }

    /**
     * <h1>showAllDeliveryOrders()</h1>
     * <p>
     * This method is showing all delivery order
     * against specified order id
     */
    private void showAllDeliveryOrders(int orderId, int deliveryId, LinearLayout deliveryLi) {
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        // Looks up the stored rows for this order and delivery id, as chosen in initView.
        multiDropDataListTemp = databaseModel.getDataforDelivery(orderId, deliveryId);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        // A null result leaves the header from initView and any existing rows unchanged; an empty
        // list clears the rows and, with both totals at zero, hides the header.
        if (multiDropDataListTemp != null) {
            deliveryLi.removeAllViews();
            int totalItems = 0;
            float totalWeight = 0;

            for (MultiDropVO myItem : multiDropDataListTemp) {
                // Inflating with a null parent means the row root's layout_ attributes are not
                // applied when the row is added.
                View viewGet = layoutInflater.inflate(R.layout.more_delivery_row, null);
                TextView mRef = viewGet.findViewById(R.id.mRef);
                TextView mItems = viewGet.findViewById(R.id.mItems);
                TextView mWeight = viewGet.findViewById(R.id.mWeight);
                mRef.setText(myItem.getRef());
                mItems.setText(""+myItem.getItems());
                mWeight.setText(""+myItem.getWeight());
                LinearLayout ll_i = viewGet.findViewById(R.id.ll_Items);
                LinearLayout ll_w = viewGet.findViewById(R.id.ll_weight);
                // INVISIBLE rather than GONE keeps the space of the hidden count and weight in
                // this row.
                if (myItem.getItems() == 0) {
                    ll_i.setVisibility(View.INVISIBLE);
                    ll_w.setVisibility(View.INVISIBLE);
                } else {
                    ll_i.setVisibility(View.VISIBLE);
                    ll_w.setVisibility(View.VISIBLE);
                }
                deliveryLi.addView(viewGet);
                totalItems += myItem.getItems();
                // Weights are strings parsed as floats, so a non-numeric value throws
                // NumberFormatException and stops the listing part way; rows with items 2 and 3
                // and weights "1.5" and "2" give totals 5 and 3.5.
                totalWeight += Float.parseFloat(myItem.getWeight());
            }


            // The totals replace the header text set in initView, so the example above shows
            // "items: 5" and "Weight: 3.5".
            String itemString = "<b>items:</b> "+totalItems;
            String weightString = "<b>Weight:</b> "+totalWeight;
            items.setText(Html.fromHtml(itemString));
            weight.setText(Html.fromHtml(weightString));
            // Zero items across all rows hides the weight header too, even when the weights are
            // non-zero. Otherwise both are shown, also where initView hid them.
            if (totalItems == 0) {
                items.setVisibility(View.GONE);
                weight.setVisibility(View.GONE);
            } else {
                items.setVisibility(View.VISIBLE);
                weight.setVisibility(View.VISIBLE);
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

    /**
     * Callback for interactions in this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
