package cn.eltevel.lianpin.feature.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

import cn.eltevel.lianpin.databinding.FragmentIntroPage1Binding
import cn.eltevel.lianpin.databinding.FragmentIntroPage2Binding
import cn.eltevel.lianpin.databinding.FragmentIntroPage3Binding

/**
 * One intro page (argument "page", 0 to 2).
 */
class IntroPageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        when (arguments?.getInt("page")) {
            0 -> FragmentIntroPage1Binding.inflate(inflater, container, false).root
            1 -> FragmentIntroPage2Binding.inflate(inflater, container, false).root
            else -> FragmentIntroPage3Binding.inflate(inflater, container, false).apply {
                // The host must be AccountActivity; in any other host this cast throws
                // ClassCastException.
                btnNext.setOnClickListener { (activity as AccountActivity).show(SignInFragment()) }
            }.root
        }

    companion object {
        fun newInstance(page: Int) = IntroPageFragment().apply { arguments = Bundle().apply { putInt("page", page) } }
    }
}
