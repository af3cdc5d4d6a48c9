/*
 * Builds a dialog pinned to the bottom of the window that shows Items as a horizontal row of icons
 * with captions. Callers add Items and one click action per description, then call build to
 * inflate the layout and set up the RecyclerView, then applyAdapter, which needs the RecyclerView
 * that build creates. IconAdapter reads the sheet's items list and iconLoader at bind time and
 * receives the sheet's own listener map. An item's click therefore runs whatever action shares its
 * description. Subclasses can override onPrepare, which build runs before inflating.
 */
package com.quavivik.account.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavivik.account.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从底部弹出的ActionSheet菜单
 */
public class BottomSheet extends Dialog {
    public Context context;
    public List<Item> items = new ArrayList<>();
    public Map<String,View.OnClickListener> clickListeners = new HashMap<>();
    public RecyclerView recyclerView;


    public IconLoader iconLoader;

    public BottomSheet(Context context) {
        this(context, R.style.noTitleDialog);
    }

    public BottomSheet(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public BottomSheet(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;

    }

    public void onPrepare(){

    }

    /**
     * This is a non-static inner class, so each Item is created from a sheet instance, as
     * sheet.new Item(). Equality and hashing use description only, so two items with the same
     * caption count as equal.
     */
    public class Item{
        @DrawableRes
        public int iconRes;
        public String iconUrl;
        public String description;

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Item){
                String desc = ((Item)obj).description ;
                if (desc != null){
                    return desc.equals(description);
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            return description.hashCode();
        }
    }

    public BottomSheet build(){
        onPrepare();
        setContentView(R.layout.dialog_bottom_sheet);

        Window window = getWindow();
        if(window != null) {
            // Bottom gravity with full width and wrapped height makes the dialog sit as a strip
            // along the bottom edge.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        recyclerView = findViewById(R.id.bottom_sheet_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        return this;
    }

    public BottomSheet addItem(Item item){
        this.items.add(item);
        return this;
    }

    public BottomSheet addItems(Collection<Item> items){
        this.items.addAll(items);
        return this;
    }


    /**
     * Actions are keyed by description, so a second action with the same description replaces the
     * first. A listener reaches an item only if the item's description matches exactly.
     */
    public BottomSheet addAction(String description, View.OnClickListener listener){
        clickListeners.put(description, listener);
        return this;
    }

    public BottomSheet addActions(Map<String, View.OnClickListener> clickListeners){
        this.clickListeners.putAll(clickListeners);
        return this;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public BottomSheet applyAdapter(){
        // Must run after build, since recyclerView is null until then. The adapter gets this map
        // itself rather than a copy, so actions added later still apply when rows are bound again.
        recyclerView.setAdapter(new IconAdapter(clickListeners));
        return this;
    }

    public interface IconLoader{
        void loadIcon(ImageView imageView, String url);
    }

    public BottomSheet setIconLoader(IconLoader iconLoader) {
        this.iconLoader = iconLoader;
        return this;
    }

    public static class VH extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView description;

        public VH(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            description = itemView.findViewById(R.id.icon_description);
        }
    }

    public class IconAdapter extends RecyclerView.Adapter<VH> {
        public Map<String,View.OnClickListener> clickListeners = new HashMap<>();
        public IconAdapter(Map<String, View.OnClickListener> clickListeners) {
           this.clickListeners = clickListeners;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            if (items != null) {
                Item item = items.get(position);
                // An empty iconUrl uses the resource. Otherwise the icon is left to iconLoader,
                // and with no loader set the ImageView keeps whatever image it already had.
                if (TextUtils.isEmpty(item.iconUrl)){
                    holder.icon.setImageResource(item.iconRes);
                } else {
                    if (iconLoader != null) {
                        iconLoader.loadIcon(holder.icon, item.iconUrl);
                    }
                }
                holder.description.setText(item.description);

                // A description with no action yields null, which removes any listener left on a
                // recycled row.
                View.OnClickListener listener = clickListeners.get(item.description);
                holder.itemView.setOnClickListener(listener);
            }
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(View.inflate(getContext(), R.layout.dialog_bottom_item, null));
        }
    }

}
