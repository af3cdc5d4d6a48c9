/*
 * Adapts a list that may be null to a list view. Items are counted and fetched from that list. A
 * new item view is requested from the subclass only when no recycled view is supplied, and every
 * row is bound through onBindItemView.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private List<T> mList;

    public BaseListAdapter(Context context) {
        mContext = context;
    }

    /**
     * 根据数据创建列表项的视图
     *
     * @param inflater
     * @param position
     * @param parent
     * @return
     */
    public View onNewItemView(LayoutInflater inflater, int position, ViewGroup parent) {
        // Returning null here makes getView fall back to the two-argument overload.
        return null;
    }

    /**
     * 创建列表项视图
     *
     * @param inflater
     * @param parent
     * @deprecated {@link #onNewItemView(android.view.LayoutInflater, int, android.view.ViewGroup)}比此方法使用体验更好
     */
    @Deprecated
    public View onNewItemView(final LayoutInflater inflater, final ViewGroup parent) {
        return null;
    }

    public BaseListAdapter(Context context, List<T> data) {
        mContext = context;
        mList = data;
    }

    public abstract void onBindItemView(View itemView, T data, int position, ViewGroup parent);

    /**
     * @return The Context this adapter is currently associated with
     */
    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than items.
        return position;
    }

    public List<T> getList() {
        return mList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView skips creation. If both onNewItemView overloads return null,
        // onBindItemView receives a null view.
        View view = convertView;
        if (view == null) {
            view = onNewItemView(LayoutInflater.from(mContext), position, parent);
            if (view == null) {
                view = onNewItemView(LayoutInflater.from(mContext), parent);
            }
        }
        onBindItemView(view, getItem(position), position, parent);
        return view;
    }

    public void setData(List<T> data) {
        // The list is kept by reference. notifyDataSetChanged makes attached views ask for the
        // count and rows again.
        mList = data;
        notifyDataSetChanged();
    }
}
