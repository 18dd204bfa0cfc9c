/*
 * Frame layout that lets the user pinch-zoom its children between 1x and 4x and, once zoomed in,
 * drag them around. onTouch tracks a NONE/DRAG/ZOOM mode from raw touch events and passes every
 * event to a ScaleGestureDetector, whose onScale callback updates the shared scale.
 * applyScaleAndTranslation then clamps the drag offset so the scaled child still covers the
 * layout, and applies the scale and offset to each child.
 */
package telsavio.apps.eschoolshelves.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

public class ZoomFrameLayout extends FrameLayout
        implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {

    private static final String TAG = "ZoomLayout";
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;

    private enum Mode {
        NONE,
        DRAG,
        ZOOM
    }

    /**
     * Changed only in onTouch; DRAG is entered on a single touch-down while zoomed in, and ZOOM
     * when a second finger lands.
     */
    private Mode mode = Mode.NONE;
    private float scale = 1.0f;
    /**
     * Zero means no previous factor is recorded; onScale uses it to compare the sign of
     * consecutive factors.
     */
    private float lastScaleFactor = 0f;

    // Where the finger first  touches the screen
    private float startX = 0f;
    private float startY = 0f;

    //How much to translate the children
    private float dx = 0f;
    private float dy = 0f;
    /**
     * Offset at the end of the last gesture, so a new drag continues from there instead of
     * snapping back to the centre.
     */
    private float prevDx = 0f;
    private float prevDy = 0f;

    ScaleGestureDetector scaleDetector;

    public ZoomFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public ZoomFrameLayout(Context context,
                           AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomFrameLayout(Context context,
                           AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (scale > MIN_ZOOM) {
                    mode = Mode.DRAG;
                    // Subtracting the saved offset makes the later dx equal that offset plus the
                    // finger travel; for example, with prevDx 40 and a touch at x=100, startX is
                    // 60, and a move to 130 gives dx 70.
                    startX = motionEvent.getX() - prevDx;
                    startY = motionEvent.getY() - prevDy;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == Mode.DRAG) {
                    dx = motionEvent.getX() - startX;
                    dy = motionEvent.getY() - startY;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = Mode.ZOOM;
                break;
            // After a pinch, lifting one finger keeps ZOOM until the last finger lifts.
            case MotionEvent.ACTION_POINTER_UP:
                if (mode != Mode.ZOOM) {
                    mode = Mode.DRAG;
                }
                break;
            case MotionEvent.ACTION_UP:
                mode = Mode.NONE;
                prevDx = dx;
                prevDy = dy;
                break;
        }

        // Every event is fed to the detector, which calls onScale during a pinch and updates scale
        // before it is applied below.
        scaleDetector.onTouchEvent(motionEvent);

        if ((mode == Mode.DRAG && scale >= MIN_ZOOM) || mode == Mode.ZOOM) {
            applyScaleAndTranslation();
        }

        // Returning true consumes the whole gesture so later move and up events keep arriving
        // here.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        Log.i(TAG, "onScaleBegin");
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float scaleFactor = scaleGestureDetector.getScaleFactor();
        Log.i(TAG,"onScale" + scaleFactor);

        // When the new factor's sign differs from the last one, that frame is skipped and the
        // record cleared. Otherwise the scale is multiplied and clamped to 1–4, so 3.5 × 1.5 gives
        // 4.
        if (lastScaleFactor != 0 && (Math.signum(scaleFactor) != Math.signum(lastScaleFactor))) {
            lastScaleFactor = 0f;
        } else {
            scale *= scaleFactor;
            scale = Math.max(MIN_ZOOM, Math.min(scale, MAX_ZOOM));
            lastScaleFactor = scaleFactor;
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        Log.i(TAG, "onScaleEnd");
    }

    private void applyScaleAndTranslation() {
        int count = getChildCount();
        // Keeps a scrolling parent from taking over the gesture while the user is zooming or
        // dragging.
        getParent().requestDisallowInterceptTouchEvent(true);

        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            // This equals width × (scale − 1) / 2, which is how far a child scaled about its
            // centre extends past each side. For example, width 1000 at scale 2 allows ±500, and
            // at scale 1 it allows 0, so an unzoomed child cannot be dragged.
            float maxDx = (view.getWidth() - view.getWidth() / scale) / 2 * scale;
            float maxDy = (view.getHeight() - view.getHeight() / scale) / 2 * scale;

            dx = Math.min(Math.max(dx, -maxDx), maxDx);
            dy = Math.min(Math.max(dy, -maxDy), maxDy);

            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setTranslationX(dx);
            view.setTranslationY(dy);
        }
    }
}
