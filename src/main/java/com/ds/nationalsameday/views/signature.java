package com.ds.nationalsameday.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.FileOutputStream;

/**
 * Signature pad: records the finger's strokes, draws them, and saves the pad as a JPEG. It counts
 * as signed once a stroke is drawn or setSignature(true) is called.
 */
public class signature extends View {

    private Paint paint = new Paint();
    private Path path = new Path();
    private boolean isSignature;

    public signature(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(5f);
    }

    public boolean isSignature() {
        return isSignature;
    }

    public void setSignature(boolean isSignature) {
        this.isSignature = isSignature;
    }

    /**
     * Draws the view v into bitmap (or into a new one of the pad area's size when bitmap is null)
     * and writes it to path.
     */
    public void save(View v, Bitmap bitmap, RelativeLayout padArea, String path) {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(padArea.getWidth(), padArea.getHeight(), Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        try {
            FileOutputStream out = new FileOutputStream(path);
            v.draw(canvas);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        path.reset();
        isSignature = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                isSignature = true;
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
