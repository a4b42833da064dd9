/*
 * Backs list adapters with a List. Subclasses inflate and fill a row in bindView, while the base
 * serves the count, the items and position-based ids, and every mutator ends in
 * notifyDataSetChanged so the list redraws. getView wraps bindView and, after each bind, attaches
 * the registered per-child click listeners to the row. Each listener receives the row, the clicked
 * child, its position and its item.
 */
package com.tortelix.translates.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a List of T. A subclass fills a row in bindView; the base wires the child
 * click listeners and refreshes the list on each change of the data.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    public interface OnChildClickListener {
        void onChildClick(View rootView, View targetView, Integer position, Object model);
    }

    protected Context mContext;
    protected LayoutInflater mInflater;
    private List<T> mData;
    /**
     * Keyed by child view id; registering the same id twice replaces the earlier listener.
     */
    private final SparseArray<OnChildClickListener> childClickListeners = new SparseArray<>();

    public BaseListAdapter(Context context, List<T> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so the count and the mutators never see null. A
        // non-null list is kept as given rather than copied, so the mutators below change the
        // caller's list.
        mData = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Returns the row for position, inflating it when convertView is null.
     */
    protected abstract View bindView(int position, View convertView, ViewGroup parent);

    public List<T> getData() {
        // Returns the backing list itself, the same object the mutators change.
        return mData;
    }

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
        // Notifies even when data is null, which only redraws the current rows.
        notifyDataSetChanged();
    }

    public void addItem(int position, T item) {
        // Index rules are List.add's: 0 to getCount() inclusive, otherwise
        // IndexOutOfBoundsException.
        mData.add(position, item);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    public void setOnChildClickListener(int viewId, OnChildClickListener listener) {
        childClickListeners.put(viewId, listener);
        // The notify makes rows already on screen rebind, so they pick up the new listener through
        // getView.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View rootView = bindView(position, convertView, parent);
        // Listeners are attached again on every bind because each closure captures this call's
        // position. A recycled row would otherwise report the position it was first bound to.
        for (int i = 0; i < childClickListeners.size(); i++) {
            final OnChildClickListener listener = childClickListeners.valueAt(i);
            View target = rootView.findViewById(childClickListeners.keyAt(i));
            // A registered id that this row's layout lacks is skipped.
            if (target != null) {
                target.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getItem runs at click time, so it returns whatever sits at that position
                        // then.
                        listener.onChildClick(rootView, v, position, getItem(position));
                    }
                });
            }
        }
        return rootView;
    }
}
