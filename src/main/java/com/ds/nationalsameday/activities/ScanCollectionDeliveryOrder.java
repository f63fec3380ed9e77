/*
 * Scans a QR code with the camera and hands its text back to the calling screen. onResume builds a
 * Mobile Vision barcode detector limited to QR codes and a camera source feeding it. It also
 * registers a surface callback that starts the preview once the SurfaceView exists, asking for
 * camera permission if needed, and onPause releases the camera source. The first detection plays a
 * beep, stores the code's email address or display value in ScannedQrCode and calls onBackPressed,
 * which returns it as the qrcode extra with RESULT_OK.
 */
package com.ds.nationalsameday.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.nationalsameday.R;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

public class ScanCollectionDeliveryOrder extends AppCompatActivity {
    private static final int REQUEST_CAMERA_PERMISSION = 201;
    private CameraSource cameraSource;
    private BarcodeDetector barcodeDetector;
    /**
     * True while no live camera source exists, including before the first one is built, so an old
     * source is released at most once before it is replaced.
     */
    private boolean cameraSourceReleased = true;
    /**
     * Kept so the previous callback can be removed before a new one is added; otherwise each
     * resume would add another callback that starts the camera when the surface appears.
     */
    private SurfaceHolder.Callback surfaceCallback;
    /**
     * Tracks whether the preview surface currently exists, so onResume knows the preview must be
     * started there.
     */
    private boolean surfaceReady;
    String intentData = "";
    boolean isEmail = false;
    String ScannedQrCode = "";
    SurfaceView surfaceView;
    TextView txtBarcodeValue;
    LinearLayout btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_collection_order);
        initViews();
    }

    private void initViews() {
        txtBarcodeValue = (TextView) findViewById(R.id.txtBarcodeValue);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        btnClose = (LinearLayout) findViewById(R.id.viewClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initialiseDetectorsAndSources() {

        if (cameraSource != null && !cameraSourceReleased) {
            cameraSource.release();
        }
        barcodeDetector = new BarcodeDetector.Builder(this)
                .setBarcodeFormats(Barcode.QR_CODE)
                .build();

        // Requests a 1920 by 1080 preview with autofocus; frames go to barcodeDetector, whose
        // processor handles the results.
        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setRequestedPreviewSize(1920, 1080)
                .setAutoFocusEnabled(true)
                .build();
        cameraSourceReleased = false;

        if (surfaceCallback != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        surfaceView.getHolder().addCallback(surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                try {
                    // Without camera permission the user is asked; a grant arrives in
                    // onRequestPermissionsResult, which rebuilds the detector and source.
                    if (ActivityCompat.checkSelfPermission(ScanCollectionDeliveryOrder.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        cameraSource.start(surfaceView.getHolder());
                    } else {
                        ActivityCompat.requestPermissions(ScanCollectionDeliveryOrder.this, new
                                String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);

                    }

                } catch (IOException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {


            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
                // Only stops the preview; releasing is left to onPause.
                cameraSource.stop();
            }
        });


        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {

                final SparseArray<Barcode> barcodes = detections.getDetectedItems();

                // Frames with no code are ignored. Handling of the result is posted to the UI
                // thread through txtBarcodeValue, because it changes activity state and ends the
                // screen.
                if (barcodes.size() != 0) {
                    playBeep();
                    txtBarcodeValue.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first detected code is used; for a code carrying email data
                            // the address is returned instead of the display value.
                            if (barcodes.valueAt(0).email != null) {
                                txtBarcodeValue.removeCallbacks(null);
                                ScannedQrCode = barcodes.valueAt(0).email.address;
                                isEmail = true;
                            } else {
                                isEmail = false;
                                ScannedQrCode = barcodes.valueAt(0).displayValue;

                            }
                            onBackPressed();

                        }
                    });

                }
            }
        });
    }


    int count = 0;

    public void playBeep() {
        // count becomes 1 after the first successful start and is never reset in this class, so
        // the beep plays once per screen while detections keep arriving.
        if (count == 0) {
            MediaPlayer mp = new MediaPlayer();
            try {
                if (mp.isPlaying()) {
                    mp.stop();
                    mp.release();
                    mp = new MediaPlayer();
                }
                // The descriptor's offset and length locate the sound inside the app's assets, and
                // it can be closed once the data source is set.
                AssetFileDescriptor descriptor = getAssets().openFd("beep.mp3");
                mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
                mp.prepare();
                mp.setVolume(1f, 1f);
                // Each player frees itself when playback ends.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.release();
                    }
                });
                mp.start();
                count = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // An empty result array, as when the request is interrupted, counts as a denial
                // and leaves the scanner idle.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initialiseDetectorsAndSources();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is RESULT_OK even when nothing was scanned, in which case qrcode holds the
        // field's initial value.
        Bundle conData = new Bundle();
        conData.putString("qrcode", ScannedQrCode);
        Intent intent = new Intent();
        intent.putExtras(conData);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume always builds a new source, so the old one is released here and marked as
        // released.
        cameraSource.release();
        cameraSourceReleased = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        initialiseDetectorsAndSources();
        // A surface that outlived the pause gets no new surfaceCreated, so the preview starts here.
        if (surfaceReady
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                cameraSource.start(surfaceView.getHolder());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
