package com.galredor.app.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lets a ListView row be swiped sideways off the list. A row dragged past half its width, or flung
 * sideways, slides out and collapses; once every running dismissal has finished, the callback gets
 * their positions, highest first, so they can be removed one by one from the adapter's data.
 * Set it with setOnTouchListener, and its makeScrollListener with setOnScrollListener so that no
 * swipe starts while the list scrolls.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    public interface OnDismissCallback {
        /**
         * Positions come highest first, so removing each in turn leaves the rest valid: removing 7
         * and then 2 works, but removing 2 first would shift 7 to 6.
         */
        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private final ListView listView;
    private final OnDismissCallback callback;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final long animationTime;

    /**
     * Below 2 means not yet measured: the list is 0 wide before layout, so onTouch rereads the
     * width until it is real.
     */
    private int viewWidth = 1;
    /**
     * True while the list scrolls by touch; new swipes are ignored then.
     */
    private boolean paused;

    // The row being dragged, from ACTION_DOWN to ACTION_UP or ACTION_CANCEL
    private View downView;
    private int downPosition;
    private float downX;
    private boolean swiping;
    private VelocityTracker velocityTracker;

    // Rows slid out whose collapse is still running or waiting for the others to end
    private final List<PendingDismiss> pendingDismisses = new ArrayList<PendingDismiss>();
    /**
     * Raised when a row starts sliding out and lowered when its collapse ends; the callback fires
     * only when this returns to 0.
     */
    private int runningDismissals = 0;

    public SwipeDismissListViewTouchListener(ListView listView, OnDismissCallback callback) {
        ViewConfiguration configuration = ViewConfiguration.get(listView.getContext());
        this.touchSlop = configuration.getScaledTouchSlop();
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // A duration in milliseconds, used for the slide-out, the slide-back and the collapse.
        this.animationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.listView = listView;
        this.callback = callback;
    }

    /**
     * A scroll listener for the same list: swipes are ignored while the list is being scrolled by
     * touch.
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (viewWidth < 2) {
            viewWidth = listView.getWidth();
        }

        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN: {
            if (paused) {
                return false;
            }
            // The listener is set on the list, so these coordinates are in the list's space, the
            // same space as the children's hit rects.
            downView = findChildAt((int) event.getX(), (int) event.getY());
            if (downView != null) {
                // Screen X; MOVE and UP measure deltaX against it in the same screen coordinates.
                downX = event.getRawX();
                downPosition = listView.getPositionForView(downView);
                // A tracker exists only when a row was hit; MOVE, UP and CANCEL check it for null,
                // so gestures starting between or below rows are ignored.
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
            }
            // The list still gets the touch, for clicks and scrolling.
            return false;
        }

        case MotionEvent.ACTION_MOVE: {
            if (velocityTracker == null || paused) {
                break;
            }
            velocityTracker.addMovement(event);
            float deltaX = event.getRawX() - downX;
            // Waiting for the touch slop keeps taps and small jitters as clicks and scrolls.
            if (!swiping && Math.abs(deltaX) > touchSlop) {
                swiping = true;
                // Keeps the list's parents from taking over the gesture once the drag is sideways.
                listView.requestDisallowInterceptTouchEvent(true);
                // The list drops its own handling of this gesture (scroll, pressed row).
                MotionEvent cancelEvent = MotionEvent.obtain(event);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                listView.onTouchEvent(cancelEvent);
                cancelEvent.recycle();
            }
            if (swiping) {
                ViewHelper.setTranslationX(downView, deltaX);
                // The row fades to nothing at half its width, clamped to 0 to 1: width 400 and
                // deltaX 100 give alpha 1 - 200/400 = 0.5, and deltaX 200 or more gives 0.
                ViewHelper.setAlpha(downView, Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / viewWidth)));
                // Consuming the move stops the list from scrolling while the row is dragged.
                return true;
            }
            break;
        }

        case MotionEvent.ACTION_UP: {
            if (velocityTracker == null) {
                break;
            }
            float deltaX = event.getRawX() - downX;
            velocityTracker.addMovement(event);
            // Pixels per second, the unit the scaled fling velocities use.
            velocityTracker.computeCurrentVelocity(1000);
            float velocityX = velocityTracker.getXVelocity();
            float absVelocityX = Math.abs(velocityX);
            float absVelocityY = Math.abs(velocityTracker.getYVelocity());
            boolean dismiss = false;
            boolean dismissRight = false;
            // Integer division: a width of 401 gives 200, so a drag of 201 pixels or more
            // dismisses.
            if (Math.abs(deltaX) > viewWidth / 2) {
                dismiss = true;
                dismissRight = deltaX > 0;
            } else if (swiping && minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                    && absVelocityY < absVelocityX && (velocityX > 0) == (deltaX > 0)) {
                // A sideways fling in the direction the row was dragged
                dismiss = true;
                dismissRight = velocityX > 0;
            }
            if (dismiss) {
                // Copied because resetGesture clears downView and downPosition before the
                // slide-out ends.
                final View dismissView = downView;
                final int dismissPosition = downPosition;
                // Counted before the animation starts, so a second row dismissed meanwhile keeps
                // the callback waiting for both.
                runningDismissals++;
                ViewPropertyAnimator.animate(dismissView)
                        .translationX(dismissRight ? viewWidth : -viewWidth)
                        .alpha(0f)
                        .setDuration(animationTime)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                collapse(dismissView, dismissPosition);
                            }
                        });
            } else if (swiping) {
                slideBack(downView);
            }
            // Recycles the tracker and nulls it, so later events of this gesture fall into the
            // null checks above.
            resetGesture();
            break;
        }

        case MotionEvent.ACTION_CANCEL: {
            if (velocityTracker == null) {
                break;
            }
            if (swiping) {
                slideBack(downView);
            }
            resetGesture();
            break;
        }

        default:
            break;
        }
        // False hands the event to the list's own handling; only a row being dragged consumes
        // MOVE.
        return false;
    }

    private View findChildAt(int x, int y) {
        Rect rect = new Rect();
        // Only the children on screen are searched; null when the point lies between or past them.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    private void slideBack(View view) {
        ViewPropertyAnimator.animate(view)
                .translationX(0)
                .alpha(1f)
                .setDuration(animationTime)
                .setListener(null);
    }

    private void resetGesture() {
        velocityTracker.recycle();
        velocityTracker = null;
        downView = null;
        downPosition = ListView.INVALID_POSITION;
        downX = 0;
        swiping = false;
    }

    /**
     * Shrinks the slid-out row to nothing; the callback waits until the last running dismissal
     * ends, so that positions stay valid while rows are still animating.
     */
    private void collapse(final View dismissView, int dismissPosition) {
        final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
        final int originalHeight = dismissView.getHeight();
        // The layout height is stored, not the measured one, so a WRAP_CONTENT row gets
        // WRAP_CONTENT back afterwards.
        pendingDismisses.add(new PendingDismiss(dismissPosition, dismissView, lp.height));

        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animationTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                dismissView.setLayoutParams(lp);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                runningDismissals--;
                if (runningDismissals > 0) {
                    return;
                }
                // Pending rows 2, 7 and 4 are reported as {7, 4, 2}.
                Collections.sort(pendingDismisses, new Comparator<PendingDismiss>() {
                    @Override
                    public int compare(PendingDismiss lhs, PendingDismiss rhs) {
                        return rhs.position - lhs.position;
                    }
                });
                int[] positions = new int[pendingDismisses.size()];
                for (int i = 0; i < positions.length; i++) {
                    positions[i] = pendingDismisses.get(i).position;
                }
                // All rows dismissed in one burst are reported in a single call.
                callback.onDismiss(listView, positions);

                // The rows get reused by the list, so they are put back as they were.
                for (PendingDismiss pending : pendingDismisses) {
                    ViewHelper.setAlpha(pending.view, 1f);
                    ViewHelper.setTranslationX(pending.view, 0);
                    ViewGroup.LayoutParams params = pending.view.getLayoutParams();
                    params.height = pending.layoutHeight;
                    pending.view.setLayoutParams(params);
                }
                // Emptied so the next batch starts fresh; the count above is already 0 here.
                pendingDismisses.clear();
            }
        });
        animator.start();
    }

    private static class PendingDismiss {
        final int position;
        final View view;
        // The row's own layout height (often WRAP_CONTENT), put back once it is dismissed
        final int layoutHeight;

        PendingDismiss(int position, View view, int layoutHeight) {
            this.position = position;
            this.view = view;
            this.layoutHeight = layoutHeight;
        }
    }
}
