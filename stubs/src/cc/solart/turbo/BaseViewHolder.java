// Stand-in for the unserved cc.solart.turbo (BaseViewHolder): an androidx RecyclerView.ViewHolder
// that finds views inside its item view. Written from the app's subclasses.
package cc.solart.turbo;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /** The view with this id inside the item view (looked up once, then remembered). */
    public View findViewById(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) mViews.put(viewId, view);
        }
        return view;
    }
}
