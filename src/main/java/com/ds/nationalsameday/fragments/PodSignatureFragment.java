/*
 * Captures a proof-of-delivery signature, with optional photos, and records the delivery as
 * completed in the local database. The factory arguments are read into the order fields in
 * onCreate. initView or initViewLandscape then place a fresh signature pad in the layout and bind
 * the buttons that onClick compares clicks against. Pressing the delivered button writes the pad
 * to a new file in the app-private "Sign" directory. It then completes either a single order or
 * one drop of a multi-drop order, and in the multi-drop case the signature is copied to the other
 * drops at the same delivery address. finalSignaturePath carries a drawn signature across layout
 * re-inflation when the orientation changes.
 */
package com.ds.nationalsameday.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.adapters.ImageGalleryAdapter;
import com.ds.nationalsameday.enums.DeliveryStatus;
import com.ds.nationalsameday.enums.DriverType;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.preferences.MySharedpreference;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.views.signature;
import com.ds.nationalsameday.vo.DeliveryOrderVO;
import com.ds.nationalsameday.vo.MultiDropVO;
import com.ds.nationalsameday.vo.UpdateStatusVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class PodSignatureFragment extends BaseFragment implements View.OnClickListener {

    private OnFragmentInteractionListener mListener;
    private Button doneButton,goodDeliverdButton,cameraBtn,mapLinkButton,clearButton;
    private RecyclerView recyclerView;
    private DeliveryOrderVO deliveryOrderItem;
    private MultiDropVO multiDropItem;
    private ArrayList<String> originalImages;
    private ArrayList<String> thumbImages;
    private RelativeLayout rel_view_sign;
    //signature Pad
    private signature mSignature;
    private Bitmap mBitmap;
    private MySharedpreference mySharedpreference;

    private File mediaStorageDir,mypath;

    private String finalSignaturePath=null;
    private String name=null;
    private ImageGalleryAdapter myAdapter;

    private String deviceId;

    /**
     * Builds the single-order variant. No "multiDrop" entry is stored, so onCreate reads
     * multiDropItem as null and onClick takes the single-order branch.
     */
    public static PodSignatureFragment newInstance(DeliveryOrderVO deliveryOrderItem,String name,ArrayList<String> hq_images) {
        PodSignatureFragment fragment = new PodSignatureFragment();
        Bundle args = new Bundle();
        args.putParcelable("item", deliveryOrderItem);
        args.putString("name",name);
        args.putStringArrayList("images",hq_images);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the multi-drop variant. Both the drop and its parent order are stored, because the
     * "complete all drops" dialog needs the order to return to the delivery screen.
     */
    public static PodSignatureFragment newInstance1(MultiDropVO item,DeliveryOrderVO deliveryOrderItem,String name,ArrayList<String> hq_images) {
        PodSignatureFragment fragment = new PodSignatureFragment();
        Bundle args = new Bundle();
        args.putParcelable("item", deliveryOrderItem);
        args.putParcelable("multiDrop",item);
        args.putString("name",name);
        args.putStringArrayList("images",hq_images);
        fragment.setArguments(args);
        return fragment;
    }


    public PodSignatureFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for landscape as soon as the fragment is created, so the signature pad starts out
        // in the wider orientation.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mySharedpreference=new MySharedpreference(getActivity());
        // Read once here and stamped onto every status record that the update methods build.
        deviceId= Utils.getDeviceIdNew(getActivity());

        // The fields stay null when there are no arguments. multiDropItem is also null whenever
        // the single-order factory was used, because that key was never put.
        if (getArguments() != null) {
            deliveryOrderItem = getArguments().getParcelable("item");
            multiDropItem=getArguments().getParcelable("multiDrop");
            name=getArguments().getString("name");
            originalImages=getArguments().getStringArrayList("images");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pod_signature_fragment_layout, container, false);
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


    /**
     * Rebuilds the screen in place for the new orientation. Removing the views discards the pad,
     * so a drawn signature is first saved to a new file and its path kept. The matching layout is
     * then inflated into the same root, and the init method loads that file back as the pad
     * background. Landscape also hides the action bar, and portrait shows it again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final ViewGroup view = (ViewGroup) getView();

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mSignature!=null && mSignature.isSignature()){
                saveSignature();
                saveSig(rel_view_sign);
                // This must be set after saveSig has written the file, because the init call below
                // loads the image from this path.
                finalSignaturePath =mypath.getAbsolutePath();
            }
            view.removeAllViewsInLayout();
            View landscapeView = inflater.inflate(R.layout.pod_signature_layout, view);
            initViewLandscape(landscapeView);
            ((DashboardActivity)getActivity()).getSupportActionBar().hide();
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mSignature!=null && mSignature.isSignature()){
                saveSignature();
                saveSig(rel_view_sign);
                finalSignaturePath =mypath.getAbsolutePath();
            }
            view.removeAllViewsInLayout();
            View portraitView = inflater.inflate(R.layout.pod_signature_fragment_layout, view);
            initView(portraitView);
            ((DashboardActivity)getActivity()).getSupportActionBar().show();

        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Decodes an image file given by its absolute path. It returns null when the file is missing,
     * when an I/O error occurs, or when BitmapFactory cannot decode the content.
     */
    public Bitmap loadBitmap(Context context, String picName){
        Bitmap b = null;
        FileInputStream fis;
        try {
            fis = new FileInputStream(new File(picName));
            b = BitmapFactory.decodeStream(fis);
            fis.close();

        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Binds the portrait layout: the camera, delivered and clear buttons, plus a new pad added to
     * the signaturePad container. The fields must be rebound because onClick matches a click by
     * comparing the view with these references.
     */
    private void initView(View view){
        cameraBtn=(Button) view.findViewById(R.id.capturePodBtn);
        cameraBtn.setOnClickListener(this);
        goodDeliverdButton=(Button) view.findViewById(R.id.goodDeliverdButton);
        goodDeliverdButton.setOnClickListener(this);
        clearButton=(Button)view.findViewById(R.id.clearBtn);
        clearButton.setOnClickListener(this);

        rel_view_sign=(RelativeLayout) view.findViewById(R.id.signaturePad);

        mSignature = new signature(getActivity(), null);

        mSignature.setBackgroundColor(Color.LTGRAY);
        rel_view_sign.addView(mSignature, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A non-null path means a signature was saved before re-inflation. It becomes the new
        // pad's background, and the pad is flagged as signed so the check in onClick accepts it
        // without redrawing.
        if (finalSignaturePath!=null){
            mSignature.setSignature(true);
            Bitmap bitmap=loadBitmap(getActivity(),finalSignaturePath);
            BitmapDrawable bitmapDrawable=new BitmapDrawable(bitmap);
            mSignature.setBackgroundDrawable(bitmapDrawable);
        }else{
            mSignature.setSignature(false);
        }

    }
    /**
     * Landscape counterpart of initView. It binds no camera button, so only the delivered and
     * clear buttons are rewired here.
     */
    private void initViewLandscape(View view){
        goodDeliverdButton=(Button) view.findViewById(R.id.goodDeliverdButton);
        goodDeliverdButton.setOnClickListener(this);
        clearButton=(Button)view.findViewById(R.id.clearBtn);
        clearButton.setOnClickListener(this);

        rel_view_sign=(RelativeLayout) view.findViewById(R.id.signaturePad);

        mSignature = new signature(getActivity(), null);

        mSignature.setBackgroundColor(Color.LTGRAY);
        rel_view_sign.addView(mSignature, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (finalSignaturePath!=null){
            mSignature.setSignature(true);
            Bitmap bitmap=loadBitmap(getActivity(),finalSignaturePath);
            BitmapDrawable bitmapDrawable=new BitmapDrawable(bitmap);
            mSignature.setBackgroundDrawable(bitmapDrawable);

        }else{
            mSignature.setSignature(false);
        }
    }

    /**
     * Picks a fresh file path for the signature image in the app-private "Sign" directory and
     * stores it in mypath; nothing is written yet. If the directory cannot be created it returns
     * early and mypath keeps its earlier value.
     */
    private void saveSignature(){
        ContextWrapper cw = new ContextWrapper(getActivity().getApplicationContext());

        mediaStorageDir = cw.getDir("Sign", Context.MODE_PRIVATE);

        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                return;
            }
        }

        int min = 10;
        int max = 10001;

        Random r = new Random();
        // nextInt(10001 - 10) yields 0 to 9990, so adding 10 gives 10 to 10000. For example, a
        // draw of 0 names the file Sign10.jpg and a draw of 9990 names it Sign10000.jpg.
        int fileNumber = r.nextInt(max - min) + min;


        mypath= new File(mediaStorageDir.getAbsolutePath(), "Sign" +fileNumber+ ".jpg");
        // A name can repeat across calls. On a collision the current time is used as the number
        // instead, so an existing file is kept.
        while (mypath.exists()){
            mypath= new File(mediaStorageDir.getAbsolutePath(), "Sign" +System.currentTimeMillis()+ ".jpg");
        }
    }
    /**
     * Renders the pad container into the file chosen by saveSignature, so saveSignature has to run
     * first to set mypath.
     */
    public void saveSig (View view) {
        view.setDrawingCacheEnabled(true);
        mSignature.save(view, mBitmap,rel_view_sign,mypath.getAbsolutePath());

    }

    @Override
    public void onClick(View view) {
        // The image is written first so its path can be stored with the status. Whether the
        // delivery goes ahead is decided by the pad's signed flag, not by the file.
        if (view==goodDeliverdButton){
            saveSignature();
            saveSig(rel_view_sign);
            if (mypath!=null && mSignature.isSignature()){
                // Single order: saves the status record with name and signature path, the order
                // status, any photos and the delivery time, then shows the complete-job screen.
                if (multiDropItem==null){


                    updateStatusFromHere(name,mypath.getAbsolutePath());
                    updateStatusOrder(deliveryOrderItem.getOrderID(), DeliveryStatus.COMPLETED.getStatus());

                    if (originalImages!=null && !originalImages.isEmpty()){
                        saveDeliveriOrderImages(originalImages,deliveryOrderItem.getOrderID());
                    }

                    String deliveryTime = Utils.getCurrentTime(Calendar.getInstance());
                    updateDeliveryTime(deliveryOrderItem.getOrderID(),name,deliveryTime);
                    ((DashboardActivity)getActivity()).addFragment(CompleteJobFragment.newInstance(multiDropItem),"COMPLETE JOB",false);
                }else {

                    // Multi-drop: this drop is recorded and deleted from the stored drops, and the
                    // same signature is applied to the drops at this order and delivery address.
                    // The remaining count is read only after those deletions. For example, if one
                    // drop is still stored for the order, the count is 1 and the dialog sends the
                    // driver back to deliver it.
                    updateStatusForMultiDrop(name,mypath.getAbsolutePath(),multiDropItem);
                    copiedPodToDeliveryLocation(multiDropItem.getOrderID(),multiDropItem.getDeliveryAddessID(),name,mypath.getAbsolutePath());

                    int count=getMultiDropSize(multiDropItem.getOrderID());

                    // A pod id of 0 is treated as no delivery time saved yet, so the name and time
                    // are written only in that case.
                    if (multiDropItem.getPodId()==0){
                        String deliveryTime = Utils.getCurrentTime(Calendar.getInstance());
                        updateDeliveryTime(multiDropItem.getOrderID(),name,deliveryTime);
                    }

                    if (count>0){
                        showAlertDialogForDrop();
                    }else {
                        // With no drops left the order is marked completed. NSD drivers then see
                        // the complete-job screen, and contractors restart the dashboard with
                        // FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above an existing
                        // dashboard instance. Other driver types get no navigation.
                        int AssignedFrom= mySharedpreference.getDriverType();

                        updateStatusOrder(multiDropItem.getOrderID(), DeliveryStatus.COMPLETED.getStatus());

                        if (AssignedFrom == DriverType.NSD.getType()) {
                            ((DashboardActivity)getActivity()).addFragment(CompleteJobFragment.newInstance(multiDropItem),"COMPLETE JOB",false);

                        } else if (AssignedFrom == DriverType.CONTRACTOR.getType()) {

                            Intent intent = new Intent(getActivity(), DashboardActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            getActivity().startActivity(intent);
                        }
                    }

                    // Photos are stored against the order whether or not drops remain.
                    if (originalImages!=null && !originalImages.isEmpty()){
                        saveDeliveriOrderImages(originalImages,multiDropItem.getOrderID());
                    }
                }
            }else {
                Utils.showSnackbarWithMessage(getView(),"Signature can't be empty");
            }

        }else if (view==clearButton){

            // The gray background replaces any restored signature image. Forgetting the path makes
            // a later re-inflation start with an empty pad.
            mSignature.clear();
            mSignature.setBackgroundColor(Color.LTGRAY);
            finalSignaturePath=null;

        }else if (view==cameraBtn){
            pickedImage();
        }
    }

    /**
     * Offers the photo options. A choice is matched by its label text, and the capture or gallery
     * pick itself is handled by the dashboard activity.
     */
    public void pickedImage() {
        final CharSequence[] options = { "Take Photo", "Choose from Gallery","Cancel" };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    ((DashboardActivity)getActivity()).takePicture();
                }
                else if (options[item].equals("Choose from Gallery")) {
                    ((DashboardActivity) getActivity()).chooseImage();
                }
                else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Builds a completed status record. The order id comes from the drop when there is one,
     * otherwise from the order, and the update time is epoch milliseconds as a string.
     */
    private void updateStatusFromHere(String name,String signaturePath) {
        DatabaseModel model = new DatabaseModel(getActivity());
        UpdateStatusVO updateStatusVO=new UpdateStatusVO();
        updateStatusVO.setDeviceId(deviceId);
        if (multiDropItem!=null){
            updateStatusVO.setOrderID(multiDropItem.getOrderID());
        }else {
            updateStatusVO.setOrderID(deliveryOrderItem.getOrderID());
        }
        updateStatusVO.setStatusID(DeliveryStatus.COMPLETED.getStatus());
        updateStatusVO.setPodName(name);
        updateStatusVO.setSignature(signaturePath);
        updateStatusVO.setUpdateTime(String.valueOf(System.currentTimeMillis()));
        ((DashboardActivity)getActivity()).updateDeliveryStatusOnDB(updateStatusVO);

    }

    /**
     * Builds the same record as updateStatusFromHere plus the drop id. After handing it to the
     * activity, the drop row is deleted, which lowers the count that getMultiDropSize reads.
     */
    private void updateStatusForMultiDrop(String name,String signaturePath,MultiDropVO item){
        DatabaseModel model = new DatabaseModel(getActivity());


        UpdateStatusVO updateStatusVO=new UpdateStatusVO();
        updateStatusVO.setDeviceId(deviceId);
        updateStatusVO.setOrderID(item.getOrderID());
        updateStatusVO.setStatusID(DeliveryStatus.COMPLETED.getStatus());
        updateStatusVO.setPodName(name);
        updateStatusVO.setSignature(signaturePath);
        updateStatusVO.setUpdateTime(String.valueOf(System.currentTimeMillis()));
        updateStatusVO.setDropID(item.getDropId());

        ((DashboardActivity)getActivity()).updateDeliveryStatusOnDB(updateStatusVO);
        model.deleteDropOrder(item.getOrderID(),item.getDropId());


    }

    private void updateStatusOrder(int orderId,int StatusId){
        DatabaseModel databaseModel=new DatabaseModel(getActivity());
        databaseModel.updateOrderStatus(orderId,StatusId);
    }


    /**
     * Counts the drops still stored for the order. Completed drops are deleted, so zero means
     * every drop has been signed for.
     */
    private int getMultiDropSize(int orderId) {
        int size = 0;
        DatabaseModel databaseModel=new DatabaseModel(getActivity());
        size = databaseModel.getOrderDropCount(orderId);
        return size;
    }

    /**
     * Pressing "OK" returns to the delivery screen for the parent order so the driver can go on to
     * the next drop.
     */
    private void showAlertDialogForDrop() {

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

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
     * Stores the photo paths against the order, then asks the activity to start uploading them.
     */
    private void saveDeliveriOrderImages(ArrayList<String> image,int orderId){
        DatabaseModel model=new DatabaseModel(getActivity());
        model.saveDeliveryOderImages(image,orderId);
        ((DashboardActivity)getActivity()).enableUploadingImage();
    }

    private void updateDeliveryTime(int orderid,String name,String time){
        DatabaseModel model=new DatabaseModel(getActivity());
        model.savePodNameAndDeliveryTime(orderid,name,time);
    }

    /**
     * Applies one signature to every drop returned for the order and delivery address. Ids of zero
     * or below skip the lookup, and a null or empty result does nothing. Each drop goes through
     * updateStatusForMultiDrop, which also deletes it, and it gets a delivery time when its pod id
     * is 0.
     */
    private void copiedPodToDeliveryLocation(int orderId ,int deliverId,String name,String path) {
        DatabaseModel db=new DatabaseModel(getActivity());

        if (orderId>0 && deliverId>0){
            ArrayList<MultiDropVO> arrayList=db.getDataforDelivery(orderId,deliverId);

            if (arrayList!=null && !arrayList.isEmpty()){
                for (int i=0;i<arrayList.size();i++){
                    MultiDropVO item=arrayList.get(i);

                    updateStatusForMultiDrop(name,path,item);
                    if(item.getPodId()==0){
                        String deliveryTime = Utils.getCurrentTime(Calendar.getInstance());
                        updateDeliveryTime(item.getOrderID(),name,deliveryTime);
                    }

                }
            }
        }

    }
}
