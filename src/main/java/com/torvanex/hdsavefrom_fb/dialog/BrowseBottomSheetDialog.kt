/*
 * Shows a bottom sheet whose btnBrowse button moves MainActivity's view pager to page index 2 and
 * then dismisses the sheet, and sets the dialog window's animation style while the view is built.
 */
package com.torvanex.hdsavefrom_fb.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.torvanex.hdsavefrom_fb.activities.MainActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import video.downloader_facebook.HDsavefrom_fb.R

class BrowseBottomSheetDialog : BottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view: View = inflater.inflate(R.layout.layout_bottom_sheet, container, false)
        // MainActivity's binding must be non-null when the button is tapped, or the call throws.
        view.findViewById<View>(R.id.btnBrowse).setOnClickListener { v: View? ->
            // Switch the main pager to the browse page
            MainActivity.getBinding()!!.viewPager.currentItem = 2
            dialog!!.dismiss()
        }
        // The animation style is set only when the window has attributes.
        val attributes: WindowManager.LayoutParams? = dialog!!.window!!.attributes
        if (attributes != null) {
            attributes.windowAnimations = R.style.DialogPrivateAnimation
        }
        return view
    }
}
