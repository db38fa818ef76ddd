package cn.eltevel.lianpin.feature.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import cn.eltevel.lianpin.databinding.ActivityIntroBinding

/**
 * The intro: three pages with dots; the last page's button leads to sign in.
 */
class IntroFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ActivityIntroBinding.inflate(inflater, container, false)
        // Only the visible page is resumed. The position is passed on as IntroPageFragment's page
        // number, 0 to 2.
        binding.viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // This count must match the pages IntroPageFragment knows; any position past 1 shows
            // the last page with its sign-in button.
            override fun getCount() = 3

            override fun getItem(position: Int): Fragment = IntroPageFragment.newInstance(position)
        }
        binding.dotsIndicator.setViewPager(binding.viewPager)
        return binding.root
    }
}
