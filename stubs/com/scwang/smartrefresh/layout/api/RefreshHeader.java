// Stand-in for SmartRefreshLayout's com.scwang.smartrefresh.layout.api.RefreshHeader (the library is
// not served).
package com.scwang.smartrefresh.layout.api;

/**
 * What a refresh header gives the stand-in {@link com.scwang.smartrefresh.layout.SmartRefreshLayout}:
 * the colours of the material spinner that the underlying SwipeRefreshLayout draws while pulling and
 * refreshing.
 */
public interface RefreshHeader {
    int[] getColorSchemeColors();
}
