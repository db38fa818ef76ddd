// Stand-in for hongyang's flowlayout-lib com.zhy.view.flowlayout.TagAdapter (the library is not
// served).
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Makes the view of each tag for a {@link TagFlowLayout} and holds the positions to select. */
public abstract class TagAdapter<T> {
    private final List<T> mTagDatas;
    private final Set<Integer> mCheckedPosList = new HashSet<>();
    TagFlowLayout mLayout;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Selects these positions (and only these), in the layout showing this adapter too. */
    public void setSelectedList(Set<Integer> set) {
        mCheckedPosList.clear();
        if (set != null) {
            mCheckedPosList.addAll(set);
        }
        if (mLayout != null) {
            mLayout.select(mCheckedPosList);
        }
    }

    Set<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }

    int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    T getItem(int position) {
        return mTagDatas.get(position);
    }
}
