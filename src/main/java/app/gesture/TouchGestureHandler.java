/*
 * Turns raw touch events into drag and fling movement of zoomable content. onTouchEvent follows
 * one active pointer and remembers its last position. Once the finger moves past the touch slop,
 * it applies each move as a translation on the attacher's matrix and decides whether the parent
 * view may take over the touch. On release, a fast enough drag starts a fling task bounded by the
 * displayed rectangle. pointerIndex is recomputed from pointerId at the end of every event, so
 * each branch reads the coordinates of the pointer it tracks.
 */
package app.gesture;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public final class TouchGestureHandler {
    /**
     * Always the zoom listener passed to the constructor; it is cast back to reach its attacher.
     */
    public final GestureListener callback;
    /**
     * Becomes true once movement from the last recorded point reaches touchSlop, and is reset on
     * every down.
     */
    public boolean isDragging;
    /**
     * Last recorded position of the tracked pointer, set on down, after each applied move and on a
     * pointer switch; each move is measured from it.
     */
    public float lastX;
    public float lastY;
    /**
     * Minimum release speed, in pixels per second and scaled for screen density, needed to start a
     * fling.
     */
    public final float minFlingVelocity;
    /**
     * -1 means no active pointer, in which case the index of pointer id 0 is looked up.
     */
    public int pointerId = -1;
    public int pointerIndex = 0;
    public final ScaleGestureDetector scaleDetector;
    public final float touchSlop;
    /**
     * Obtained on down, then recycled and set to null on up and on cancel.
     */
    public VelocityTracker velocityTracker;

    public TouchGestureHandler(Context context, ZoomAttacher.ZoomGestureListener callback) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        this.minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        this.touchSlop = viewConfiguration.getScaledTouchSlop();
        this.callback = callback;
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
    }

    public final void onTouchEvent(MotionEvent motionEvent) {
        // 255 is ACTION_MASK; it strips the pointer index so that events for secondary pointers
        // map onto the same action codes.
        switch (motionEvent.getAction() & 255) {
            case 0: {
                // ACTION_DOWN
                this.pointerId = motionEvent.getPointerId(0);
                VelocityTracker tracker = VelocityTracker.obtain();
                this.velocityTracker = tracker;
                if (tracker != null) {
                    tracker.addMovement(motionEvent);
                }
                float x;
                // If the stored index is invalid for this event, getX throws and the event's first
                // pointer is used instead.
                try {
                    x = motionEvent.getX(this.pointerIndex);
                } catch (Exception e) {
                    x = motionEvent.getX();
                }
                this.lastX = x;
                float y;
                try {
                    y = motionEvent.getY(this.pointerIndex);
                } catch (Exception e) {
                    y = motionEvent.getY();
                }
                this.lastY = y;
                this.isDragging = false;
                break;
            }
            case 1: {
                // ACTION_UP: fling when the release velocity is high enough
                this.pointerId = -1;
                // Only a drag can end in a fling; a touch that never passed the slop just releases
                // the tracker.
                if (this.isDragging && this.velocityTracker != null) {
                    float x;
                    try {
                        x = motionEvent.getX(this.pointerIndex);
                    } catch (Exception e) {
                        x = motionEvent.getX();
                    }
                    this.lastX = x;
                    float y;
                    try {
                        y = motionEvent.getY(this.pointerIndex);
                    } catch (Exception e) {
                        y = motionEvent.getY();
                    }
                    this.lastY = y;
                    this.velocityTracker.addMovement(motionEvent);
                    // 1000 gives velocities in pixels per second, the same unit as
                    // minFlingVelocity.
                    this.velocityTracker.computeCurrentVelocity(1000);
                    float xVelocity = this.velocityTracker.getXVelocity();
                    float yVelocity = this.velocityTracker.getYVelocity();
                    // Example: velocities of 300 and -900 give 900, which starts a fling when the
                    // minimum is 900 or lower.
                    if (Math.max(Math.abs(xVelocity), Math.abs(yVelocity)) >= this.minFlingVelocity) {
                        ZoomAttacher attacher = ((ZoomAttacher.ZoomGestureListener) this.callback).attacher;
                        ZoomAttacher.FlingTask flingTask = attacher.new FlingTask(attacher.view.getContext());
                        attacher.flingTask = flingTask;
                        View view = attacher.view;
                        int viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
                        int viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
                        // Negated because the scroll offset moves opposite to the finger: dragging
                        // right increases rect.left and so decreases the offset.
                        int velocityX = (int) -xVelocity;
                        int velocityY = (int) -yVelocity;
                        RectF rect = attacher.getDisplayRect();
                        if (rect != null) {
                            // The offset is the negated left edge, so content shifted 40 px left
                            // gives startX 40. A 1500 px wide rectangle in a 1000 px view allows
                            // offsets from 0 to 500, while content no wider than the view pins
                            // both limits to startX.
                            int startX = Math.round(-rect.left);
                            float width = viewWidth;
                            int maxX;
                            int minX;
                            if (width < rect.width()) {
                                maxX = Math.round(rect.width() - width);
                                minX = 0;
                            } else {
                                maxX = startX;
                                minX = maxX;
                            }
                            int startY = Math.round(-rect.top);
                            float height = viewHeight;
                            int maxY;
                            int minY;
                            if (height < rect.height()) {
                                maxY = Math.round(rect.height() - height);
                                minY = 0;
                            } else {
                                maxY = startY;
                                minY = maxY;
                            }
                            flingTask.currentX = startX;
                            flingTask.currentY = startY;
                            // The scroller is started only when at least one axis is away from its
                            // maximum offset.
                            if (startX != maxX || startY != maxY) {
                                flingTask.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
                            }
                        }
                        // Posting puts the task on the view's message queue, so it runs after this
                        // event has been handled.
                        view.post(attacher.flingTask);
                    }
                }
                VelocityTracker tracker = this.velocityTracker;
                if (tracker != null) {
                    tracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            }
            case 2: {
                // ACTION_MOVE: drag once the touch slop is passed
                float x;
                try {
                    x = motionEvent.getX(this.pointerIndex);
                } catch (Exception e) {
                    x = motionEvent.getX();
                }
                float y;
                try {
                    y = motionEvent.getY(this.pointerIndex);
                } catch (Exception e) {
                    y = motionEvent.getY();
                }
                // Deltas are taken from the last applied position, so while the drag is still
                // under the slop they measure the total travel from the down point.
                float dx = x - this.lastX;
                float dy = y - this.lastY;
                if (!this.isDragging) {
                    // Example: with a slop of 8, a move of (6, 6) gives about 8.49, so dragging
                    // starts and this same move is applied.
                    this.isDragging = Math.sqrt((dy * dy) + (dx * dx)) >= this.touchSlop;
                }
                if (this.isDragging) {
                    ZoomAttacher attacher = ((ZoomAttacher.ZoomGestureListener) this.callback).attacher;
                    // Translation is skipped while a pinch is in progress, but lastX and lastY
                    // still advance, so no jump follows when the pinch ends.
                    if (!attacher.gestureHandler.scaleDetector.isInProgress()) {
                        attacher.transformMatrix.postTranslate(dx, dy);
                        attacher.updateMatrix();
                        ViewParent parent = attacher.view.getParent();
                        if (attacher.allowParentIntercept && !attacher.gestureHandler.scaleDetector.isInProgress() && !attacher.blockParentIntercept) {
                            // Give the touch back to the parent once the content sits at an edge in the drag direction.
                            boolean edgeReached;
                            int horizontalEdge = attacher.horizontalEdge;
                            // A horizontalEdge of 2 releases the touch in any direction, 0
                            // releases it on a rightward move of at least 1 px, and 1 on a
                            // leftward move of at least 1 px; verticalEdge 0 and 1 do the same for
                            // downward and upward moves.
                            if (horizontalEdge == 2 || (horizontalEdge == 0 && dx >= 1.0f) || (horizontalEdge == 1 && dx <= -1.0f)) {
                                edgeReached = true;
                            } else {
                                int verticalEdge = attacher.verticalEdge;
                                edgeReached = (verticalEdge == 0 && dy >= 1.0f) || (verticalEdge == 1 && dy <= -1.0f);
                            }
                            if (edgeReached && parent != null) {
                                // Passing false lets the parent intercept the rest of the gesture.
                                parent.requestDisallowInterceptTouchEvent(false);
                            }
                        } else if (parent != null) {
                            // When parent interception is not allowed or is blocked, the parent is
                            // asked not to intercept, so this view keeps the drag.
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    this.lastX = x;
                    this.lastY = y;
                    VelocityTracker tracker = this.velocityTracker;
                    if (tracker != null) {
                        tracker.addMovement(motionEvent);
                    }
                }
                break;
            }
            case 3: {
                // ACTION_CANCEL
                this.pointerId = -1;
                VelocityTracker tracker = this.velocityTracker;
                if (tracker != null) {
                    tracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            }
            case 6: {
                // ACTION_POINTER_UP: move tracking to the other pointer if the active one was lifted
                int action = (motionEvent.getAction() & 65280) >> 8;
                if (motionEvent.getPointerId(action) == this.pointerId) {
                    // Tracking moves to index 1 if index 0 was lifted, otherwise to index 0, and
                    // the last position is reset to that pointer so the next move is not measured
                    // from the lifted finger.
                    int newIndex = action == 0 ? 1 : 0;
                    this.pointerId = motionEvent.getPointerId(newIndex);
                    this.lastX = motionEvent.getX(newIndex);
                    this.lastY = motionEvent.getY(newIndex);
                }
                break;
            }
            default:
                break;
        }
        // Indices can change between events while ids stay fixed, so the index is looked up again
        // after every event. findPointerIndex returns -1 for an absent id, which makes getX throw
        // and triggers the fallbacks above.
        int id = this.pointerId;
        this.pointerIndex = motionEvent.findPointerIndex(id != -1 ? id : 0);
    }
}
