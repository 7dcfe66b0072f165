/*
 * Routes touch gestures between its first child and the nearest enclosing ViewPager2.
 * onInterceptTouchEvent sees each event before the child and passes it to handleTouch. handleTouch
 * reads the pager's orientation, records where the finger went down, and on each move sets whether
 * the ancestors may intercept. downX and downY are the only state kept between events. The host's
 * own interception result is FrameLayout's default.
 */
package ru.renrotia.bible.ui.support

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.absoluteValue

/**
 * Wraps a scrollable child placed inside a ViewPager2. While the child can still scroll in the
 * pager's orientation, the parents are asked not to intercept the gesture, so the child scrolls
 * first and the pager turns the page only at the child's edge.
 */
class NestedScrollableHost @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f

    /**
     * Walks up the parents to the nearest ViewPager2. If none is found it returns null, and
     * handleTouch then does nothing.
     */
    private fun findPager(): ViewPager2? {
        var view = parent as? View
        while (view != null && view !is ViewPager2) {
            view = view.parent as? View
        }
        return view as? ViewPager2
    }

    /**
     * delta is the finger's movement; content scrolls the opposite way.
     */
    private fun childCanScroll(orientation: Int, delta: Float): Boolean {
        val child = if (childCount > 0) getChildAt(0) else return false
        // Example: a finger moving right gives delta 30 and direction -1, so the call asks whether
        // the content can still scroll back toward its start.
        val direction = if (delta > 0) -1 else 1
        return if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            child.canScrollHorizontally(direction)
        } else {
            child.canScrollVertically(direction)
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleTouch(e)
        return super.onInterceptTouchEvent(e)
    }

    private fun handleTouch(e: MotionEvent) {
        val orientation = findPager()?.orientation ?: return
        // A child that cannot scroll either way in this orientation leaves the gesture to the pager.
        if (!childCanScroll(orientation, -1f) && !childCanScroll(orientation, 1f)) return

        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                // Claims the gesture for the child at once; the move branch may later hand it
                // back.
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = e.x - downX
                val dy = e.y - downY
                val horizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL
                // Movement along the pager counts half, so a diagonal drag favours the child.
                val alongPager = (if (horizontal) dx else dy).absoluteValue * .5f
                val across = (if (horizontal) dy else dx).absoluteValue
                // Example with touchSlop 16: dx 40 and dy 10 give alongPager 20 and across 10. The
                // child then keeps the gesture if it can scroll that way, and otherwise the pager
                // may take it.
                if (alongPager > touchSlop || across > touchSlop) {
                    if (across > alongPager) {
                        // A gesture across the pager never turns a page; the pager may take it.
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(
                            childCanScroll(orientation, if (horizontal) dx else dy)
                        )
                    }
                }
            }
        }
    }
}
