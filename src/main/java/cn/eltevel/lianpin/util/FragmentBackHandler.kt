package cn.eltevel.lianpin.util

/**
 * Lets a fragment intercept the back key before the activity handles it.
 */
internal interface FragmentBackHandler {
    /**
     * 返回 true, 表示消费事件, 否则表示 activity 应该处理
     */
    fun onBackPressed(): Boolean
}
