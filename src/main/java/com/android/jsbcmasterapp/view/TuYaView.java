/*
 * Keeps finished strokes in an offscreen bitmap of the size given at construction, and the stroke
 * in progress in a path. onDraw paints the bitmap, then the live path over it. Lifting the finger
 * draws the path into the bitmap and clears the path. Paint changes therefore affect only strokes
 * not yet committed.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A transparent canvas of the given size over a picture: the finger draws strokes in the paint's
 * size and colour (at first 5 and red, as the layout's first buttons); clearCanvas empties it.
 */
public class TuYaView extends View {
    private final Bitmap bitmap;
    private final Canvas canvas;
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public TuYaView(Context context, int width, int height) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // ARGB so untouched pixels stay transparent and the picture below shows through.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(5);
        paint.setColor(Color.RED);
    }

    public void setPaintSize(int size) {
        paint.setStrokeWidth(size);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    public void clearCanvas() {
        bitmap.eraseColor(Color.TRANSPARENT);
        path.reset();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves to the midpoint of the last and current points, with the last point as
                // control, which smooths the line. Going from (10, 10) to (20, 30), the curve ends
                // at (15, 20).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                canvas.drawPath(path, paint);
                path.reset();
                break;
            default:
                // Other actions, such as cancel, are not handled: they leave the last point
                // unchanged and do not redraw.
                return false;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(path, paint);
    }
}
