package com.quavivik.browser.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.jsbridge.params.NavigationAction;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup holding a list of action titles; a click on a row reports its position and closes the popup.
 */
public class PopupList extends PopupWindow {

    private final ListView listView;

    private final ArrayAdapter<String> adapter;

    private AdapterView.OnItemClickListener onItemClickListener;

    public PopupList(Context context) {
        super(context);
        listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setData(List<NavigationAction> actions) {
        adapter.clear();
        if (actions != null) {
            for (NavigationAction action : actions) {
                adapter.add(action.getTitle());
            }
        }
        adapter.notifyDataSetChanged();
    }
}
