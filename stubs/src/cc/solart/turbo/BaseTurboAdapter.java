// Stand-in for the unserved cc.solart.turbo (BaseTurboAdapter): an androidx RecyclerView adapter over
// a list, where subclasses give each position's view type (getDefItemViewType), create holders
// (onCreateDefViewHolder, with inflateItemView) and fill them (convert). Written from the app's
// subclass, which also calls getItem(int) and getData().
package cc.solart.turbo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTurboAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context mContext;
    protected final LayoutInflater mLayoutInflater;
    protected List<T> mData;

    public BaseTurboAdapter(Context context, List<T> data) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected abstract VH onCreateDefViewHolder(ViewGroup parent, int viewType);

    protected abstract void convert(VH holder, T item);

    /** Inflates an item layout into the parent's layout params, without attaching it. */
    protected View inflateItemView(int layoutResId, ViewGroup parent) {
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    /** The list the adapter shows (the same list object it was given). */
    public List<T> getData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getDefItemViewType(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        convert(holder, getItem(position));
    }
}
