/*
 * Shows the delivery confirmation screen for one stop, which is either a single order
 * (DeliveryOrderVO) or a multi-drop stop (MultiDropVO) passed in the argument bundle. onCreate
 * reads the arguments. onViewCreated then calls initView, which fills the order header and calls
 * showAllDeliveryOrders to list the database rows for that order and delivery address and to total
 * their items and weight. When a non-empty customer name is entered and confirmed, the fragment
 * pushes PodPictureFragment with the same items and that name. The gallery, full-image dialog and
 * database helpers work through the shared myAdapter and recyclerView fields.
 */
package com.ds.nationalsameday.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.WindowManager;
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
 * The host activity must be a DashboardActivity, because onCreate, onStart and the click handlers
 * cast getActivity() to it. A different host would throw ClassCastException.
 */
public class GoodsDeliveredFragment extends BaseFragment implements View.OnClickListener,
        ImageGalleryAdapter.OnItemClickListener {



    private Button confirmNameButton, mapLinkButton, doneButton;
    private ImageView deleteButton;
    private TextView orderInfo, companyName, deliveryAddress, listLbl;
    private LinearLayout moreDelivery, itemLayout;
    private OnFragmentInteractionListener mListener;

    /**
     * Null when the fragment was built with newInstance and set when built with newInstance1.
     * initView and onClick choose their branch on this.
     */
    private MultiDropVO multiDropItem;
    private DeliveryOrderVO deliveryOrderItem;

    private TextView jobRef;
    private MySharedpreference mySharedpreference;
    private EditText customerName;
    private OrderDeliveryListAdapter orderDeliveryListAdapter;
    /**
     * Rows returned by the last showAllDeliveryOrders query. Each row becomes one inflated line in
     * moreDelivery.
     */
    private ArrayList<MultiDropVO> multiDropDataListTemp;
    private ImageView cameraBtn;
    private ImageGalleryAdapter myAdapter;
    private RecyclerView recyclerView;
    private RecyclerView deliveryListView;
    private String podName;
    private signature mSignature;
    private Bitmap mBitmap;
    private RelativeLayout rel_view_sign;
    private File mypath;
    private String finalSignaturePath = null;
    /**
     * orderId and deliveryId are copied in initView from whichever item is active. In the
     * multi-drop case deliveryId comes from getDeliveryAddessID.
     */
    private int orderId;
    private File mediaStorageDir;
    private String deviceId;
    private int deliveryId;
    private TextView items, weight;
    private ArrayList<MultiDropVO> multiDropDataList;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment GoodsDeliveredFragment.
     */

    public static GoodsDeliveredFragment newInstance(DeliveryOrderVO deliveryOrderItem) {
        // No "multiDrop" entry is stored here, so onCreate leaves multiDropItem null and the
        // single-order path runs.
        GoodsDeliveredFragment fragment = new GoodsDeliveredFragment();
        Bundle args = new Bundle();
        args.putParcelable("item", deliveryOrderItem);
        fragment.setArguments(args);
        return fragment;
    }

    public static GoodsDeliveredFragment newInstance1(MultiDropVO multiDropPram, DeliveryOrderVO deliveryOrderItem) {
        // Both entries are stored. multiDropItem selects the multi-drop display, while
        // deliveryOrderItem is still needed for PodPictureFragment.newInstance1 and for the
        // GotoDeliveryFragment opened from the drop dialog.
        GoodsDeliveredFragment fragment = new GoodsDeliveredFragment();
        Bundle args = new Bundle();
        args.putParcelable("item", deliveryOrderItem);
        args.putParcelable("multiDrop", multiDropPram);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read here, before onViewCreated, so initView can use them. The
        // orientation lock and action bar are set again in onStart.
        super.onCreate(savedInstanceState);
        ((DashboardActivity) getActivity()).getSupportActionBar().show();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mySharedpreference = new MySharedpreference(getActivity());
        deviceId = Utils.getDeviceIdNew(getActivity());
        // Instances must come from one of the factory methods. Without arguments both items stay
        // null, and initView's single-order branch would dereference a null deliveryOrderItem.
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
        View view = inflater.inflate(R.layout.deliver_good_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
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
    public void onStart() {
        // Reapplied each time the fragment starts, not only on creation, so the portrait lock and
        // visible action bar hold again when the fragment becomes visible after being stopped.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((DashboardActivity) getActivity()).getSupportActionBar().show();
        super.onStart();

    }

    private void initView(View view) {
        // Looks up the header views, then fills them from the active item. confirmNameButton is
        // the only view given this fragment as click listener.
        confirmNameButton = view.findViewById(R.id.confirmNameButton);
        confirmNameButton.setOnClickListener(this);

        orderInfo = view.findViewById(R.id.orderInfo);
        deliveryAddress = view.findViewById(R.id.deliveryDetails);
        companyName = view.findViewById(R.id.companyName);

        orderInfo = view.findViewById(R.id.orderInfo);
        itemLayout = view.findViewById(R.id.itemsLayout);
        items = view.findViewById(R.id.items);
        weight = view.findViewById(R.id.weight);
        jobRef = view.findViewById(R.id.JobRef);
        moreDelivery = view.findViewById(R.id.moreDeliveries);

        customerName = view.findViewById(R.id.customerName);

        DatabaseModel databaseModel = new DatabaseModel(getActivity());


        // Both branches set the same header fields, but each reads them from its own item type.
        if (multiDropItem == null) {

            orderInfo.setText("Order #" + deliveryOrderItem.getOrderID());
            deliveryAddress.setText(deliveryOrderItem.getCompanyName() + " , " + deliveryOrderItem.getDelivery());

            String itemsText = "<b>items:</b> " + deliveryOrderItem.getItems();
            String weightText = "<b>Weight:</b> " + deliveryOrderItem.getWeight();
            items.setText(Html.fromHtml(itemsText));
            weight.setText(Html.fromHtml(weightText));

            // A count of zero hides both labels, so an order with 0 items shows no "Weight" line
            // either.
            if (deliveryOrderItem.getItems() == 0) {
                items.setVisibility(View.GONE);
                weight.setVisibility(View.GONE);
            }


            // The header text set above is overwritten by showAllDeliveryOrders with totals
            // whenever its query returns a non-null list.
            orderId = deliveryOrderItem.getOrderID();
            deliveryId = deliveryOrderItem.getDeliveryID();
            showAllDeliveryOrders(deliveryOrderItem.getOrderID(), deliveryOrderItem.getDeliveryID(), moreDelivery);

        } else {
            deliveryAddress.setText(multiDropItem.getCompanyName() + " , " + multiDropItem.getDeliveryAddress());
            orderInfo.setText("Order #" + multiDropItem.getOrderID());

            String itemsText = "<b>items:</b> " + multiDropItem.getItems();
            String weightText = "<b>Weight:</b> " + multiDropItem.getWeight();
            items.setText(Html.fromHtml(itemsText));
            weight.setText(Html.fromHtml(weightText));

            if (multiDropItem.getItems() == 0) {
                items.setVisibility(View.GONE);
                weight.setVisibility(View.GONE);
            }

            orderId = multiDropItem.getOrderID();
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is routed here. The name is trimmed, so input of only spaces has
        // length 0 and produces the snackbar instead of moving on.
        if (v == confirmNameButton) {
            String name = customerName.getText().toString().trim();
            if (name.length() > 0) {
                // The multi-drop case passes both items, so the next screen still has the parent
                // order.
                if (multiDropItem == null) {
                    ((DashboardActivity) getActivity()).addFragment(
                            PodPictureFragment.newInstance(deliveryOrderItem, name),
                            "Capture POD pictures", true);
                } else {
                    ((DashboardActivity) getActivity()).addFragment(
                            PodPictureFragment.newInstance1(multiDropItem, deliveryOrderItem, name),
                            "Capture POD pictures", true);

                }
                // Hides the soft keyboard, taking the window token from the currently focused
                // view, after the next screen has been added.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                Utils.showSnackbarWithMessage(getView(), "Please enter customer name");
            }
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        // Opens the full-screen preview for the tapped path, using the adapter's current list so
        // the position matches what is displayed.
        openFullImage(myAdapter.getData(),position);
    }

    @Override
    public void onItemDeleteClick(View view, int position) {


        // The gallery list is hidden once the last image is removed, so no empty list area stays
        // on screen.
        if(myAdapter != null){
            myAdapter.deleteItem(position);
            ArrayList<String> images = myAdapter.getData();
            if(images ==null || images.isEmpty()){
                recyclerView.setVisibility(View.GONE);
            }
        }
    }


    public String getBase64StringImage(String imagePath) {
        // Decodes the file, re-encodes it as JPEG at quality 100 and returns Base64 text.
        // Android's Base64.DEFAULT inserts line breaks into the output. BitmapFactory.decodeFile
        // returns null for a missing or undecodable file, so such a path fails at compress with a
        // NullPointerException.
        Bitmap bm = BitmapFactory.decodeFile(imagePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object
        byte[] byteArrayImage = baos.toByteArray();
        return Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
    }

    /**
     * Tells the driver that drops remain. OK returns to GotoDeliveryFragment for the same order as
     * a next step rather than as an added screen.
     */
    private void showAlertDialogForDrop() {
        AlertDialog alertDialog;
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle("Multi Drops");

        alertDialog.setMessage("Please complete all drops.");

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((DashboardActivity) getActivity()).moveNextStepFragment(GotoDeliveryFragment.newInstance(deliveryOrderItem), "DELIVERY");
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    public void openFullImage(ArrayList<String> list,int position) {

        // Full-screen dialog without a title that shows one stored image and offers delete and
        // cancel.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.image_full_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        ImageView image = (ImageView) dialog.findViewById(R.id.fullImage);

        // The list holds file paths. Picasso loads them through a file URI, so its decoding and
        // caching take place off the calling code.
        File imgFile = new File(list.get(position));
        Uri imageUri = Uri.fromFile(imgFile);
        Picasso.with(getActivity()).load(imageUri).into(image);



        final Button deleteImage = (Button) dialog.findViewById(R.id.deleteImage);
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deletes the same position the dialog was opened for. The gallery list is hidden
                // when it becomes empty, as in onItemDeleteClick.
                if(myAdapter != null){
                    myAdapter.deleteItem(position);
                    ArrayList<String> images = myAdapter.getData();
                    if(images ==null || images.isEmpty()){
                        recyclerView.setVisibility(View.GONE);
                    }
                }
                dialog.dismiss();
            }
        });


        //close the dialog
        final Button cancel = (Button) dialog.findViewById(R.id.cancelBtn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void saveDeliveriOrderImages(ArrayList<String> imagesList, int deliveryId) {
        // Stores the image paths against the given delivery id first and only then asks
        // DashboardActivity to enable uploading.
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        databaseModel.saveDeliveryOderImages(imagesList, deliveryId);

        ((DashboardActivity) getActivity()).enableUploadingImage();

    }

    private void updateDeliveryTime(int orderId, String podName, String deliveryTime) {
        // Persists the POD name and delivery time keyed by order id, not by delivery id.
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        databaseModel.savePodNameAndDeliveryTime(orderId, podName, deliveryTime);
    }


    private void setImageData(ArrayList<String> data) {


        // The list is made visible and given the adapter before the data is set, so the new paths
        // appear in it.
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setData(data);


    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void showAllDeliveryOrders(int orderId, int deliveryAddsID, LinearLayout ll) {
        // Queries the rows for the order and delivery address, then rebuilds the container from
        // them. A null result leaves the existing rows and the header text from initView
        // untouched.
        final DatabaseModel dbHandler = new DatabaseModel(getActivity());
        multiDropDataListTemp = dbHandler.getDataforDelivery(orderId, deliveryAddsID);

        LayoutInflater inflater = getActivity().getLayoutInflater();

        if (multiDropDataListTemp != null) {
            // Previous rows are cleared so that repeated calls do not duplicate lines.
            ll.removeAllViews();

            int totalItems = 0;
            float totalWeight = 0;

            for (final MultiDropVO multiDropVO : multiDropDataListTemp) {
                // Each row is inflated without a parent and added to ll below. The local jobRef,
                // items and weight shadow the fields of the same names inside this loop only.
                View addView = inflater.inflate(R.layout.more_delivery_row, null);
                TextView jobRef = (TextView) addView.findViewById(R.id.mRef);
                TextView items = (TextView) addView.findViewById(R.id.mItems);
                TextView weight = (TextView) addView.findViewById(R.id.mWeight);

                jobRef.setText(multiDropVO.getRef());
                items.setText("" + multiDropVO.getItems());
                weight.setText( "" + multiDropVO.getWeight());

                LinearLayout ll_Items = (LinearLayout) addView.findViewById(R.id.ll_Items);
                LinearLayout ll_weight = (LinearLayout) addView.findViewById(R.id.ll_weight);
                // INVISIBLE here keeps the row's space, whereas the header labels use GONE. A row
                // with 0 items keeps its reference text in line with the other rows.
                if (multiDropVO.getItems() == 0) {
                    ll_Items.setVisibility(View.INVISIBLE);
                    ll_weight.setVisibility(View.INVISIBLE);
                } else {
                    ll_Items.setVisibility(View.VISIBLE);
                    ll_weight.setVisibility(View.VISIBLE);
                }

                ll.addView(addView);


                // Weights are stored as strings and parsed as float. For example, rows with items
                // 2 and 3 and weights "1.5" and "2" give totals of 5 and 3.5. A weight that is not
                // a number makes parseFloat throw.
                totalItems = totalItems + multiDropVO.getItems();
                totalWeight = totalWeight  + Float.parseFloat(multiDropVO.getWeight());

            }

            // Outside the loop items and weight again mean the header fields, so these totals
            // replace the single-item text written by initView.
            String itemsText = "<b>items:</b> "+totalItems;
            String weightText = "<b>Weight:</b> "+totalWeight;
            items.setText(Html.fromHtml(itemsText));
            weight.setText(Html.fromHtml(weightText));

            // An empty list gives a total of 0 and hides both header labels. A non-zero total
            // shows them again, even if initView had hidden them.
            if (totalItems == 0) {
                items.setVisibility(View.GONE);
                weight.setVisibility(View.GONE);
            } else {
                items.setVisibility(View.VISIBLE);
                weight.setVisibility(View.VISIBLE);
            }


        }
   }

}
