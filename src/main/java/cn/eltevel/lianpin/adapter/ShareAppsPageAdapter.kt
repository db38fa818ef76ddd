package cn.eltevel.lianpin.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

/**
 * Pages of share targets: each page is one of the given RecyclerViews.
 */
class ShareAppsPageAdapter(private val pages: List<RecyclerView>) : PagerAdapter() {

    override fun getCount(): Int = pages.size

    /**
     * Each page object is the view itself, so an identity check is enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(pages[position])
        return pages[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // This only detaches the view. The RecyclerView stays in the list and is added again when
        // its page comes back.
        container.removeView(`object` as View)
    }
}
