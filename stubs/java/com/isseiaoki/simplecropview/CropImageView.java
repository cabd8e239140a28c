/*
 * Stand-in for SimpleCropView's CropImageView (com.isseiaoki.simplecropview), which no registry
 * here serves: the members the crop screen calls. It shows the image stretched over the view
 * (FIT_XY), with a crop frame that starts centred at the initial frame scale and whose corners the
 * user drags. The frame is kept in image pixels.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.InputStream;

public class CropImageView extends ImageView {

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private static final float TOUCH_RADIUS = 48f;
    private static final float MIN_FRAME = 16f;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float initialFrameScale = 1f;
    private Bitmap image;
    private RectF frame;
    /** The corner being dragged: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom; -1 none. */
    private int corner = -1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
    }

    public void setInitialFrameScale(float initialFrameScale) {
        this.initialFrameScale = initialFrameScale;
    }

    /**
     * Loads the image at the uri after the current work on the main thread, as the library loads
     * it asynchronously; the frame then starts at the initial frame scale set by that time.
     */
    public void startLoad(final Uri uri, final LoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = null;
                try {
                    InputStream in = getContext().getContentResolver().openInputStream(uri);
                    loaded = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (loaded == null) {
                    callback.onError();
                    return;
                }
                setImage(loaded);
                callback.onSuccess();
            }
        });
    }

    public void rotateImage(RotateDegrees degrees) {
        if (image == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        setImage(Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true));
    }

    /** The part of the image inside the crop frame, in image pixels. */
    public Bitmap getCroppedBitmap() {
        if (image == null) {
            return null;
        }
        int left = Math.round(frame.left);
        int top = Math.round(frame.top);
        return Bitmap.createBitmap(image, left, top,
                Math.min(Math.round(frame.width()), image.getWidth() - left),
                Math.min(Math.round(frame.height()), image.getHeight() - top));
    }

    private void setImage(Bitmap bitmap) {
        image = bitmap;
        float width = image.getWidth() * initialFrameScale;
        float height = image.getHeight() * initialFrameScale;
        float left = (image.getWidth() - width) / 2;
        float top = (image.getHeight() - height) / 2;
        frame = new RectF(left, top, left + width, top + height);
        setImageBitmap(image);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image != null && getWidth() > 0) {
            float sx = (float) getWidth() / image.getWidth();
            float sy = (float) getHeight() / image.getHeight();
            canvas.drawRect(frame.left * sx, frame.top * sy, frame.right * sx, frame.bottom * sy, framePaint);
        }
    }

    /** Drags the corner nearest to the touch, kept inside the image. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null || getWidth() == 0) {
            return false;
        }
        float sx = (float) image.getWidth() / getWidth();
        float sy = (float) image.getHeight() / getHeight();
        float x = Math.max(0, Math.min(image.getWidth(), event.getX() * sx));
        float y = Math.max(0, Math.min(image.getHeight(), event.getY() * sy));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                corner = -1;
                float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top},
                        {frame.left, frame.bottom}, {frame.right, frame.bottom}};
                for (int i = 0; i < corners.length; i++) {
                    if (Math.hypot((corners[i][0] - x) / sx, (corners[i][1] - y) / sy) <= TOUCH_RADIUS) {
                        corner = i;
                    }
                }
                return corner >= 0;
            case MotionEvent.ACTION_MOVE:
                if (corner == 0 || corner == 2) {
                    frame.left = Math.min(x, frame.right - MIN_FRAME);
                } else if (corner >= 0) {
                    frame.right = Math.max(x, frame.left + MIN_FRAME);
                }
                if (corner == 0 || corner == 1) {
                    frame.top = Math.min(y, frame.bottom - MIN_FRAME);
                } else if (corner >= 0) {
                    frame.bottom = Math.max(y, frame.top + MIN_FRAME);
                }
                invalidate();
                return true;
            default:
                corner = -1;
                return true;
        }
    }
}
