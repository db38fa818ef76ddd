package cn.eltevel.lianpin.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import cn.eltevel.lianpin.feature.home.CertificationListFragment
import cn.eltevel.lianpin.feature.home.RosterFragment

class CertificationListPageAdapter(fragmentManager: FragmentManager): FragmentPagerAdapter(fragmentManager) {

    private val mFragmentMap = mutableMapOf<Int, Fragment?>()

    /**
     * Positions 0 to 2 are certification list tabs and 3 is the roster; getCount() asks for no
     * other. Each created fragment is cached so getFragment can reach it later.
     */
    override fun getItem(position: Int): Fragment {
        var fragment: Fragment? = null
        when(position){
            0 -> fragment = CertificationListFragment().newInstance(0)

            1 -> fragment = CertificationListFragment().newInstance(1)

            2 -> fragment = CertificationListFragment().newInstance(2)

            3 -> fragment = RosterFragment.newInstance()

        }

        mFragmentMap.put(position, fragment)

        return fragment!!
    }

    /**
     * Also records the pages the FragmentManager restores, for which getItem is not called.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { mFragmentMap[position] = it as Fragment }

    /**
     * Returns null until the pager has asked for that position.
     */
    fun getFragment(position: Int) = mFragmentMap[position]

    override fun getCount(): Int {
        return 4
    }
}
