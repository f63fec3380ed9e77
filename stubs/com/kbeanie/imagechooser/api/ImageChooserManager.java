/*
 * Stand-in for ImageChooserManager of the Image Chooser library (com.kbeanie.imagechooser), which
 * no registry serves. choose() starts the camera (type 294) or the gallery (type 291) for a
 * result; submit() takes that result, keeps the image as a file in the app's pictures folder,
 * writes a scaled-down JPEG thumbnail beside it and hands both paths to the listener.
 */
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {

    /** Chooser types, as the callers use them; each is also the request code of its activity. */
    private static final int PICK_PICTURE = 291;
    private static final int CAPTURE_PICTURE = 294;

    private static final int THUMBNAIL_SIZE = 300;
    private static final int THUMBNAIL_QUALITY = 85;

    private final Activity activity;
    private final int type;
    private final boolean createThumbnails;
    private ImageChooserListener listener;
    private String filePath;

    public ImageChooserManager(Activity activity, int type, boolean createThumbnails) {
        this.activity = activity;
        this.type = type;
        this.createThumbnails = createThumbnails;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the camera or the gallery for a result with the chooser type as request code.
     * Returns the path the camera will write the picture to (null for the gallery).
     */
    public String choose() throws IOException {
        Intent intent;
        if (type == CAPTURE_PICTURE) {
            File file = newImageFile();
            filePath = file.getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForCamera(file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else if (type == PICK_PICTURE) {
            filePath = null;
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
        } else {
            throw new IllegalArgumentException("Unknown chooser type " + type);
        }
        activity.startActivityForResult(intent, type);
        return filePath;
    }

    /** Gives a rebuilt manager back the path choose() returned, before submit(). */
    public void reinitialize(String path) {
        this.filePath = path;
    }

    /** Takes the result of the activity choose() started and reports it to the listener. */
    public void submit(int requestCode, Intent data) {
        if (listener == null) {
            return;
        }
        try {
            File original;
            if (requestCode == CAPTURE_PICTURE) {
                original = filePath == null ? null : new File(filePath);
                if (original == null || original.length() == 0) {
                    throw new IOException("The camera wrote no picture");
                }
            } else if (requestCode == PICK_PICTURE) {
                Uri uri = data == null ? null : data.getData();
                if (uri == null) {
                    throw new IOException("No image was picked");
                }
                original = copyToFile(uri);
            } else {
                throw new IOException("Unknown request code " + requestCode);
            }
            String thumbnail = createThumbnails
                    ? writeThumbnail(original).getAbsolutePath() : original.getAbsolutePath();
            listener.onImageChosen(new ChosenImage(original.getAbsolutePath(), thumbnail));
        } catch (IOException e) {
            listener.onError(e.getMessage());
        }
    }

    private File newImageFile() throws IOException {
        File folder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            folder = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot make folder " + folder);
        }
        return new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * From Android 7 a file: Uri may not be handed to another app, so the file is offered through
     * a FileProvider of this package that covers it; if none does, a file: Uri is used.
     */
    private Uri uriForCamera(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                PackageInfo info = activity.getPackageManager().getPackageInfo(
                        activity.getPackageName(), PackageManager.GET_PROVIDERS);
                if (info.providers != null) {
                    for (ProviderInfo provider : info.providers) {
                        if (!provider.grantUriPermissions || provider.authority == null) {
                            continue;
                        }
                        for (String authority : provider.authority.split(";")) {
                            try {
                                return FileProvider.getUriForFile(activity, authority, file);
                            } catch (IllegalArgumentException e) {
                                // Not a FileProvider, or one that does not cover this file.
                            }
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Own package not found: fall back to a file: Uri.
            }
        }
        return Uri.fromFile(file);
    }

    private File copyToFile(Uri uri) throws IOException {
        File file = newImageFile();
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot read " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    /** Writes the image scaled to fit THUMBNAIL_SIZE as a JPEG beside it. */
    private File writeThumbnail(File original) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(original.getAbsolutePath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= THUMBNAIL_SIZE
                && bounds.outHeight / (options.inSampleSize * 2) >= THUMBNAIL_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(original.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("Not an image: " + original);
        }
        float scale = Math.min(1f, (float) THUMBNAIL_SIZE
                / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        String name = original.getName();
        int dot = name.lastIndexOf('.');
        File thumbnail = new File(original.getParentFile(),
                (dot < 0 ? name : name.substring(0, dot)) + "_thumbnail.jpg");
        OutputStream out = new FileOutputStream(thumbnail);
        try {
            if (!scaled.compress(Bitmap.CompressFormat.JPEG, THUMBNAIL_QUALITY, out)) {
                throw new IOException("Cannot write " + thumbnail);
            }
        } finally {
            out.close();
        }
        return thumbnail;
    }
}
