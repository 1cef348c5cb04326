/*
 * Draws a bitmap as a button that can be tapped or dragged around the screen. initView loads the
 * default image, takes the radius from the bitmap's height and places the center at the left edge,
 * halfway down the display. onTouchEvent follows one gesture at a time. A press inside the bitmap
 * swaps in the pressed image, and movement beyond the touch slop turns the gesture into a drag
 * that moves the center. Release either ends the drag or calls the registered
 * FloatingClickListener, then restores the normal image.
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.elrobex.camera.R;

/**
 * A draggable floating camera button drawn from a bitmap.
 */
public class FloatingCameraButton extends View{
    private Paint paint;
    /**
     * Half the bitmap's height, recomputed from the current bitmap in onDraw. It is the half-width
     * of the square hit box and the margin kept from the screen edges while dragging.
     */
    private float radius = 0;
    /**
     * Center of the drawn bitmap in view coordinates; onDraw places the bitmap's top-left corner
     * at the center minus radius.
     */
    private float centerX;
    private float centerY;
    private Bitmap bitmap;
    private float touchDownX;
    private float touchDownY;
    private int touchSlop;
    /**
     * Set once a move passes touchSlop, and cleared at ACTION_UP or ACTION_CANCEL.
     */
    private boolean dragged = false;
    private FloatingClickListener clickListener;
    private int imageRes;
    private int screenWidth;
    private int screenHeight;
    Context context;

    public FloatingCameraButton(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FloatingCameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public FloatingCameraButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        imageRes = R.drawable.ic_floating_take_photo;
        bitmap = BitmapFactory.decodeResource(getResources(), imageRes);
        // The division is done on integers before the float assignment, so a bitmap 81 pixels high
        // gives a radius of 40, not 40.5.
        radius = bitmap.getHeight() / 2;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        centerX = radius;
        centerY = screenHeight / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.RED);
        radius = bitmap.getHeight() / 2;
        canvas.drawBitmap(bitmap, centerX - radius, centerY - radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getVisibility() == View.VISIBLE) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    // The hit test uses the bitmap's square bounding box. A press outside it
                    // returns false, so this view gets no further events from that gesture.
                    if (touchDownY < centerY - radius || touchDownY > centerY + radius
                            || touchDownX < centerX - radius || touchDownX > centerX + radius ) {
                        return false;
                    } else {
                        // The pressed image stays until ACTION_UP or ACTION_CANCEL restores it from
                        // imageRes.
                        bitmap = BitmapFactory.decodeResource(getResources(), getPressedRes());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveX = event.getX();
                    float moveY = event.getY();
                    // Movement within touchSlop still counts as a tap. Past it, dragged stays true
                    // until ACTION_UP or ACTION_CANCEL.
                    if (Math.abs(moveX - touchDownX) > touchSlop
                            || Math.abs(moveY - touchDownY) > touchSlop) {
                        dragged = true;
                        // Each axis is checked separately against the display size. With radius 40
                        // and width 1080, moveX 500 moves the center, while moveX 20 leaves
                        // centerX unchanged.
                        if (moveX > radius
                                && moveX < screenWidth - radius) {
                            centerX = moveX;
                        }
                        if (moveY > radius
                                && moveY < screenHeight - radius) {
                            centerY = moveY;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragged) {
                        dragged = false;
                    } else {
                        // setOnFloatingCBClickListener must have been called before a tap ends.
                        clickListener.onTap();
                    }
                    bitmap = BitmapFactory.decodeResource(getResources(), imageRes);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    dragged = false;
                    bitmap = BitmapFactory.decodeResource(getResources(), imageRes);
                    break;
                default:
                    break;
            }
            // While the view is visible, every event that reaches here triggers a redraw and is
            // consumed.
            invalidate();
            return true;
        }
        return false;
    }

    interface FloatingClickListener {
        void onTap();
    }

    public void setOnFloatingCBClickListener(FloatingClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The hit box follows the new image's height from the next onDraw.
     */
    public void setImageResource(int resId) {
        this.imageRes = resId;
        bitmap = BitmapFactory.decodeResource(getResources(), imageRes);
        invalidate();
    }

    /**
     * Images other than the three listed map to ic_take_photo_pressed.
     */
    public int getPressedRes() {
        int resId;
        switch (imageRes) {
            case R.drawable.ic_floating_take_photo:
                resId = R.drawable.ic_floating_take_photo_pressed;
                break;
            case R.drawable.ic_record:
                resId = R.drawable.ic_record_pressed;
                break;
            case R.drawable.ic_record_end:
                resId = R.drawable.ic_record_end_pressed;
                break;
            default:
                resId = R.drawable.ic_take_photo_pressed;
                break;
        }
        return resId;
    }
}
