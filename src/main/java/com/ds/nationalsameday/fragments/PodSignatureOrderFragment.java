/*
 * Captures a proof-of-delivery signature on a drawing pad and hands the saved image's file path
 * back to DashboardActivity through its static signature_POD_activity field. onCreate locks the
 * screen to landscape. Both onViewCreated and onConfigurationChanged build the pad through
 * initViewLandscape, which reloads any previously saved signature from that static path as the
 * pad's background. Each save runs saveSignature first, which picks a fresh file under the
 * app-private "Sign" directory and stores it in mypath, and then saveSig, which writes the pad to
 * that file. The remaining private helpers write completed-status updates, drop records, POD names
 * and image lists through DatabaseModel and DashboardActivity.
 */
package com.ds.nationalsameday.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.adapters.ImageGalleryAdapter;
import com.ds.nationalsameday.enums.DeliveryStatus;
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

public class PodSignatureOrderFragment extends BaseFragment implements View.OnClickListener {


    TextView text_view_title_pod_sign;
    RelativeLayout my_awesome_toolbar_pod_sign;
    private Button doneButton, goodDeliverdButton, cameraBtn, clearButton;
    private RelativeLayout rel_view_sign;
    private OnFragmentInteractionListener mListener;
    private signature mSignature;
    private DeliveryOrderVO deliveryOrderItem;
    private MultiDropVO multiDropItem;
    private RecyclerView recyclerView;
    private Button button_back_icon_pod_sign;
    private ImageGalleryAdapter myAdapter;

    private ArrayList<String> thumbImages;
    private ArrayList<String> originalImages;
    /**
     * Set only when a drawn signature is saved during a landscape configuration change, to the
     * same path that is also stored in DashboardActivity.
     */
    private String finalSignaturePath = null;
    private String deviceId;
    private MySharedpreference mySharedpreference;

    /**
     * mypath is the target file chosen by saveSignature and read by saveSig and onClick, so it
     * must be set before either uses it; mediaStorageDir is the app-private "Sign" directory it
     * lives in.
     */
    private File mypath, mediaStorageDir;
    /**
     * POD name taken from the "name" argument; it stays null when the fragment was created without
     * arguments.
     */
    private String name = null;
    private Bitmap mBitmap;

    public PodSignatureOrderFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the POD name under the "name" key, which onCreate reads back.
     */
    public static PodSignatureOrderFragment newInstance(String podName) {
        PodSignatureOrderFragment fragment = new PodSignatureOrderFragment();
        Bundle args = new Bundle();
        args.putString("name", podName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the host activity, not just this fragment, to landscape before any view is built.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        mySharedpreference = new MySharedpreference(getActivity());
        deviceId = Utils.getDeviceIdNew(getActivity());

        if (getArguments() != null) {
            name = getArguments().getString("name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pod_signature_layout, container, false);

        return v;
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViewLandscape(view);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ViewGroup view = (ViewGroup) getView();

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // A drawn signature would be lost when the layout is re-inflated below, so it is first
            // written to a new file and its path stored in DashboardActivity, from where
            // initViewLandscape reloads it as the new pad's background.
            if (mSignature != null && mSignature.isSignature()) {

                saveSignature();
                saveSig(rel_view_sign);

                finalSignaturePath = mypath.getAbsolutePath();
                DashboardActivity.signature_POD_activity = mypath.getAbsolutePath();

            }

            // Removes the old views without requesting a layout pass; inflate(int, ViewGroup) then
            // attaches the new layout to the same root and returns that root, so initViewLandscape
            // searches the fresh views.
            view.removeAllViewsInLayout();
            View orientedView = inflater.inflate(R.layout.pod_signature_layout, view);
            initViewLandscape(orientedView);

            ((DashboardActivity)getActivity()).getSupportActionBar().hide();
        }
    }

    /**
     * Returns null when the file cannot be opened or BitmapFactory cannot decode it; a failure
     * while closing the stream is only printed, and the already decoded bitmap is still returned.
     * The context argument plays no part.
     */
    public Bitmap loadBitmap(Context context, String picName) {
        Bitmap b = null;


        File file = new File(picName);
        FileInputStream fStream = null;
        try {
            fStream = new FileInputStream(file);
            b = BitmapFactory.decodeStream(fStream);
            fStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }


    /**
     * Runs on every view build, so each call replaces mSignature and the button fields with the
     * newest views; the old signature view is not carried over.
     */
    private void initViewLandscape(View view) {

        // The casts below require both button backgrounds to be GradientDrawable shapes; any other
        // drawable type throws ClassCastException.
        goodDeliverdButton = (Button) view.findViewById(R.id.goodDeliverdButton);
        goodDeliverdButton.setOnClickListener(this);
        clearButton = (Button) view.findViewById(R.id.clearBtn);
        clearButton.setOnClickListener(this);
        ((GradientDrawable) goodDeliverdButton.getBackground()).setColor(getResources().getColor(R.color.blue_text_lbl));
        ((GradientDrawable) clearButton.getBackground()).setColor(getResources().getColor(R.color.blue_text_lbl));

        rel_view_sign = (RelativeLayout) view.findViewById(R.id.signaturePad);

        // The pad starts grey, the same colour clearButton restores.
        mSignature = new signature(getActivity(), null);
        mSignature.setBackgroundColor(0xffCCCCCC);
        // Dynamically generating Layout through java code
        rel_view_sign.addView(mSignature, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A saved path means a signature was already captured, so the pad is flagged as signed
        // before anything is drawn, letting goodDeliverdButton accept it unchanged; the stored
        // image becomes only the background.
        if (DashboardActivity.signature_POD_activity != null) {
            mSignature.setSignature(true);

            Bitmap bmp = loadBitmap(getActivity(), DashboardActivity.signature_POD_activity);
            BitmapDrawable d = new BitmapDrawable(bmp);
            mSignature.setBackgroundDrawable(d);

        } else {
            mSignature.setSignature(false);
        }
    }


    /**
     * Picks a new file name in mypath but creates no file. If the directory cannot be made it
     * returns early and leaves mypath as it was, which is null before the first successful call.
     */
    private void saveSignature() {

        ContextWrapper cw = new ContextWrapper(getActivity().getApplicationContext());
        mediaStorageDir = cw.getDir("Sign", Context.MODE_PRIVATE);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return;
            }
        }

        int min = 10;
        int max = 10000;
        Random r = new Random();
        // nextInt(max - min + 1) is nextInt(9991), giving 0 to 9990, so after adding min the
        // number lies between 10 and 10000 inclusive.
        int newRand = r.nextInt(max - min + 1) + min;

        String filename = "Sign" + newRand + ".jpg";
        mypath = new File(mediaStorageDir.getAbsolutePath(), filename);

        // On a name collision the current time is used as the number instead, so an earlier
        // signature is kept.
        while (mypath.exists()) {
            filename = "Sign" + System.currentTimeMillis() + ".jpg";
            mypath = new File(mediaStorageDir.getAbsolutePath(), filename);
        }

    }

    /**
     * Requires saveSignature to have set mypath; the drawing cache is enabled on the container
     * before mSignature.save writes to that path.
     */
    public void saveSig(View v) {
        v.setDrawingCacheEnabled(true);
        mSignature.save(v, mBitmap, rel_view_sign, mypath.getAbsolutePath());
    }

    @Override
    public void onClick(View v) {

        // Clicks are matched by view identity, so after a rebuild only the buttons bound by the
        // latest initViewLandscape match.
        if (v == goodDeliverdButton) {

            saveSignature();
            saveSig(rel_view_sign);

            // saveSig has already run by this point. The path is published and the screen closed
            // only when the pad reports a signature; otherwise the user stays on the pad and sees
            // a snackbar message.
            if (mypath != null && mSignature.isSignature()) {
                DashboardActivity.signature_POD_activity = mypath.getAbsolutePath();
                getActivity().onBackPressed();

            } else {
                Utils.showSnackbarWithMessage(getView(), "Signature can't be empty");
            }
        }


        if (v == clearButton) {
            mSignature.clear();
            mSignature.setBackgroundColor(0xffCCCCCC);
            // Clearing the static path stops the next initViewLandscape from reloading the earlier
            // signature as the background.
            DashboardActivity.signature_POD_activity = null;
        }
    }


    /**
     * Builds a COMPLETED status update for the whole order and hands it to DashboardActivity. The
     * order ID comes from multiDropItem when it is set and from deliveryOrderItem otherwise.
     */
    private void updateStatusFromHere(String podName, String pod) {
        DatabaseModel model = new DatabaseModel(getActivity());
        UpdateStatusVO updateStatusVO = new UpdateStatusVO();
        updateStatusVO.setDeviceId(deviceId);
        if (multiDropItem != null) {
            updateStatusVO.setOrderID(multiDropItem.getOrderID());
        } else {
            updateStatusVO.setOrderID(deliveryOrderItem.getOrderID());
        }
        updateStatusVO.setStatusID(DeliveryStatus.COMPLETED.getStatus());

        updateStatusVO.setPodName(podName);
        updateStatusVO.setSignature(pod);
        updateStatusVO.setUpdateTime(String.valueOf(System.currentTimeMillis()));

        ((DashboardActivity) getActivity()).updateDeliveryStatusOnDB(updateStatusVO);
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Builds the same update as updateStatusFromHere but for one drop, and also carries the drop
     * ID. After handing it to DashboardActivity, it removes the drop through deleteDropOrder using
     * the order and drop IDs.
     */
    private void updateStatusForMultiDrop(String podName, String pod, MultiDropVO multiDropVO) {
        DatabaseModel model = new DatabaseModel(getActivity());
        UpdateStatusVO updateStatusVO = new UpdateStatusVO();
        updateStatusVO.setDeviceId(deviceId);
        updateStatusVO.setOrderID(multiDropVO.getOrderID());
        updateStatusVO.setStatusID(DeliveryStatus.COMPLETED.getStatus());
        updateStatusVO.setPodName(podName);
        updateStatusVO.setSignature(pod);
        updateStatusVO.setUpdateTime(String.valueOf(System.currentTimeMillis()));
        updateStatusVO.setDropID(multiDropVO.getDropId());

        ((DashboardActivity) getActivity()).updateDeliveryStatusOnDB(updateStatusVO);
        model.deleteDropOrder(multiDropVO.getOrderID(), multiDropVO.getDropId());
    }


    private void updateStatusOrder(int orderId, int statusId) {
        DatabaseModel model = new DatabaseModel(getActivity());
        model.updateOrderStatus(orderId, statusId);
    }

    private int getMultiDropSize(int orderId) {
        DatabaseModel model = new DatabaseModel(getActivity());
        return model.getOrderDropCount(orderId);
    }

    /**
     * Shows a one-button dialog; pressing OK opens GotoDelivery_old_orderFragment for
     * deliveryOrderItem under the "DELIVERY" tag before the dialog is dismissed.
     */
    private void showAlertDialogForDrop() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        alertDialog.setTitle("Multi Drops");

        alertDialog.setMessage("Please complete all drops.");

        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        ((DashboardActivity) getActivity()).moveNextStepFragment(GotoDelivery_old_orderFragment.newInstance(deliveryOrderItem), "DELIVERY");
                        dialog.dismiss();
                    }
                });

        alertDialog.show();
    }


    /**
     * Stores the image paths against orderId first and only then tells DashboardActivity to enable
     * uploading.
     */
    private void saveDeliveriOrderImages(ArrayList<String> thumbImages, int orderId) {

        DatabaseModel model = new DatabaseModel(getActivity());
        model.saveDeliveryOderImages(thumbImages, orderId);
        ((DashboardActivity) getActivity()).enableUploadingImage();
    }

    private void updateDeliveryTime(int orderID, String podName, String deliveryTime) {
        DatabaseModel model = new DatabaseModel(getActivity());
        model.savePodNameAndDeliveryTime(orderID, podName, deliveryTime);
    }

    /**
     * Does nothing unless both IDs are positive, or when the list is null or empty. Each returned
     * drop is marked completed and deleted through updateStatusForMultiDrop. Drops whose pod ID is
     * 0 also get the POD name and the current time saved against their order.
     */
    private void copiedPodToDeliveryLocation(int orderID, int dropId, String podName, String pod) {
        DatabaseModel model = new DatabaseModel(getActivity());
        if (orderID > 0 && dropId > 0) {
            ArrayList<MultiDropVO> deliveryList = model.getDataforDelivery(orderID, dropId);

            if (deliveryList != null && !deliveryList.isEmpty()) {

                for (int i = 0; i < deliveryList.size(); i++) {
                    MultiDropVO deliveryVO = deliveryList.get(i);
                    updateStatusForMultiDrop(podName, pod, deliveryVO);

                    if (deliveryVO.getPodId() == 0) {
                        String delivery = Utils.getCurrentTime(Calendar.getInstance());
                        updateDeliveryTime(deliveryVO.getOrderID(), podName, delivery);
                    }
                }
            }
        }
    }

}
