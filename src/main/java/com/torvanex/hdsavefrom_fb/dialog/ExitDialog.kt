/*
 * Presents a bottom sheet for leaving the app, with a native ad slot filled from the ad that
 * MainActivity holds. onCreate sets the bottom-sheet theme. onCreateView inflates the layout,
 * fills or hides the ad view, wires the exit row to finish the host activity, and registers a show
 * listener. Once the sheet is shown, expandBottomSheet sets the peek height to the sheet's
 * measured height, so it opens fully rather than partly collapsed.
 */
package com.torvanex.hdsavefrom_fb.dialog

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.torvanex.hdsavefrom_fb.activities.MainActivity
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import video.downloader_facebook.HDsavefrom_fb.R

class ExitDialog : BottomSheetDialogFragment() {

    private var nativeAdView: TemplateView? = null

    private fun onExitClicked(dialog: ExitDialog, view: View) {
        // Finishing the activity closes the whole screen behind the sheet, not just the sheet.
        dialog.requireActivity().finish()
    }

    /**
     * Runs from the show listener, after the sheet has been laid out, so its height is already
     * measured.
     */
    private fun expandBottomSheet(dialog: DialogInterface) {
        val dialog = (dialog as BottomSheetDialog)
        val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val parent = bottomSheet!!.parent as CoordinatorLayout
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        bottomSheetBehavior.peekHeight = bottomSheet.height
        // Requests a new layout of the coordinator's parent so the new peek height takes effect.
        parent.parent.requestLayout()
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Theme_Design_BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_my_dialog, container, false)
        nativeAdView = view.findViewById(R.id.my_template)

        // Check if the nativeExitAd is available before using it
        if (MainActivity.getNativeExitAd() != null) {
            if (nativeAdView != null) {
                val styles =
                    NativeTemplateStyle.Builder()
                        .withMainBackgroundColor(
                            ColorDrawable(
                                resources.getColor(R.color.white)
                            )
                        )
                        .build()

                nativeAdView!!.setStyles(styles)
                nativeAdView!!.setNativeAd(MainActivity.getNativeExitAd())
            }
        } else {
            nativeAdView?.visibility = View.GONE
        }


        val layoutExit = view.findViewById<RelativeLayout>(R.id.layoutExit)
        layoutExit.setOnClickListener { onExitClicked(this, it) }
        // requireDialog works here because a DialogFragment builds its dialog before onCreateView
        // runs. Setting the listener now makes it fire on the first show.
        val dialog = requireDialog()
        dialog.setOnShowListener { expandBottomSheet(it) }
        return view
    }



}
