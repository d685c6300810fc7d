// Stand-in for the outside UI library com.pelveto (no registry here serves it): only the members this module calls.
package com.pelveto.lib.base.widget.tablayout;

import java.util.List;

/** Supplies the tab titles of a TabLayout, one per item. */
public abstract class TabAdapter<T> {
    private final List<T> mData;

    public TabAdapter(List<T> data) {
        mData = data;
    }

    protected abstract String convert(T o);

    int getCount() {
        return mData.size();
    }

    String getTitle(int position) {
        return convert(mData.get(position));
    }
}
