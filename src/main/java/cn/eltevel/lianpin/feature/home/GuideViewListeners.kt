package cn.eltevel.lianpin.feature.home

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.annotation.StringRes

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.util.PreferenceHelper
import cn.eltevel.lianpin.widget.guideview.Guide

/**
 * The first-run guide of the home page, one step per listener: once the target is laid out, the
 * listener removes itself and shows a [Guide] on it; dismissing the guide starts the next step.
 */
abstract class GuideViewListener(
    protected val fragment: HomeFragment,
    private val target: View,
    @StringRes private val hintRes: Int
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // A global layout listener fires on every layout pass, so it is removed first, or each
        // pass would show another guide.
        target.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // If the fragment is detached, nothing is shown and the chain of steps stops here.
        val activity = fragment.activity ?: return
        val hintView = TextView(activity).apply {
            setText(hintRes)
            setTextColor(activity.getColor(R.color.white))
            setPadding(0, 24, 0, 24)
        }
        fragment.guide = Guide(target, hintView).apply {
            // The view is read at dismissal; if it is gone by then, the later steps are skipped.
            onDismissListener = { fragment.view?.let { next(it) } }
            show(activity)
        }
    }

    /** Runs when this step's guide is dismissed, with the home page's view. */
    abstract fun next(homeView: View)
}

class AddGuideViewListener(fragment: HomeFragment, target: View) :
    GuideViewListener(fragment, target, R.string.guide_add) {
    override fun next(homeView: View) = fragment.showFilterGuideView(homeView.findViewById(R.id.btn_filter))
}

class FilterGuideViewListener(fragment: HomeFragment, target: View) :
    GuideViewListener(fragment, target, R.string.guide_filter) {
    override fun next(homeView: View) = fragment.showDrawerGuideView(homeView.findViewById(R.id.toolBar_left))
}

/** The last step: afterwards the guide is not shown again. */
class DrawerGuideViewListener(fragment: HomeFragment, target: View) :
    GuideViewListener(fragment, target, R.string.guide_drawer) {
    private var hasShownGuideView by PreferenceHelper("hasShownGuideView", false)

    override fun next(homeView: View) {
        // Set only when the last step's guide is dismissed.
        hasShownGuideView = true
        // Drops the reference to the finished guide.
        fragment.guide = null
    }
}
