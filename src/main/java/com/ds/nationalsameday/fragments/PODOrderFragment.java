/*
 * Drives the proof-of-delivery screen for one delivery stop: it lists the stop's boxes, opens the
 * photo and signature screens, and once a recipient name is typed lets the driver mark the goods
 * delivered. Captured photos, the signature and the typed name travel between screens through
 * static fields on DashboardActivity, which initView clears and onResume re-reads. Pressing goods
 * delivered uploads the photos as Base64 JSON through Retrofit, and onSuccess (or the offline
 * branch) then calls callSaveRouteOrder_goods_delivered. That method writes the delivered status
 * and boxes to the local database and either sends the route update through DashboardActivity or
 * queues it and returns to the order summary.
 */
package com.ds.nationalsameday.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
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
import android.widget.Toast;

import com.ds.nationalsameday.GlobalClass;
import com.ds.nationalsameday.R;
import com.ds.nationalsameday.WebServicesRetrofit.Api;
import com.ds.nationalsameday.WebServicesRetrofit.BaseRequest;
import com.ds.nationalsameday.WebServicesRetrofit.ServiceCallBack;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.activities.POD_Photos_Activity;
import com.ds.nationalsameday.activities.POD_Signature_Activity;
import com.ds.nationalsameday.db.RouteOfOrdersDBAdapter;
import com.ds.nationalsameday.helper.UrlFactory;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.preferences.MySharedpreference;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.Order_NewVO;
import com.ds.nationalsameday.vo.UpdateOrderStatusVO;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

/**
 * Host must be a DashboardActivity: nearly every step casts getActivity() to it, and
 * BeginJobFragment.order_newVO_begin must already hold the current order, since its order ID keys
 * every upload and database write here.
 */
public class PODOrderFragment extends BaseFragment implements View.OnClickListener, ServiceCallBack {

  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";
  /**
   * The delivery stop being confirmed, read from the "item" argument in onCreate; its boxes, drop
   * IDs, address and IDs feed the rows, the map link and every status write.
   */
  Order_NewVO.Data.Collections_order delivery_order;

  ArrayList<UpdateOrderStatusVO.Boxes> updateStatusBoxes;
  ArrayList<Order_NewVO.Data.Collections_order.Boxes> boxesArrayList;
  LinearLayout pod_order_row_layout;
  TextView collectionitems_order,collectionKG_weight,collectionAddress_order_row ;



  private String mParam1;
  private String mParam2;

  Button button_signature;
  Button button_goods_delivered;
  Button button_capture;
  ImageView button_map_show_pod_order;
  EditText pod_name_edit_text;
  /**
   * Rebuilt from delivery_order's boxes by checkJsonArrayForBoxes just before each status payload
   * is built, so it never carries rows from an earlier press.
   */
  JSONArray jsonArray_boxes = new JSONArray();
  ArrayList<Integer> check = new ArrayList<>();

  private Button mapLinkButton;
  /**
   * Both flags are reset to false and recomputed on every showColor_on_buttons call; they mirror
   * the button colours.
   */
  boolean check_available_sign = false;
  boolean check_available_img = false;
  private OnFragmentInteractionListener mListener;
  private ProgressDialog mProgressDialog;
  private MySharedpreference mySharedpreference;
  private String deviceId;
  TextView text_view_order_ref_text;
  private Button arrivedAtDeliveryButton;

  /**
   * Creates a new instance of this fragment for the given delivery order.
   *
   * @return A new instance of fragment PODOrderFragment.
   */
  public static PODOrderFragment newInstance(Order_NewVO.Data.Collections_order item) {
    // The order travels as a Parcelable under the "item" key, the same key onCreate reads back.
    PODOrderFragment fragment = new PODOrderFragment();

    Bundle args = new Bundle();
    args.putParcelable("item", item);
    fragment.setArguments(args);
    return fragment;
  }

  public PODOrderFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    try {
      super.onCreate(savedInstanceState);
      // Orientation lock and action bar are set again in onStart, so they hold after the user
      // returns from the photo or signature screen.
      getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      ((DashboardActivity)getActivity()).getSupportActionBar().show();
      mySharedpreference = new MySharedpreference(getActivity());
      // Any exception here is only printed, so a missing or unreadable argument leaves
      // delivery_order null and the later view setup fails inside its own try blocks.
      deviceId = Utils.getDeviceIdNew(getActivity());
      if (getArguments() != null) {
        delivery_order = getArguments().getParcelable("item");

      }
    }catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    View fragmentView = inflater.inflate(R.layout.pod_layout_order, container, false);
    return fragmentView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView(view);
  }

  private void initView(View view) {

    try
    {
      // A new screen starts with no signature and empty photo lists, so colours and the upload do
      // not reuse captures from an earlier stop.
      DashboardActivity.signature_POD_activity="";
      DashboardActivity.listOfImagesPaththumbnail_pod = new ArrayList<>();
      DashboardActivity.ImageBytesforServer_pod = new ArrayList<>();

      button_map_show_pod_order = (ImageView) view.findViewById(R.id.button_map_show_pod_order);
      button_signature = (Button) view.findViewById(R.id.button_signature);
      button_goods_delivered = (Button) view.findViewById(R.id.button_goods_delivered);
      button_capture = (Button) view.findViewById(R.id.button_capture);
      text_view_order_ref_text = (TextView) view.findViewById(R.id.text_view_order_ref_text_pod);
      pod_name_edit_text = (EditText) view.findViewById(R.id.pod_name_edit_text);
      pod_order_row_layout = (LinearLayout) view.findViewById(R.id.pod_order_row_layout);
      // Views must be looked up before these calls: showColor_on_buttons reads pod_name_edit_text
      // and the three button backgrounds.
      onClickListnerCall();
      showColor_on_buttons();

      boxes_layout_init();

      // The typed name is mirrored into DashboardActivity.name_POD_activity on each edit, and the
      // colours are refreshed so the goods-delivered button appears as soon as the field is
      // non-empty and hides again when it is cleared.
      pod_name_edit_text.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
          DashboardActivity.name_POD_activity="";
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

          DashboardActivity.name_POD_activity = pod_name_edit_text.getText().toString();
          showColor_on_buttons();
        }
      });

      // The reference shown is the order ID of the job held by BeginJobFragment, not a field of
      // delivery_order.
      text_view_order_ref_text.setText(""+BeginJobFragment.order_newVO_begin.getOrderID());
      hideKeyboard();
    }catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  void boxes_layout_init(){
    try {
      LayoutInflater inflater = LayoutInflater.from(getActivity());
      // One header row goes first, then one row per box in the order getBoxes() returns them.
      View addView = inflater.inflate(R.layout.go_to_collection_layout_order_row_header, null);

      pod_order_row_layout.addView(addView);

      // Each pass inflates a fresh row, so the three TextView fields end up pointing at the last
      // box's row.
      for (int i = 0; i < delivery_order.getBoxes().size(); i++) {
        addView = inflater.inflate(R.layout.more_delivery_row, null);

        collectionAddress_order_row = (TextView) addView.findViewById(R.id.mRef);
        collectionitems_order = (TextView) addView.findViewById(R.id.mItems);
        collectionKG_weight = (TextView) addView.findViewById(R.id.mWeight);

        final CheckBox checkBox_collection_order = (CheckBox) addView.findViewById(R.id.isCollect);

        final LinearLayout ll_Items = (LinearLayout)addView.findViewById(R.id.ll_Items);
        final LinearLayout ll_weight = (LinearLayout)addView.findViewById(R.id.ll_weight);

        checkBox_collection_order.setVisibility(View.VISIBLE);
        checkBox_collection_order.setTag(i);

        collectionAddress_order_row.setText("" + delivery_order.getBoxes().get(i).getRef());
        collectionitems_order.setText("" + delivery_order.getBoxes().get(i).getItems());
        collectionKG_weight.setText("" + delivery_order.getBoxes().get(i).getWeight());

        // A box with zero items shows only its reference: the items and weight columns stay
        // INVISIBLE, so they keep their space and the columns stay aligned.
        if (delivery_order.getBoxes().get(i).getItems()==0){
          ll_Items.setVisibility(View.INVISIBLE);
          ll_weight.setVisibility(View.INVISIBLE);
        }else{
          ll_Items.setVisibility(View.VISIBLE);
          ll_weight.setVisibility(View.VISIBLE);
        }
        collectionitems_order.setBackground(null);
        collectionAddress_order_row.setTag(i);


        collectionitems_order.setFocusable(false);
        checkBox_collection_order.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag holds the row index of this box
            int id = (int)buttonView.getTag();
            // The row index from the tag becomes the checkbox's view ID; the check state is held
            // only by the widget and is not read when the status is saved.
            checkBox_collection_order.setId(id);
            checkBox_collection_order.setChecked(isChecked);

          }
        });

        pod_order_row_layout.addView(addView);
      }
    }catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void showKeyboard() {
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
        Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }
  }

  public void hideKeyboard() {
    try {
      View view = getActivity().getCurrentFocus();

      if (view != null) {
        InputMethodManager imm = (InputMethodManager) getActivity()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }catch (Exception e)
    {
    }
  }

  private void goToMap(String address) {
    // The address is URL-encoded into a Google Maps query and handed to whatever app handles
    // ACTION_VIEW for that link.
    String map = "http://maps.google.co.in/maps?q=" + Uri.encode(address);
    Intent goToMap = new Intent(Intent.ACTION_VIEW, Uri.parse(map));
    getActivity().startActivity(goToMap);
  }

  /**
   * Forwards only when a listener is set; within this class mListener is only ever cleared, in
   * onDetach.
   */
  public void onButtonPressed(Uri uri) {
    if (mListener != null) {
      mListener.onFragmentInteraction(uri);
      showColor_on_buttons();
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

  /**
   * Recomputes the button state from the shared DashboardActivity fields: signature and capture go
   * red when nothing has been captured and green otherwise, and goods delivered depends on the
   * typed name alone, with the photo check left to the click.
   */
  public void showColor_on_buttons() {

    try {
      check_available_img = false;
      check_available_sign = false;

      // The casts need the button backgrounds to be shape drawables; any other background throws
      // and the catch leaves the colours unchanged.
      GradientDrawable bgShape_signature = (GradientDrawable) button_signature.getBackground();
      GradientDrawable bgShape_goods_delivered = (GradientDrawable) button_goods_delivered.getBackground();

      GradientDrawable bgShape_capture = (GradientDrawable) button_capture.getBackground();

      if (DashboardActivity.signature_POD_activity.equals(""))
      {
        bgShape_signature.setColor(getResources().getColor(R.color.red_order));
      }
      else
      {
        bgShape_signature.setColor(getResources().getColor(R.color.btn_label_green));
        check_available_sign = true;

      }

      // Grey is the baseline colour; it shows only while the button is hidden, because a non-empty
      // name turns it blue.
      bgShape_goods_delivered.setColor(getResources().getColor(R.color.gray));

      if (DashboardActivity.listOfImagesPaththumbnail_pod.size() < 1)
      {
        bgShape_capture.setColor(getResources().getColor(R.color.red_order));
      }
      else
      {
        bgShape_capture.setColor(getResources().getColor(R.color.btn_label_green));

        check_available_img = true;

      }


      // Example: a name of "J Smith" makes the button blue, enabled and VISIBLE; an empty field
      // makes it disabled and GONE.
      DashboardActivity.name_POD_activity = pod_name_edit_text.getText().toString();
      if (!DashboardActivity.name_POD_activity.equals(""))
      {
        bgShape_goods_delivered.setColor(getResources().getColor(R.color.blue_text_lbl));
        button_goods_delivered.setClickable(true);
        button_goods_delivered.setEnabled(true);
        button_goods_delivered.setVisibility(View.VISIBLE);
      }
      else
      {
        button_goods_delivered.setClickable(false);
        button_goods_delivered.setEnabled(false);
        button_goods_delivered.setVisibility(View.GONE);

      }
    }catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  /**
   * Marks every drop of this stop as delivered in the route table and then leaves the screen
   * through the activity's back handling.
   */
  public void callPODFragmentAfterArrivedDeliverySuccess() {

    RouteOfOrdersDBAdapter routeOfOrdersDBAdapter = new RouteOfOrdersDBAdapter(getActivity());

    // Drop IDs are joined into a bracketed list, for example 12 and 15 give "[12,15]" and no drops
    // give "[]".
    String dropID_in_string = "[";
    try {

      for (int i = 0; i < delivery_order.getDropID().size(); i++) {

        if (i > 0)
          dropID_in_string = dropID_in_string + ",";

        dropID_in_string = dropID_in_string + String.valueOf(delivery_order.getDropID().get(i));

      }
    }catch (Exception e)
    {
      e.printStackTrace();
    }

    dropID_in_string = dropID_in_string + "]";

    // With no drop IDs no route rows are touched; otherwise the "All" update is keyed by the first
    // drop, and each drop then gets its delivery row and its goodsDeliveredTme update.
    if(delivery_order.getDropID().size()!=0) {
      routeOfOrdersDBAdapter.updateRouteOfOrders_collectionAndDelivery(BeginJobFragment.order_newVO_begin.getOrderID(), dropID_in_string, ""+true+"","All",delivery_order.getDropID().get(0));
      for (int i = 0; i < delivery_order.getDropID().size(); i++) {
        routeOfOrdersDBAdapter.updateRouteOfOrders_delivery(BeginJobFragment.order_newVO_begin.getOrderID(), delivery_order.getAddressID(), "" + true, delivery_order.getId(),"goodsDeliveredTme", Integer.valueOf(delivery_order.getDropID().get(i)));
        routeOfOrdersDBAdapter.updateRouteOfOrders_collectionAndDelivery(BeginJobFragment.order_newVO_begin.getOrderID(), dropID_in_string, ""+true+"","goodsDeliveredTme",delivery_order.getDropID().get(i));

      }
    }
    getActivity().onBackPressed();

  }

  @Override
  public void onStart() {
    // Runs again each time the fragment returns to the foreground, such as after the photo or
    // signature activity closes.
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    ((DashboardActivity)getActivity()).getSupportActionBar().show();
    super.onStart();
  }

  void onClickListnerCall(){
    button_map_show_pod_order.setOnClickListener(this);
    button_signature.setOnClickListener(this);
    button_goods_delivered.setOnClickListener(this);
    button_capture.setOnClickListener(this);
  }

  /**
   * Views are matched by identity against the four fields set up in initView; any other view does
   * nothing.
   */
  @Override
  public void onClick(View v) {

    Intent i;

    if (v == button_map_show_pod_order)
    {
      goToMap(delivery_order.getAddress());
    }
    else if (v == button_capture)
    {
      hideKeyboard();
      i = new Intent(getActivity(), POD_Photos_Activity.class);
      startActivity(i);

    }else if (v == button_signature) {
      hideKeyboard();
      i = new Intent(getActivity(), POD_Signature_Activity.class);
      startActivity(i);

    }
    else if (v == button_goods_delivered) {

      try
      {
        hideKeyboard();
        // The upload starts only when at least one photo exists; the signature is not checked here
        // and is sent as whatever getBase64StringImage returns for the stored value.
        if (DashboardActivity.listOfImagesPaththumbnail_pod.size() > 0) {
          mProgressDialog = new ProgressDialog(getActivity());

          button_goods_delivered.setPressed(true);
          // Detaching the listener keeps a second tap from starting another upload. onFail
          // reattaches it so the driver can retry.
          button_goods_delivered.setOnClickListener(null);

          saveDeliveriOrderImages(DashboardActivity.listOfImagesPaththumbnail_pod,BeginJobFragment.order_newVO_begin.getOrderID());
          // The order is flagged delivered when the status is saved, in
          // callSaveRouteOrder_goods_delivered.
        }
        else {
          Toast.makeText(getActivity(), "Please Upload Image", Toast.LENGTH_LONG).show();
        }
      }catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Builds one JSON body holding the device ID, order ID and every photo, then posts it; the reply
   * comes back through onSuccess or onFail on this fragment, since it is set as the service
   * callback.
   */
  private void callSaveAllImages(ArrayList<String> listOfImages_on_device,int order_ID) {


    JSONObject jObje = null;
    try {
      Utils.driverID = ((DashboardActivity)getActivity()).getDriverId();
      jObje = new JSONObject();
      jObje.put("DeviceID",Utils.getDeviceIdNew(getActivity()));
      jObje.put("OrderID",order_ID);

      JSONArray photoArray = new JSONArray();
      int i=0;
      for(String img_path : listOfImages_on_device)
      {


        JSONObject object = new JSONObject();

        // The image type is the text after the last dot, so "/storage/pod/img_3.jpg" gives "jpg";
        // a path with no dot gives the whole path.
        String type = img_path.substring(img_path.lastIndexOf(".") + 1,img_path.length());
        object.put("ImageType",type);
        // IDs are the list positions as strings: three photos get "0", "1" and "2".
        object.put("ImageID",""+i);
        // Each file is read whole into memory and Base64-encoded, so the body grows with photo
        // count and size.
        object.put("ImageBytes", Base64.encodeToString(fileToByteArray(img_path), Base64.DEFAULT));

        photoArray.put(object);
        i++;

      }

      jObje.put("PodImages",photoArray);

      // When offline no upload is made: the spinner is hidden and the delivered status is saved
      // straight away without the photos.
      if (Utils.getConnectivityStatus(getActivity())) {
        BaseRequest mBaseRequest = null;
        try {
          mBaseRequest = new BaseRequest(getActivity());
          mBaseRequest.setServiceCallBack(this);
          mBaseRequest.setRequestTag(UrlFactory.REQUESTPHOTOSWITHORDERANDROID);
          final Api mApi = (Api) mBaseRequest.execute(Api.class);
          if (mApi != null) {
            mApi.requestPhotosWithOrderandroid(new TypedByteArray("application/json",jObje.toString().getBytes(Charset.forName("UTF-8"))),mBaseRequest.requestCallback());
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        Utils.showSnackbarWithMessage(getActivity().findViewById(R.id.container),
            "Network not available. Please check network connectivity");
        Utils.hideProgressDialog();
        callSaveRouteOrder_goods_delivered();
      }

    } catch (JSONException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The buffer is sized from File.length() cast to int; a missing file has length 0, so the catch
   * returns an empty array and the photo is sent with empty bytes.
   */
  public byte[] fileToByteArray(String path) throws IOException {
    File file = new File(path);
    byte[] bytes = new byte[(int) file.length()];
    try {
      BufferedInputStream buf = new BufferedInputStream(
          new FileInputStream(file));

      buf.read(bytes, 0, bytes.length);
      buf.close();
    } catch (FileNotFoundException e1) {
      e1.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return bytes;
  }



  private void saveDeliveriOrderImages(ArrayList<String> listOfImages_on_device,int order_ID) {

    // The shared spinner shown here is hidden in onSuccess, onFail or the offline branch of
    // callSaveAllImages.
    Utils.showProgressDialog(getActivity());

    callSaveAllImages(listOfImages_on_device,order_ID);
  }

  /**
   * Copies each box's Id, Weight, Items and Ref into jsonArray_boxes for the "Box" field of the
   * status payload; it also points boxesArrayList at the order's own box list.
   */
  void checkJsonArrayForBoxes(){
    boxesArrayList = delivery_order.getBoxes();

    try {

      jsonArray_boxes = new JSONArray();
      for (int i=0; i<delivery_order.getBoxes().size();i++){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Id",delivery_order.getBoxes().get(i).getId());
        jsonObject.put("Weight",delivery_order.getBoxes().get(i).getWeight());
        jsonObject.put("Items",delivery_order.getBoxes().get(i).getItems());
        jsonObject.put("Ref",delivery_order.getBoxes().get(i).getRef());
        jsonArray_boxes.put(jsonObject);
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Saves the delivered status locally and then sends it or queues it; it runs after a successful
   * photo upload or directly when offline.
   */
  private void callSaveRouteOrder_goods_delivered() {

    try {
      // The delivered flag on the in-memory order is set before the network outcome is known.
      delivery_order.setGoodsDeliveredTme("true");
      checkJsonArrayForBoxes();
      DashboardActivity.is_valueOf_collectionOrDelivery = "goodsDeliveredTme";
      Utils.DeviceID = Utils.getDeviceIdNew(getActivity());
      Utils.driverID = ((DashboardActivity) getActivity()).getDriverId();

      // Payload shape: DeviceID and Version on the outer object, and under "Data" the order,
      // driver, every other stage time as an empty string, the delivered timestamp, the POD name
      // and signature, and the boxes.
      JSONObject jObje = new JSONObject();
      JSONObject jsonObject = new JSONObject();
      jObje.put("DeviceID", Utils.DeviceID);
      jObje.put("Version", Utils.version);

      jsonObject.put("OrderID", BeginJobFragment.order_newVO_begin.getOrderID());
      jsonObject.put("DriverID", Utils.driverID);
      jsonObject.put("DriverStartTime", "");
      jsonObject.put("DriverEndTime", "");
      jsonObject.put("ArrivedAtCollectionTime","");
      jsonObject.put("GoodsOnBoardTime", "");
      jsonObject.put("RouteToCollectionTime","");
      jsonObject.put("ArrivedAtDeliveryTime","");
      jsonObject.put("OnRouteToDeliveryTime","");
      jsonObject.put("goodsDeliveredTme", Utils.getCurrentTimeStamp());
      jsonObject.put("PodName", DashboardActivity.name_POD_activity);
      jsonObject.put("PodSignature", ((DashboardActivity) getActivity()).getBase64StringImage(DashboardActivity.signature_POD_activity));
      jsonObject.put("Box",jsonArray_boxes);
      jObje.put("Data", jsonObject);

      // Status rows are loaded for this order; a row whose drop ID equals the stop's first drop ID
      // gets the delivered data written into it.
      DatabaseModel dm = new DatabaseModel(getActivity());
      ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = dm.getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin.getOrderID());

      boolean is_new = false;
      for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {
        if (updateOrderStatusVO.getOrderID()==(BeginJobFragment.order_newVO_begin.getOrderID())){
          if (updateOrderStatusVO.getDropID()==(int)delivery_order.getDropID().get(0)) {
            is_new = true;
            savegoodsDeliveredTme();
          }
        }
      }
      // With no matching row a new status row is saved under "ALL" first, then the delivered data
      // is written for each row of this order.
      if (!is_new){

        UpdateOrderStatusVO updateOrderStatusVO = new UpdateOrderStatusVO();
        updateOrderStatusVO.setDeviceId(Utils.DeviceID);
        updateOrderStatusVO.setVersion(Utils.version);
        updateOrderStatusVO.setOrderID(BeginJobFragment.order_newVO_begin.getOrderID());
        updateOrderStatusVO.setDriverID(Utils.driverID);
        updateOrderStatusVO.setDropID((int)delivery_order.getDropID().get(0));
        updateOrderStatusVO.setIs_new_order_flag(false);

        dm.saveNewOrderStatus(updateOrderStatusVO,"ALL");

        ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = dm.getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin.getOrderID());

        for (UpdateOrderStatusVO updateOrderStatus : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {

          if (updateOrderStatus.getOrderID()==(BeginJobFragment.order_newVO_begin.getOrderID())){
            savegoodsDeliveredTme();
          }

        }
      }

      ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = dm.getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin.getOrderID());

      // The list is reloaded so any row just created is found and its ID can be sent as PushId.
      for (UpdateOrderStatusVO updateOrderStatus : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {

        if (updateOrderStatus.getOrderID()==(BeginJobFragment.order_newVO_begin.getOrderID())){
          if (updateOrderStatus.getDropID()==(int)delivery_order.getDropID().get(0)){
            // jsonObject is already stored in jObje as "Data", so PushId added here still goes out
            // in the request.
            jsonObject.put("PushId",updateOrderStatus.getId());
          }

        }

      }



      // Online, DashboardActivity sends the payload; this fragment stays on screen and does
      // nothing further here.
      if (Utils.getConnectivityStatus(getActivity())) {
        ((DashboardActivity) getActivity()).callsaveRouteOrder(jObje);
      }else {

        // Offline, each drop is marked delivered in the route table and the order summary for the
        // delivery order held in GlobalClass replaces this screen.
        Utils.showSnackbarWithMessage(getView(), "Order will automatically submitted once connected with internet." );
        RouteOfOrdersDBAdapter routeOfOrdersDBAdapter = new RouteOfOrdersDBAdapter(getActivity());
        if(delivery_order.getDropID().size()!=0) {
          for (int i = 0; i < delivery_order.getDropID().size(); i++) {
            routeOfOrdersDBAdapter.updateRouteOfOrders_delivery(BeginJobFragment.order_newVO_begin.getOrderID(), delivery_order.getAddressID(), "" + true, delivery_order.getId(),"goodsDeliveredTme", Integer.valueOf(delivery_order.getDropID().get(i)));
          }
        }
        GlobalClass globalClass = (GlobalClass) getActivity().getApplicationContext();
        ((DashboardActivity) getActivity()).
            addFragment(BeginJobFragment.newInstance(globalClass.getDeliveryOrderItem()), "ORDER SUMMARY", false);
      }

    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Refreshes the stored boxes for this order, then writes the delivered timestamp, POD name,
   * signature, version and order type onto the status row for the first drop ID.
   */
  void savegoodsDeliveredTme(){
    checkBoxArrayForBoxes();
    checkUpdateBoxesInDB();
    DatabaseModel dm = new DatabaseModel(getActivity());
    UpdateOrderStatusVO updateOrderStatusVO = new UpdateOrderStatusVO();
    updateOrderStatusVO.setGoodsDelivered(Utils.getCurrentTimeStamp());
    updateOrderStatusVO.setDropID((int)delivery_order.getDropID().get(0));
    updateOrderStatusVO.setOrderID(BeginJobFragment.order_newVO_begin.getOrderID());
    updateOrderStatusVO.setPodName(DashboardActivity.name_POD_activity);
    updateOrderStatusVO.setSignature(((DashboardActivity) getActivity()).getBase64StringImage(DashboardActivity.signature_POD_activity));
    updateOrderStatusVO.setIs_new_order_flag(false);
    updateOrderStatusVO.setVersion(Utils.version);
    updateOrderStatusVO.setOrderType(BeginJobFragment.order_newVO_begin.getOrderType());
    dm.updateNewOrderStatus(updateOrderStatusVO,"goodsDeliveredTme");
  }

  /**
   * Copies the order's boxes into updateStatusBoxes, the form the database methods take; it is
   * called first in savegoodsDeliveredTme so the list is current.
   */
  void checkBoxArrayForBoxes(){
    updateStatusBoxes = new ArrayList<>();
    try {
      for (int i=0; i<delivery_order.getBoxes().size(); i++){
        UpdateOrderStatusVO.Boxes boxes = new UpdateOrderStatusVO.Boxes();
        boxes.setId(delivery_order.getBoxes().get(i).getId());
        boxes.setWeight(delivery_order.getBoxes().get(i).getWeight());
        boxes.setItems(delivery_order.getBoxes().get(i).getItems());
        boxes.setRef(delivery_order.getBoxes().get(i).getRef());
        updateStatusBoxes.add(i,boxes);
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Finds the status row for this order and first drop, then updates the stored boxes whose parent
   * ID equals the order ID, or saves the full list as new boxes when none match.
   */
  void checkUpdateBoxesInDB(){
    DatabaseModel dm = new DatabaseModel(getActivity());
    ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = dm.getNewOrderStatusOrder(BeginJobFragment.order_newVO_begin.getOrderID());

    boolean is_new = false;
    for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {
      if (updateOrderStatusVO.getOrderID() == (BeginJobFragment.order_newVO_begin.getOrderID())) {
        if (updateOrderStatusVO.getDropID() == (int) delivery_order.getDropID().get(0)) {
          ArrayList<UpdateOrderStatusVO.Boxes> boxesArrayList = dm.getNewOrderStatusBoxes(BeginJobFragment.order_newVO_begin.getOrderID(),(int) delivery_order.getDropID().get(0));

          for (UpdateOrderStatusVO.Boxes boxes1: boxesArrayList){

            // Each matching stored box triggers an update with the whole updateStatusBoxes list
            // and that box's ID.
            if (boxes1.getParentID()==updateOrderStatusVO.getOrderID()){
              is_new = true;
              dm.updateNewOrderStatusBoxes(updateStatusBoxes,BeginJobFragment.order_newVO_begin.getOrderID(),boxes1.getId());
            }
          }

          // is_new is set once any box matched, so new boxes are saved only when no stored box for
          // the order was found.
          if (!is_new){
            dm.saveNewOrderBoxes(updateStatusBoxes,BeginJobFragment.order_newVO_begin.getOrderID());
          }

         }
        }
      }
    }


  /**
   * The photo and signature activities write to the DashboardActivity fields while this fragment
   * is paused, so the colours are recomputed on return.
   */
  @Override
  public void onResume() {
    super.onResume();

    hideKeyboard();
    showColor_on_buttons();
    ((DashboardActivity)getActivity()).hideView();

  }

  /**
   * Any server reply that reaches onSuccess counts as success: the response is only logged and the
   * delivered status is saved next.
   */
  @Override
  public void onSuccess(int requestTag, String response) {

    Log.e("baseResponse ",response );
    Utils.hideProgressDialog();


    callSaveRouteOrder_goods_delivered();
  }

  @Override
  public void onFail(RetrofitError e) {

    // On a failed upload the dialog is hidden and the button is made usable again; no status is
    // saved.
    Utils.hideProgressDialog();
    button_goods_delivered.setPressed(false);
    button_goods_delivered.setOnClickListener(this);
  }


  /**
   * Callback for passing interaction events from this fragment to its host.
   */
  public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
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
