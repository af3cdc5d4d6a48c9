/*
 * Adds drop-down rows to BaseListAdapter. By default they are created through the same
 * onNewItemView overloads and bound through onBindItemView, unless a subclass overrides
 * newDropDownView or bindDropDownView.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class DropDownListAdapter<T> extends BaseListAdapter<T> {

    public DropDownListAdapter(Context context) {
        super(context);
    }

    public DropDownListAdapter(Context context, List<T> data) {
        super(context, data);
    }

    public View newDropDownView(LayoutInflater inflater, int position, ViewGroup parent) {
        View view = onNewItemView(inflater, position, parent);
        // The position-aware overload wins; the older one is used only when it returns null.
        return view != null ? view : onNewItemView(inflater, parent);
    }

    public void bindDropDownView(T data, int position, View dropDownView, ViewGroup parent) {
        onBindItemView(dropDownView, data, position, parent);
    }

    /**
     * Final so the null check always runs: a null new view throws IllegalStateException before the
     * bind step.
     */
    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = newDropDownView(LayoutInflater.from(getContext()), position, parent);
            if (view == null) {
                throw new IllegalStateException("newDropDownView result must not be null.");
            }
        }
        bindDropDownView(getItem(position), position, view, parent);
        return view;
    }
}
