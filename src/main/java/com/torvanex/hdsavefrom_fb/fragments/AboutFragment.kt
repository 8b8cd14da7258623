package com.torvanex.hdsavefrom_fb.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torvanex.hdsavefrom_fb.activities.SettingsActivity
import com.torvanex.hdsavefrom_fb.binding.FragmentSettingBinding
import com.torvanex.hdsavefrom_fb.dialog.DisclaimerDialog
import com.torvanex.hdsavefrom_fb.dialog.PermissionDialog

/**
 * The about tab: the settings screen's rows, plus the disclaimer the intro shows.
 */
class AboutFragment : Fragment() {
    private var binding: FragmentSettingBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSettingBinding.inflate(inflater, container, false)
        binding!!.rateUsLayout.setOnClickListener { SettingsActivity.rateApp(requireActivity(), it) }
        binding!!.shareLayout.setOnClickListener { SettingsActivity.shareApp(requireActivity(), it) }
        binding!!.contactUsLayout.setOnClickListener { SettingsActivity.contactUs(requireActivity(), it) }
        binding!!.privacyPolicyLayout.setOnClickListener { SettingsActivity.openPrivacyPolicy(requireActivity(), it) }
        binding!!.disclimerLayout.setOnClickListener {
            DisclaimerDialog().show(requireActivity().supportFragmentManager, PermissionDialog.TAG)
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
