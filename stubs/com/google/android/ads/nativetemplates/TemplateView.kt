// Stand-in for Google's native ad templates, which no registry serves: shows the native ad's headline
// on the style's main background colour.
package com.google.android.ads.nativetemplates

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd

class TemplateView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val headlineView = TextView(context).apply {
        setTextColor(Color.BLACK)
        textSize = 16f
        setPadding(24, 24, 24, 24)
    }

    init {
        addView(headlineView)
    }

    fun setStyles(styles: NativeTemplateStyle) {
        styles.mainBackgroundColor?.let { background = it }
    }

    /**
     * Fills in only the headline, while Google's templates also show the body, icon, media and
     * call to action.
     */
    fun setNativeAd(nativeAd: NativeAd?) {
        headlineView.text = nativeAd?.headline
    }
}

class NativeTemplateStyle private constructor(val mainBackgroundColor: ColorDrawable?) {
    class Builder {
        private var mainBackgroundColor: ColorDrawable? = null

        fun withMainBackgroundColor(color: ColorDrawable) = apply { mainBackgroundColor = color }

        fun build() = NativeTemplateStyle(mainBackgroundColor)
    }
}
