/*
 * Lets a user add proof-of-delivery photos from the camera or the gallery through
 * ImageChooserManager, shows them in a grid, and keeps their paths in static lists shared with
 * DashboardActivity. A button starts a chooser and stores its type and file path. onActivityResult
 * hands the result back to the manager, which then calls onImageChosen. That callback waits one
 * second, appends the new paths, rewrites the thumbnail, rebuilds the grid adapter and toggles the
 * Done button. The grid's delete icon removes an entry by position, and Done or back finish the
 * screen while leaving the shared lists filled.
 */
package com.ds.nationalsameday.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.adapters.ImageGalleryAdapter;
import com.ds.nationalsameday.utils.Utils;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.kbeanie.imagechooser.api.ImageChooserListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class POD_Photos_Activity extends ActionBarActivity implements ImageChooserListener {

    /**
     * tvDone is shown only while DashboardActivity.listOfImagesPaththumbnail_pod has entries.
     * setGalleryImage, setImageData and the row delete handler each switch it between VISIBLE and
     * GONE.
     */
    Button imageTakePicture,imageGallery,tvDone;

    /**
     * Path returned by ImageChooserManager.choose(). It is saved in onSaveInstanceState and handed
     * to reinitialize, so a result that arrives after the activity is recreated can still be
     * completed.
     */
    String filePath_pod;
    GridView gridView_pod_photos;
    private Button button_add_btn_pod,button_back_icon_pod;
    TextView text_view_title_pod;
    /**
     * Holds 291 or 294, the same value used as the request code, so reinitializeImageChooser can
     * rebuild a manager of the right kind.
     */
    private int chooserType_pod;
    private ImageChooserManager imageChooserManager_pod;
    /**
     * Paths of the most recently chosen image. setImageData and RetriveCapturedImagePath read
     * thumbnailFilePath_pod directly instead of taking it as a parameter, so they must run after
     * onImageChosen sets it.
     */
    public static String originalFilePath_pod,thumbnailFilePath_pod;
    /**
     * Gets one original path per chosen image, appended in the same order as the thumbnail list on
     * DashboardActivity.
     */
    public static List<String> listOfImagesPathoriginal_pod = new ArrayList<String>();
    private ImageAdapter imageAdapter_pod;

    private ImageGalleryAdapter myAdapter_pod;
    /**
     * Request code passed to requestPermissions for the camera and storage permissions.
     */
    public static final int RequestPermissionCode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the chooser state written by onSaveInstanceState before any result can reach
        // onActivityResult.
        if (savedInstanceState != null) {
            chooserType_pod = savedInstanceState.getInt("chooser_type");
            filePath_pod = savedInstanceState.getString("media_path");
        }
        try {

            setContentView(R.layout.activity_capture_image);
            imageTakePicture = (Button) findViewById(R.id.take_photo);
            imageGallery = (Button) findViewById(R.id.choose_gallery);
            tvDone = (Button) findViewById(R.id.tv_done);
            button_back_icon_pod = (Button) findViewById(R.id.button_back_icon_incident1);

            imageTakePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePicture();
                }
            });

            imageGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseImage();
                }
            });

            initView();
            EnableRuntimePermission();
            try {

                // The grid is bound to the shared list object itself, so photos picked on an
                // earlier visit to this screen appear again.
                if(DashboardActivity.listOfImagesPaththumbnail_pod != null){
                    imageAdapter_pod = new ImageAdapter(DashboardActivity.listOfImagesPaththumbnail_pod);
                    gridView_pod_photos.setAdapter(imageAdapter_pod);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishing is allowed only with at least one photo. With 3 thumbnails the message
                // reads "3 Image(s) captured.".
                if(DashboardActivity.listOfImagesPaththumbnail_pod.size() > 0){
                    Utils.showSnackBar(getApplicationContext(),"1",DashboardActivity.listOfImagesPaththumbnail_pod.size()+" Image(s) captured.");
                    finish();
                }else{
                    Toast.makeText(POD_Photos_Activity.this,"No Images for save",Toast.LENGTH_LONG).show();
                }
            }
        });

        button_back_icon_pod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With photos present the user must confirm first: the yes button finishes, and
                // the no button only closes the dialog. Neither button clears the shared lists.
                if (DashboardActivity.listOfImagesPaththumbnail_pod.size() > 0) {
                    Utils.showAlertBoxWithYesNo(POD_Photos_Activity.this, "Are you want to exit from this screen without save images?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                } else {
                    finish();

                }
            }
        });
    }

    /**
     * Finds the title, the grid and the add button. The grid must be found here, before onCreate
     * binds an adapter to it.
     */
    private void initView() {
        try{
            button_add_btn_pod = (Button)findViewById(R.id.button_add_btn);
            text_view_title_pod = (TextView)findViewById(R.id.text_view_title_incident_photos);
            text_view_title_pod.setTextColor(getResources().getColor(R.color.white));
            text_view_title_pod.setText("POD IMAGES");

            gridView_pod_photos = (GridView)findViewById(R.id.gridView_incident_photos);
            button_add_btn_pod.setOnClickListener(mbuttonListener);


            LinearLayoutManager mLayoutManager
                    = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private View.OnClickListener mbuttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.choose_gallery:
                    break;
            }
        }

    };
    /**
     * Offers both sources in one dialog. Choices are matched by their label text, so a renamed
     * label must be changed in both places.
     */
    public void pickedImage(){
        try{
            final CharSequence[] options = { "Take Photo", "Choose from Gallery","Cancel" };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Add Photo!");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals("Take Photo"))
                    {
                        takePicture();
                    }
                    else if (options[item].equals("Choose from Gallery"))
                    {
                        chooseImage();

                    }
                    else if (options[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Starts gallery picking and keeps the path from choose(). The pick completes later through
     * onActivityResult, which submits to this same manager.
     */
    public void chooseImage() {
        // 291: pick picture from gallery
        chooserType_pod = 291;
        imageChooserManager_pod = new ImageChooserManager(this,
                291, true);
        imageChooserManager_pod.setImageChooserListener(this);
        try {
            filePath_pod = imageChooserManager_pod.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as chooseImage, but records type 294.
     */
    public void takePicture() {
        // 294: capture picture with the camera
        chooserType_pod = 294;
        imageChooserManager_pod = new ImageChooserManager(this,
                294, true);
        imageChooserManager_pod.setImageChooserListener(this);
        try {
            filePath_pod = imageChooserManager_pod.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Requests camera, write-storage and read-storage permissions in a single call under
     * RequestPermissionCode.
     */
    public void EnableRuntimePermission(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED&&ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED&&ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED ) {

            ActivityCompat.requestPermissions(POD_Photos_Activity.this,new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, RequestPermissionCode);
        } else {
            ActivityCompat.requestPermissions(POD_Photos_Activity.this,new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, RequestPermissionCode);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only successful results for the two chooser request codes are passed on. Cancelled picks
        // and any other codes are ignored.
        if (resultCode == RESULT_OK
                && (requestCode == 291 || requestCode == 294)) {
            // After the activity has been recreated the manager field is null, so it is rebuilt
            // from the restored type and path before submit.
            if (imageChooserManager_pod == null) {
                reinitializeImageChooser();
            }
            imageChooserManager_pod.submit(requestCode, data);
        }


    }
    /**
     * Returns the plain files directly under thumbnailFilePath_pod, sorted by path name and
     * skipping directories. Returns an empty list when that path does not exist.
     */
    private ArrayList<String> RetriveCapturedImagePath(){

        ArrayList<String> tFileList = new ArrayList<String>();
        File f = new File(thumbnailFilePath_pod);
        if (f.exists()) {
            File[] files = f.listFiles();
            Arrays.sort(files);
            for (int i = 0; i < files.length; i++) {
                File file = files[i];

                if (file.isDirectory())
                    continue;
                tFileList.add(file.getPath());
            }
        }
        return tFileList;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the chooser type and path so that onCreate can restore them and
        // reinitializeImageChooser can rebuild the manager.
        outState.putInt("chooser_type", chooserType_pod);
        outState.putString("media_path", filePath_pod);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * Recreates the manager with the saved type and points it at the saved file path through
     * reinitialize, so submit can finish a pick that started before recreation.
     */
    private void reinitializeImageChooser() {
        imageChooserManager_pod = new ImageChooserManager(this, chooserType_pod,
                true);
        imageChooserManager_pod.setImageChooserListener(this);
        imageChooserManager_pod.reinitialize(filePath_pod);
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        try{
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final ProgressDialog mProgressDialog=new ProgressDialog(POD_Photos_Activity.this);
                    mProgressDialog.setMessage("Please wait...");
                    mProgressDialog.show();
                    // The chosen paths go into the static fields that setImageData and
                    // RetriveCapturedImagePath read.
                    originalFilePath_pod=image.getFilePathOriginal();
                    thumbnailFilePath_pod=image.getFileThumbnail();

                    final  Handler handler = new Handler();
                    // After one second, setGalleryImage appends the paths first, because
                    // setImageData does nothing on an empty list. A new adapter is then bound so
                    // the grid shows the list that setImageData may have replaced.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setGalleryImage(originalFilePath_pod,thumbnailFilePath_pod);
                            setImageData(DashboardActivity.listOfImagesPaththumbnail_pod);
                            imageAdapter_pod= new ImageAdapter(DashboardActivity.listOfImagesPaththumbnail_pod);
                            gridView_pod_photos.setAdapter(imageAdapter_pod);
                            mProgressDialog.dismiss();
                        }
                    }, 1000);
                    System.gc();
                }


            });
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onError(String reason) {

    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Decodes the current thumbnail and writes it back to the same path as JPEG at quality 90. It
     * then replaces the shared thumbnail list with RetriveCapturedImagePath's result. A null or
     * empty argument skips all of this.
     */
    private void setImageData( List<String> listOfImages){
        if(listOfImages!=null && !listOfImages.isEmpty()){
            try{
                File f= new File(thumbnailFilePath_pod);
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath(), options);

                File dir = new File(thumbnailFilePath_pod);
                dir.mkdirs();
                FileOutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(thumbnailFilePath_pod);

                    b.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                    fOut.close();
                } catch (FileNotFoundException e) {
                    e.getMessage();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                DashboardActivity.listOfImagesPaththumbnail_pod = RetriveCapturedImagePath();

                if(DashboardActivity.listOfImagesPaththumbnail_pod.size() == 0){
                    tvDone.setVisibility(View.GONE);
                }else {
                    tvDone.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Appends the thumbnail path to both the display list and ImageBytesforServer_pod, so the two
     * stay aligned by index for the row delete handler. The parameters shadow the static fields of
     * the same names.
     */
    public void setGalleryImage( String originalFilePath_pod,String thumbnailFilePath_pod) {
        try{
            listOfImagesPathoriginal_pod.add(originalFilePath_pod.toString());
            DashboardActivity.listOfImagesPaththumbnail_pod.add(thumbnailFilePath_pod.toString());
            DashboardActivity.ImageBytesforServer_pod.add(thumbnailFilePath_pod.toString());
            if(DashboardActivity.listOfImagesPaththumbnail_pod.size() == 0){
                tvDone.setVisibility(View.GONE);
            }else {
                tvDone.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    // grid view class
    public class ImageAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        /**
         * The list object passed in is kept, not a copy, so removing an item here also removes it
         * from the list the adapter was built from.
         */
        public List<String> mThumbIds;

        public ImageAdapter(List<String> mThumbIds) {
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mThumbIds = mThumbIds;

        }

        public int getCount() {
            return mThumbIds.size();
        }

        @Override
        public Object getItem(int position) {
            return mThumbIds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            try{
                ViewHolder holder;
                // Inflates the row and finds its views once. Recycled rows reuse the holder stored
                // in the view's tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.image_gallery_row, null);
                    holder.imgThumb = (ImageView) convertView.findViewById(R.id.imageView);
                    holder.chkImage = (ImageView) convertView.findViewById(R.id.deleteImage);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Both views take the row position as their id. The delete listener is replaced on
                // every bind, so it captures the current position.
                holder.chkImage.setId(position);
                holder.imgThumb.setId(position);
                holder.chkImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // Removes the same index from the grid list and from
                            // ImageBytesforServer_pod. For example, with [a, b, c] a tap on row 1
                            // leaves [a, c] in both, and notifyDataSetChanged rebinds the rows
                            // with their new positions.
                            imageAdapter_pod.mThumbIds.remove(position);
                            imageAdapter_pod.notifyDataSetChanged();
                            DashboardActivity.ImageBytesforServer_pod.remove(position);
                            // This check reads the shared list, which is the adapter's list
                            // whenever the adapter was built from it.
                            if (DashboardActivity.listOfImagesPaththumbnail_pod.size() == 0) {
                                tvDone.setVisibility(View.GONE);
                            } else {
                                tvDone.setVisibility(View.VISIBLE);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
                // The 32 KB buffer is scratch space for decoding. inPurgeable and inInputShareable
                // are ignored from Lollipop on. On any decode failure the row's image is cleared,
                // so a recycled row does not keep another photo.
                try{
                    BitmapFactory.Options bfo = new BitmapFactory.Options();
                    bfo.inDither = false;
                    bfo.inPurgeable = true;
                    bfo.inInputShareable = true;
                    bfo.inTempStorage = new byte[32 * 1024];
                    // The file is read through its descriptor and closed in finally, even when
                    // decoding throws.
                    FileInputStream fis = new FileInputStream(new File(mThumbIds.get(position).toString()));
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, bfo);
                        holder.imgThumb.setImageBitmap(bitmap);
                        holder.imgThumb.setId(position);
                    } finally {
                        fis.close();
                    }
                }catch (Exception e){
                    holder.imgThumb.setImageDrawable(null);
                    e.printStackTrace();
                }

                try{
                    holder.imgThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.id=position;
                }catch (Exception e){
                    e.printStackTrace();
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            return convertView;
        }
    }



    /**
     * Row views kept in each row's tag. id is set to the position the row is bound to.
     */
    class ViewHolder {
        ImageView imgThumb,chkImage;
        int id;
    }

}
