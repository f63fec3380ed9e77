/*
 * Lets the user add incident photos from the camera or the gallery, shows them in a grid where
 * each cell has a delete control, and stores each chosen image's paths in shared static lists. The
 * add button opens a dialog; takePicture or chooseImage starts an ImageChooserManager with request
 * code 294 or 291, onActivityResult hands the result back to it, and onImageChosen then appends
 * the paths, rewrites the thumbnail and rebuilds the grid adapter. The thumbnail list is the
 * static RoadTrafficIncidentFragment.listOfImagesPaththumbnail, and
 * DashboardActivity.ImageBytesforServer and listOfImagesPathoriginal each get one entry per chosen
 * image. chooserType and filePath go into the saved instance state, so the chooser can be rebuilt
 * if the activity is recreated while the picker is open.
 */
package com.ds.nationalsameday.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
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

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.adapters.ImageGalleryAdapter;
import com.ds.nationalsameday.fragments.RoadTrafficIncidentFragment;
import com.ds.nationalsameday.utils.Utils;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Incident_Photos_Activity extends ActionBarActivity implements
        ImageChooserListener {

    /**
     * Set in onImageChosen from the latest ChosenImage and read by setImageData and
     * RetriveCapturedImagePath; they are static, so every instance of this activity shares them.
     */
    public static String thumbnailFilePath, originalFilePath;

    /**
     * Gets one original-size path per chosen image in setGalleryImage; being static, it keeps its
     * entries after this activity finishes.
     */
    public static List<String> listOfImagesPathoriginal = new ArrayList<String>();

    /**
     * Path returned by choose(); saved under "media_path" so reinitializeImageChooser can hand it
     * back to a rebuilt manager.
     */
    String filePath;
    GridView gridView_incident_photos;
    TextView text_view_title;
    private ImageAdapter imageAdapter;
    /**
     * Request code of the chooser started last, 291 for gallery or 294 for camera; saved under
     * "chooser_type".
     */
    private int chooserType;
    private ImageChooserManager imageChooserManager;
    private ImageGalleryAdapter myAdapter;

    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Button button_back_icon_incident, button_add_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores what onSaveInstanceState wrote, so a picker result that arrives after
        // recreation can still go to a rebuilt chooser.
        if (savedInstanceState != null) {
            chooserType = savedInstanceState.getInt("chooser_type");
            filePath = savedInstanceState.getString("media_path");
        }
        try {
            setContentView(R.layout.incident_photos_layout);
            initView();
            try {
                // The adapter keeps this same list object, so removals made through the grid
                // change the fragment's list too; if the list is null, no adapter is set and the
                // grid stays empty.
                if (RoadTrafficIncidentFragment.listOfImagesPaththumbnail != null) {
                    imageAdapter = new ImageAdapter(RoadTrafficIncidentFragment.listOfImagesPaththumbnail);
                    gridView_incident_photos.setAdapter(imageAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        try {
            button_back_icon_incident = (Button) findViewById(R.id.button_back_icon_incident);
            button_add_btn = (Button) findViewById(R.id.button_add_btn);
            button_back_icon_incident.setOnClickListener(mbuttonListener);
            button_add_btn.setOnClickListener(mbuttonListener);
            text_view_title = (TextView) findViewById(R.id.text_view_title_incident_photos);
            text_view_title.setTextColor(getResources().getColor(R.color.white));

            gridView_incident_photos = (GridView) findViewById(R.id.gridView_incident_photos);

            // orientation grid view
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                    this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // button listener adapter
    private View.OnClickListener mbuttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                // back listener onclick()
                case R.id.button_back_icon_incident:
                    // Reports how many thumbnails the shared list holds when the screen is closed.
                    Utils.showSnackBar(getApplicationContext(), "1", RoadTrafficIncidentFragment.listOfImagesPaththumbnail.size() + " Image(s) captured.");
                    finish();

                    break;

                case R.id.button_add_btn:
                    pickedImage();
                    break;
            }
        }
    };

    /* Shows a dialog to take a photo or pick one from the gallery */
    public void pickedImage() {
        // The dialog handler compares these labels by text, so they must match the strings checked
        // below exactly.
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(
                Incident_Photos_Activity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    takePicture();
                } else if (options[item].equals("Choose from Gallery")) {
                    chooseImage();
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /* Choose an image from Gallery */
    public void chooseImage() {
        // 291: pick picture request
        chooserType = 291;
        // A new manager is created for each pick and replaces the field, and it is the one
        // onActivityResult submits to.
        imageChooserManager = new ImageChooserManager(this,
                291, true);
        imageChooserManager.setImageChooserListener(this);
        try {
            // choose() opens the picker; the returned path is kept for a possible rebuild after
            // recreation.
            filePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Take a picture from Camera */
    public void takePicture() {
        // 294: capture picture request
        chooserType = 294;
        imageChooserManager = new ImageChooserManager(this,
                294, true);
        imageChooserManager.setImageChooserListener(this);
        try {
            filePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent file) {
        // Cancelled results and request codes other than 291 and 294 are ignored.
        if (resultCode == RESULT_OK
                && (requestCode == 291 || requestCode == 294)) {
            // The field is null after the activity was recreated, so the manager is first rebuilt
            // from the restored chooserType and filePath.
            if (imageChooserManager == null) {
                reinitializeImageChooser();
            }
            // submit processes the picker result and reports back through onImageChosen or
            // onError.
            imageChooserManager.submit(requestCode, file);
        }
    }

    /**
     * Treats thumbnailFilePath as a directory and returns the paths of the files directly inside
     * it, in File's pathname order; if the path does not exist, the list is empty.
     */
    private List<String> RetriveCapturedImagePath() {

        List<String> tFileList = new ArrayList<String>();
        File f = new File(thumbnailFilePath);
        if (f.exists()) {
            File[] files = f.listFiles();
            Arrays.sort(files);
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // Subdirectories are left out, so only file paths reach the grid.
                if (file.isDirectory())
                    continue;
                tFileList.add(file.getPath());
            }
        }
        return tFileList;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onCreate.
        outState.putInt("chooser_type", chooserType);
        outState.putString("media_path", filePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /* Initialize Image Chooser */
    private void reinitializeImageChooser() {
        imageChooserManager = new ImageChooserManager(this, chooserType, true);
        imageChooserManager.setImageChooserListener(this);
        // reinitialize gets the saved path so the manager can finish a pick that started before
        // recreation.
        imageChooserManager.reinitialize(filePath);
    }

    /* Callback for an Image Chosen from an Image Chooser */
    @Override
    public void onImageChosen(final ChosenImage chosenImage) {
        // runOnUiThread makes the dialog and grid work run on the main thread, whatever thread
        // delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    final ProgressDialog mProgressDialog = new ProgressDialog(Incident_Photos_Activity.this);// progressbar
                    mProgressDialog.setMessage("Please wait...");
                    mProgressDialog.show();


                    // Kept in the static fields, which the delayed runnable and setImageData read.
                    originalFilePath = chosenImage.getFilePathOriginal();
                    thumbnailFilePath = chosenImage.getFileThumbnail();
                    // Setting the gallery image properties

                    Handler handler = new Handler();
                    // After a fixed 1000 ms delay, the paths are appended, the thumbnail is
                    // rewritten and the directory listed again, and a new adapter replaces the old
                    // one; the dialog closes only at the end of this runnable.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            setGalleryImage(originalFilePath, thumbnailFilePath);
                            setImageData(RoadTrafficIncidentFragment.listOfImagesPaththumbnail);
                            imageAdapter = new ImageAdapter(RoadTrafficIncidentFragment.listOfImagesPaththumbnail);
                            gridView_incident_photos.setAdapter(imageAdapter);
                            mProgressDialog.dismiss();

                        }
                    }, 1000);
                    // Only a request for garbage collection; the runtime may ignore it.
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Chooser errors are dropped with no message to the user.
     */
    @Override
    public void onError(String reason) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns at once for a null or empty list; otherwise it decodes the thumbnail, writes it back
     * to the same path as JPEG at quality 90, then replaces the shared list with the directory
     * listing.
     */
    private void setImageData(List<String> downloadedList) {
        if (downloadedList == null || downloadedList.isEmpty())
            return;
        try {
            Bitmap bit = null;
            File file;
            file = new File(thumbnailFilePath);
            BitmapFactory.Options o = new BitmapFactory.Options();
            bit = BitmapFactory.decodeFile(file.getAbsolutePath(), o);
            file = new File(thumbnailFilePath);
            FileOutputStream out = null;
            file.mkdirs();
            try {
                out = new FileOutputStream(thumbnailFilePath);
                bit.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } catch (FileNotFoundException e) {
                e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The shared list becomes a new object here, so an adapter built earlier still holds
            // the old list; the caller builds a new adapter right after for this reason. If any
            // step above throws, the exception is printed and the old list stays.
            RoadTrafficIncidentFragment.listOfImagesPaththumbnail = RetriveCapturedImagePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Setting the gallery image

    public void
    setGalleryImage(String originalFilePath, String thumbnailFilePath) {
        // Appends one entry to each of the three lists in turn, so their positions line up; a null
        // argument throws on toString, which is printed, and any list already appended to keeps
        // its extra entry.
        try {
            listOfImagesPathoriginal.add(originalFilePath.toString());
            RoadTrafficIncidentFragment.listOfImagesPaththumbnail
                    .add(thumbnailFilePath.toString());
            DashboardActivity.ImageBytesforServer.add(thumbnailFilePath.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches a row's views, stored as the row's tag, so a recycled row skips findViewById.
     */
    class ViewHolder {

        ImageView imgThumb;
        ImageView chkImage;
        int id;
    }

    /**
     * Grid adapter over thumbnail file paths; it keeps the list it is given rather than a copy.
     */
    public class ImageAdapter extends BaseAdapter {
        public List<String> mThumbIds;
        private LayoutInflater mInflater;

        public ImageAdapter(List<String> downloadedList) {
            mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            this.mThumbIds = downloadedList;
        }

        @Override
        public int getCount() {
            return mThumbIds.size();
        }

        @Override
        public Object getItem(int position) {
            return mThumbIds.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids shift when an earlier item is removed.
            return position;
        }

        // create a new ImageView for each item referenced by the Adapter
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            try {
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = mInflater
                            .inflate(R.layout.image_gallery_row, null);

                    holder.imgThumb = (ImageView) convertView
                            .findViewById(R.id.imageView);
                    holder.chkImage = (ImageView) convertView
                            .findViewById(R.id.deleteImage);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Both views get the current position as their view id each time a row is bound.
                holder.chkImage.setId(position);
                holder.imgThumb.setId(position);
                // Delete removes the entry at this position from the adapter's list and from
                // DashboardActivity.ImageBytesforServer; position is captured at bind time, and
                // notifyDataSetChanged rebinds the rows so later positions are refreshed.
                holder.chkImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {
                            // Goes through the imageAdapter field, the adapter most recently set
                            // on the grid, not necessarily this instance.
                            imageAdapter.mThumbIds.remove(position);
                            imageAdapter.notifyDataSetChanged();
                            DashboardActivity.ImageBytesforServer.remove(position);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                try {
                    // No sampling is set, so the thumbnail is decoded at full size; the bitmap is
                    // marked purgeable and input-shareable and gets a 32 KB temp buffer.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inDither = false;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    options.inTempStorage = new byte[32 * 1024];

                    File f = new File(mThumbIds.get(position).toString());

                    FileInputStream fs = null;
                    try {
                        fs = new FileInputStream(f);
                    } catch (Exception ee) {
                        holder.imgThumb.setImageDrawable(null);
                    }

                    // If the file is missing or unreadable, the row's image is cleared, so a
                    // recycled row does not keep another photo.
                    if (fs != null) {
                        try {
                            Bitmap bm = BitmapFactory.decodeFileDescriptor(
                                    fs.getFD(), null, options);
                            holder.imgThumb.setImageBitmap(bm);
                            holder.imgThumb.setId(position);
                        } finally {
                            // The stream is closed even if decoding throws; the empty catch below
                            // then drops that error.
                            fs.close();
                        }
                    }
                } catch (Exception ee) {
                }

                try {
                    holder.imgThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // holder.id records the position the row was last bound to.
                    holder.id = position;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
