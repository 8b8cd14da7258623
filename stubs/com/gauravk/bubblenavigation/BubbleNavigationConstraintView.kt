// Stand-in for the bubble navigation views, which no registry serves: a row of toggles, one of them
// active (shown filled); tapping a toggle makes it active and reports its position.
package com.gauravk.bubblenavigation

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

fun interface BubbleNavigationChangeListener {
    fun onNavigationChanged(view: View, position: Int)
}

class BubbleNavigationConstraintView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private val toggles = ArrayList<BubbleToggleView>()
    private var listener: BubbleNavigationChangeListener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) {
            val toggle = getChildAt(i) as? BubbleToggleView ?: continue
            val position = toggles.size
            toggles.add(toggle)
            toggle.setOnClickListener {
                setCurrentActiveItem(position)
                listener?.onNavigationChanged(it, position)
            }
        }
        setCurrentActiveItem(0)
    }

    fun setNavigationChangeListener(listener: BubbleNavigationChangeListener) {
        this.listener = listener
    }

    fun setCurrentActiveItem(position: Int) {
        toggles.forEachIndexed { i, toggle -> toggle.setActive(i == position) }
    }
}

/**
 * A plain text view with fixed colours here, while the library's toggle is a layout that shows an
 * icon and a title taken from its own attributes.
 */
class BubbleToggleView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    init {
        gravity = Gravity.CENTER
        setPadding(2, 16, 2, 16)
        textSize = 13f
        setActive(false)
    }

    fun setActive(active: Boolean) {
        isActivated = active
        setBackgroundColor(if (active) Color.rgb(21, 101, 192) else Color.TRANSPARENT)
        setTextColor(if (active) Color.WHITE else Color.DKGRAY)
    }
}
