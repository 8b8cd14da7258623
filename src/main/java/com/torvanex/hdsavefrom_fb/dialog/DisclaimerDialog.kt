/*
 * Shows a dialog whose content is only an inflated view-binding layout, with no listeners or logic
 * of its own. The binding exists only between onCreateView and onDestroyView.
 */
package com.torvanex.hdsavefrom_fb.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.torvanex.hdsavefrom_fb.binding.DisclaimerDialogLayoutBinding

class DisclaimerDialog : DialogFragment() {
    private var binding: DisclaimerDialogLayoutBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DisclaimerDialogLayoutBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view hierarchy is not held while the fragment itself outlives
        // it.
        binding = null
    }

    companion object {
        var TAG = "PermissionDeniedDialog"
    }
}
