/*
 * Feeds a ViewPager2 with four pages and builds a new fragment each time the adapter asks for a
 * position.
 */
package com.torvanex.hdsavefrom_fb.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.torvanex.hdsavefrom_fb.fragments.AboutFragment
import com.torvanex.hdsavefrom_fb.fragments.HomeFragment
import com.torvanex.hdsavefrom_fb.fragments.OnDownloadReadyListener
import com.torvanex.hdsavefrom_fb.fragments.ThirdTabFragment

class TabPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {

    override fun getItemCount(): Int = 4

    override fun createFragment(position: Int): Fragment {
        // Any position of 3 or more falls through to AboutFragment; getItemCount of 4 keeps
        // positions between 0 and 3.
        return when (position) {
            0 -> HomeFragment()
            1 -> OnDownloadReadyListener()
            2 -> ThirdTabFragment()
            else -> AboutFragment()
        }
    }
}
