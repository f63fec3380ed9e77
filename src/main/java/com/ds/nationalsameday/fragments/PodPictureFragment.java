/*
 * Collects proof-of-delivery photos for an order and hands them to the signature screen.
 * setGalleryImage appends a thumbnail path and its original path to two parallel lists and
 * refreshes a horizontal gallery. Tapping a thumbnail opens it full screen, and deleting from the
 * gallery or from the full view removes the same position from the adapter and from
 * originalImages. Taking or choosing a photo is delegated to DashboardActivity. The continue
 * button passes originalImages to PodSignatureFragment, using the multi-drop variant when a
 * MultiDropVO argument was given.
 */
package com.ds.nationalsameday.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.adapters.ImageGalleryAdapter;
import com.ds.nationalsameday.preferences.MySharedpreference;
import com.ds.nationalsameday.vo.DeliveryOrderVO;
import com.ds.nationalsameday.vo.MultiDropVO;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class PodPictureFragment extends BaseFragment implements View.OnClickListener, ImageGalleryAdapter.OnItemClickListener {
    private Button continueWithoutPODPic, captureImageBtn;
    private RecyclerView recyclerView;
    private ImageGalleryAdapter myAdapter;
    private DeliveryOrderVO deliveryOrderItem;
    private MultiDropVO multiDropItem;
    /**
     * thumbImages and originalImages describe the same photo at the same index, and deletions rely
     * on that shared indexing.
     */
    private ArrayList<String> thumbImages;
    private ArrayList<String> originalImages;
    private MySharedpreference mySharedpreference;
    private String name;

    /**
     * Single-drop form: no "multiDrop" key is stored, so onCreate leaves multiDropItem null and
     * onClick picks PodSignatureFragment.newInstance.
     */
    public static PodPictureFragment newInstance(final DeliveryOrderVO itemVO,String name) {
        final PodPictureFragment podFrag = new PodPictureFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable("item", itemVO);
        bundle.putString("name", name);
        podFrag.setArguments(bundle);
        return podFrag;
    }

    public static PodPictureFragment newInstance1(final MultiDropVO multiDropVO,final DeliveryOrderVO itemVO,String name) {
        final PodPictureFragment podFrag = new PodPictureFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable("item", itemVO);
        bundle.putParcelable("multiDrop",multiDropVO);
        bundle.putString("name", name);
        podFrag.setArguments(bundle);
        return podFrag;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mySharedpreference = new MySharedpreference(getActivity());
        thumbImages = new ArrayList<>();
        originalImages = new ArrayList<>();
        // The lists are created here and not in the view callbacks, so the photos survive a
        // rebuilt view of the same instance.
        if (getArguments() != null) {
            deliveryOrderItem = getArguments().getParcelable("item");
            multiDropItem = getArguments().getParcelable("multiDrop");
            name=getArguments().getString("name");
        }
    }

    @Override
    public void onStart() {
        // Locks the screen to portrait and shows the action bar each time the fragment starts; the
        // cast assumes a DashboardActivity host.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((DashboardActivity) getActivity()).getSupportActionBar().show();
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.pod_picture_fragment_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        continueWithoutPODPic = (Button) view.findViewById(R.id.continueWithoutPod);
        continueWithoutPODPic.setOnClickListener(this);
        captureImageBtn = (Button) view.findViewById(R.id.capturePodBtn);
        captureImageBtn.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.imageGallery);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getActivity());
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        myAdapter = new ImageGalleryAdapter(getActivity());
        myAdapter.setOnItemClickListener(this);
        // A rebuilt view shows again the photos this instance already holds.
        if (thumbImages != null && !thumbImages.isEmpty()) {
            setImageData(thumbImages);
        }
    }


    @Override
    public void onClick(View view) {
        if (view == captureImageBtn) {
            pickedImage();
        } else if (view == continueWithoutPODPic) {
            // Only originalImages is passed on. Deleting a thumbnail also removes its original
            // from it.
            if(multiDropItem == null) {
                ((DashboardActivity) getActivity()).addFragment(PodSignatureFragment.newInstance(deliveryOrderItem,name,originalImages), "POD SIGNATURE", true);
            }else{
                ((DashboardActivity) getActivity()).addFragment(PodSignatureFragment.newInstance1(multiDropItem,deliveryOrderItem,name,originalImages), "POD SIGNATURE", true);
            }
        }
    }

    @Override
    public String getTagText() {
        return null;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Passes the adapter's current list, so the position matches the thumbnail that was
        // tapped.
        openFullImage(myAdapter.getData(), position);

    }

    @Override
    public void onItemDeleteClick(View view, int position) {
        if (myAdapter != null) {
            myAdapter.deleteItem(position);
            // The same index is removed from both, which keeps the lists aligned. When the gallery
            // empties, it is hidden and the button goes back to the continue label.
            originalImages.remove(position);
            ArrayList<String> list = myAdapter.getData();
            if (list==null|| list.isEmpty()){
                recyclerView.setVisibility(View.GONE);
                continueWithoutPODPic.setText(getResources().getString(R.string.contiune_pod_picture));
            }
        }
    }

    public void pickedImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Choices are matched by their label text, so renaming an item means changing its
                // comparison too.
                if (items[item].equals("Take Photo")) {
                    ((DashboardActivity)getActivity()).takePicture();

                } else if (items[item].equals("Choose from Gallery")) {
                    ((DashboardActivity)getActivity()).chooseImage();

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }



    public void openFullImage(final ArrayList<String> thumbImages, final int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle("POD image");
        dialog.setContentView(R.layout.image_full_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.fullImage);
        // Loads the file named in the list passed in, which here is the adapter's thumbnail list,
        // not the original image.
        File file = new File(thumbImages.get(position));
        Uri uri = Uri.fromFile(file);
        Picasso.with(getActivity()).load(uri).into(imageView);
        Button deleteImage = (Button) dialog.findViewById(R.id.deleteImage);
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myAdapter != null) {
                    myAdapter.deleteItem(position);
                    originalImages.remove(position);
                    ArrayList<String> list = myAdapter.getData();
                    if (list==null || list.isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        continueWithoutPODPic.setText(getResources().getString(R.string.contiune_pod_picture));
                    }
                }
                dialog.dismiss();
            }
        });
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Called with each new photo: both lists grow together, and the whole thumbnail list is handed
     * to the adapter again.
     */
    public void setGalleryImage(String orginalImage,String thumbnailImage){
        thumbImages.add(thumbnailImage);
        originalImages.add(orginalImage);
        setImageData(thumbImages);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private void setImageData(ArrayList<String> files) {
        if (files!=null&& !files.isEmpty()){
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter is attached again on every call. The button shows the send label while
            // photos exist and the continue label when there are none.
            recyclerView.setAdapter(myAdapter);
            myAdapter.setData(files);
            continueWithoutPODPic.setText(getResources().getString(R.string.send_pod_picture));
        }  else{
            continueWithoutPODPic.setText(getResources().getString(R.string.contiune_pod_picture));
        }
    }
}
