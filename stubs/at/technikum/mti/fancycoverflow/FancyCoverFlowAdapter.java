// A small working replacement for FancyCoverFlow's adapter: getView hands on to getCoverFlowItem.
package at.technikum.mti.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public View getView(int i, View reusableView, ViewGroup viewGroup) {
        return getCoverFlowItem(i, reusableView, viewGroup);
    }

    /** The view of item i; reusableView is an earlier item view to reuse, or null. */
    public abstract View getCoverFlowItem(int i, View reusableView, ViewGroup viewGroup);
}
