package cn.eltevel.lianpin.widget.popupmenu

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** A row of a PopupMenu: its icon, the icon while pressed, and its title. */
class MenuItem(@DrawableRes val normalIcon: Int, @DrawableRes val pressedIcon: Int, @StringRes val title: Int)
