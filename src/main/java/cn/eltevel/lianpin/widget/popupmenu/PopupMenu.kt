package cn.eltevel.lianpin.widget.popupmenu

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.widget.SpaceItemDecoration

/**
 * A drop-down menu in a PopupWindow: [popupLayout] holds the RecyclerView `rcv_popup_menu`, each
 * row is [itemLayout] with `iv_menu_item_icon` and `tv_menu_item_title`, laid out in [spanCount]
 * columns with [itemSpacing] px under each row. A click closes the menu and reports the row's
 * position and its title's string id.
 */
class PopupMenu(
    private val activity: Activity,
    @LayoutRes popupLayout: Int,
    @LayoutRes private val itemLayout: Int,
    spanCount: Int,
    itemSpacing: Int
) {

    interface OnMenuItemClickListener {
        fun onMenuItemClick(position: Int, itemId: Int)
    }

    private val items = mutableListOf<MenuItem>()
    private var showIcon = true
    private var dimBackground = true
    private var needAnimationStyle = true
    /**
     * Stays -1 until setAnimationStyle is called. PopupWindow treats -1 as its default animation.
     */
    private var animationStyle = -1
    private var listener: OnMenuItemClickListener? = null
    private val popupWindow: PopupWindow

    init {
        // Inflated without a parent, so the root's own layout size is ignored; the window takes
        // its size from the PopupWindow and setWidth.
        val content = LayoutInflater.from(activity).inflate(popupLayout, null)
        content.findViewById<RecyclerView>(R.id.rcv_popup_menu).apply {
            layoutManager = GridLayoutManager(activity, spanCount)
            // Space goes only under each row, with none between columns.
            addItemDecoration(SpaceItemDecoration(0, 0, 0, itemSpacing))
            adapter = MenuAdapter()
        }
        // Focusable, so the back key and touches outside close the menu.
        popupWindow = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Restores full window alpha however the menu closes, undoing the dimming done in
        // showAsDropDown.
        popupWindow.setOnDismissListener { setBackgroundAlpha(1f) }
    }

    fun setWidth(width: Int): PopupMenu {
        popupWindow.width = width
        return this
    }

    fun showIcon(show: Boolean): PopupMenu {
        showIcon = show
        return this
    }

    fun dimBackground(dim: Boolean): PopupMenu {
        dimBackground = dim
        return this
    }

    fun needAnimationStyle(need: Boolean): PopupMenu {
        needAnimationStyle = need
        return this
    }

    fun setAnimationStyle(@StyleRes style: Int): PopupMenu {
        animationStyle = style
        return this
    }

    fun addMenuList(list: List<MenuItem>): PopupMenu {
        items.addAll(list)
        return this
    }

    fun setOnMenuItemClickListener(listener: OnMenuItemClickListener): PopupMenu {
        this.listener = listener
        return this
    }

    fun showAsDropDown(anchor: View, xOff: Int, yOff: Int) {
        // An animation style of 0 turns animation off, and the default -1 keeps the platform's
        // popup animation.
        popupWindow.animationStyle = if (needAnimationStyle) animationStyle else 0
        // Items or showIcon may have changed since the last show, so the rows are bound again
        // before showing.
        popupWindow.contentView.findViewById<RecyclerView>(R.id.rcv_popup_menu).adapter?.notifyDataSetChanged()
        popupWindow.showAsDropDown(anchor, xOff, yOff)
        // Dims the whole activity window to 70% alpha until the dismiss listener sets it back to
        // 1.
        if (dimBackground) setBackgroundAlpha(0.7f)
    }

    private fun setBackgroundAlpha(alpha: Float) {
        // The attributes have to be set back on the window for the new alpha to take effect.
        val params = activity.window.attributes
        params.alpha = alpha
        activity.window.attributes = params
    }

    private inner class MenuAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(itemLayout, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val icon = holder.itemView.findViewById<ImageView>(R.id.iv_menu_item_icon)
            icon.visibility = if (showIcon) View.VISIBLE else View.GONE
            icon.setImageDrawable(StateListDrawable().apply {
                // The pressed state is added first because StateListDrawable uses the first state
                // that matches, and the empty set matches everything.
                addState(intArrayOf(android.R.attr.state_pressed), ContextCompat.getDrawable(activity, item.pressedIcon))
                addState(intArrayOf(), ContextCompat.getDrawable(activity, item.normalIcon))
            })
            holder.itemView.findViewById<TextView>(R.id.tv_menu_item_title).setText(item.title)
            holder.itemView.setOnClickListener {
                popupWindow.dismiss()
                // The menu is dismissed before the callback. It reports the position at click time
                // and the title's string id as the item id.
                listener?.onMenuItemClick(holder.adapterPosition, item.title)
            }
        }
    }
}
