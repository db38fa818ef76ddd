/*
 * Lets the user pick at most one certification asset from a paged list. Paging diffs rows by the
 * header's assetId for identity and by equality for content. The choice is held in a SparseArray
 * keyed by the adapter position at click time. A click on an unchosen row first clears any earlier
 * choice through unSelectItem and then records the new one, while a click on the chosen row
 * removes it, so the click path keeps at most one entry. setCurrentPubKey should be called before
 * rows bind, because its value is passed to each holder's bindTo.
 */
package cn.eltevel.lianpin.adapter

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup

import cn.eltevel.lianpin.data.model.CertificationAsset

class ChooseCertificationAssetListAdapter
  : PagedListAdapter<CertificationAsset, ChooseCertificationAssetViewHolder>(diffCallback) {

  companion object {
    private val diffCallback = object : DiffUtil.ItemCallback<CertificationAsset>() {
      override fun areItemsTheSame(oldItem: CertificationAsset,
                                   newItem: CertificationAsset): Boolean {
        // Entries count as the same row when their header asset ids match, even if other fields
        // changed.
        return oldItem.header.assetId == newItem.header.assetId
      }

      override fun areContentsTheSame(oldItem: CertificationAsset,
                                      newItem: CertificationAsset): Boolean {
        // A false result here makes the row rebind, and equality is whatever CertificationAsset's
        // equals defines.
        return oldItem == newItem
      }
    }
  }

  // It stays null until setCurrentPubKey runs, and bindTo then receives null.
  private var mCurrentPubKey: String? = null

  fun setCurrentPubKey(currentPubKey: String) {
    mCurrentPubKey = currentPubKey
  }

  internal val selectedCertificationAsset: SparseArray<CertificationAsset> = SparseArray()

  fun getSelectedCertificationAsset(): CertificationAsset? {
    // This returns the first value, which is the only one under single-choice clicks, and null
    // when nothing is chosen.
    return if (selectedCertificationAsset.size() > 0) {
      selectedCertificationAsset.valueAt(0)
    } else {
      null
    }
  }

  override fun onBindViewHolder(holder: ChooseCertificationAssetViewHolder, position: Int) {
    val item = getItem(position)
    item?.let {
      holder.bindTo(it, mCurrentPubKey)
      // a row bound again (scrolled off and back) shows whether its item is still the chosen one
      holder.stateCheckBox.isChecked = selectedCertificationAsset.indexOfValue(item) != -1
      holder.itemView.setOnClickListener(object : View.OnClickListener {
        override fun onClick(view: View?) {
          // Only one item can be selected at a time
          if (selectedCertificationAsset.indexOfValue(item) == -1) {
            // Clearing first keeps the array at a single entry, and it also queues a refresh of
            // the old row so its box is redrawn unchecked.
            unSelectItem()
            holder.stateCheckBox.isChecked = true
            selectedCertificationAsset.put(position, item)
          } else {
            holder.stateCheckBox.isChecked = false
            selectedCertificationAsset.delete(position)
          }
        }
      })
    }
  }

  internal fun unSelectItem() {
    if (selectedCertificationAsset.size() > 0) {
      // The refresh only schedules a rebind, so the entry deleted on the next line is already gone
      // when the old row's indexOfValue check runs.
      notifyItemChanged(selectedCertificationAsset.keyAt(0))
      selectedCertificationAsset.delete(selectedCertificationAsset.keyAt(0))
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseCertificationAssetViewHolder {
    return ChooseCertificationAssetViewHolder(parent)
  }

}
