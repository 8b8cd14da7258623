/*
 * Shows a permission-denied dialog whose one button opens this app's page in the system settings,
 * where the user can grant the permission by hand. The binding exists only between onCreateView
 * and onDestroyView, and the click handler can only run inside that window.
 */
package com.torvanex.hdsavefrom_fb.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.torvanex.hdsavefrom_fb.binding.FragmentDialogPermissionDeniedBinding

class PermissionDialog : DialogFragment() {
    private var binding: FragmentDialogPermissionDeniedBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDialogPermissionDeniedBinding.inflate(inflater, container, false)
        binding!!.buttonGotoSetting.setOnClickListener { openAppSettings(this, it) }
        return binding!!.root
    }

    private fun openAppSettings(dialog: PermissionDialog, view: View) {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The package scheme with the app's own package name targets its details page.
        // requireActivity throws if the dialog is no longer attached.
        val uri = Uri.fromParts("package", dialog.requireActivity().packageName, null)
        intent.data = uri
        dialog.requireActivity().startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the binding does not keep the destroyed views alive.
        binding = null
    }

    companion object {
        var TAG = "PermissionDeniedDialog"
    }
}
