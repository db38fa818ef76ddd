// Stand-in for SmartRefreshLayout's com.scwang.smartrefresh.layout.api.RefreshLayout (the library is
// not served).
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** A pull-to-refresh container, handed to {@link OnRefreshListener#onRefresh}. */
public interface RefreshLayout {
    RefreshLayout setRefreshHeader(RefreshHeader header);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    boolean autoRefresh();

    RefreshLayout finishRefresh();
}
