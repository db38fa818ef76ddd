package cn.eltevel.lianpin.feature.setting

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.feature.BaseFragment
import cn.eltevel.lianpin.util.QRCodeEncoder

/** The account's digital identity: its address, its public key and the address as a QR code. */
class DigitalIdentityFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.digital_identity_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_title).setText(R.string.setting_digital_identity)
        view.findViewById<ImageButton>(R.id.ib_back).setOnClickListener {
            NavHostFragment.findNavController(this).popBackStack()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val viewModel = ViewModelProviders.of(activity!!).get(SettingViewModel::class.java)
        viewModel.mAccount.observe(viewLifecycleOwner, Observer { result ->
            val account = result?.data?.account
            // LOADING and ERROR emissions, or a missing account, leave the views as they are.
            if (result?.status != Status.SUCCESS || account == null) return@Observer
            requireView().findViewById<TextView>(R.id.tv_public_key).text = account.publickey
            // With no ethAddress, both the address and the QR code stay empty.
            account.ethAddress?.let {
                // Only the text gets the "0x" prefix; the QR code encodes the bare address.
                requireView().findViewById<TextView>(R.id.tv_eth_address).text = "0x$it"
                val size = resources.getDimensionPixelSize(R.dimen._160sdp)
                // syncEncodeQRCode gives null on failure, which leaves the image view empty.
                requireView().findViewById<ImageView>(R.id.iv_qr_code)
                    .setImageBitmap(QRCodeEncoder.syncEncodeQRCode(it, size, Color.BLACK, Color.WHITE, null))
            }
        })
    }
}
