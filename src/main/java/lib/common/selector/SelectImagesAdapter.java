package lib.common.selector;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import app.image.model.ImageItem;
import app.lib.image.util.ScreenSize;
import i.l.image.ImageLoaderHelper;

/**
 * Grid cells of the picker: each picture with a mark that shows whether it is picked. A tap picks
 * or drops the picture (up to maxCount) and tells the context when it is an
 * OnSelectionChangedListener.
 */
public class SelectImagesAdapter extends BaseAdapter {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(ArrayList<ImageItem> selectedImages);
    }

    private final Context context;
    private ArrayList<ImageItem> images;
    private final ArrayList<ImageItem> pickedImages;
    private final int maxCount;

    public SelectImagesAdapter(Context context, ArrayList<ImageItem> images, ArrayList<ImageItem> pickedImages, int maxCount) {
        this.context = context;
        this.images = images != null ? images : new ArrayList<ImageItem>();
        this.pickedImages = pickedImages != null ? pickedImages : new ArrayList<ImageItem>();
        this.maxCount = maxCount;
    }

    public void setData(ArrayList<ImageItem> images) {
        this.images = images != null ? images : new ArrayList<ImageItem>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(context);
            int size = ScreenSize.getScreenSize(context).x / 3;
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            ImageView picture = new ImageView(context);
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(picture, new FrameLayout.LayoutParams(size, size));
            View mark = new View(context);
            int markSize = ScreenSize.dp2px(context, 20);
            FrameLayout.LayoutParams markParams = new FrameLayout.LayoutParams(markSize, markSize, Gravity.TOP | Gravity.END);
            cell.addView(mark, markParams);
        }
        final ImageItem item = images.get(position);
        ImageView picture = (ImageView) cell.getChildAt(0);
        View mark = cell.getChildAt(1);
        ImageLoaderHelper.displayImage("file://" + item.originPath, picture);
        mark.setBackgroundColor(pickedImages.contains(item) ? ImageSelectorConfig.getInstance().getThemeColor() : Color.argb(96, 255, 255, 255));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(item);
            }
        });
        return cell;
    }

    void toggle(ImageItem item) {
        if (pickedImages.contains(item)) {
            pickedImages.remove(item);
        } else if (pickedImages.size() < maxCount) {
            pickedImages.add(item);
        } else {
            return;
        }
        notifyDataSetChanged();
        if (context instanceof OnSelectionChangedListener) {
            ((OnSelectionChangedListener) context).onSelectionChanged(pickedImages);
        }
    }
}
