/*
 * Treats row 0 as a header whose view is remembered. That view is bound at once only when the list
 * has at most one item. Otherwise it is bound again when row 1 is requested, using item 0. With
 * three items, drawing row 0 returns the view without binding, and drawing row 1 then binds it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class HeaderListAdapter<Data> extends
		BaseListAdapter<Data> {

	private View headerView;

	public HeaderListAdapter(Context mContext) {
		super(mContext);
	}

	public HeaderListAdapter(Context context, List<Data> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = onNewItemView(LayoutInflater.from(getContext()), position, parent);
			if (view == null) {
				view = onNewItemView(LayoutInflater.from(getContext()), parent);
			}
		}

		if (position == 0) {
			headerView = view;
			if (getCount() <= 1) {
				onBindItemView(headerView, getItem(0), 0, parent);
			}
			return headerView;
		}

		if (position == 1 && headerView != null) {
			onBindItemView(headerView, getItem(0), 0, parent);
		}

		onBindItemView(view, getItem(position), position, parent);
		return view;
	}
}
