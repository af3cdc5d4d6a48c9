/*
 * Shows a grid of device images for multi-selection and a popup for switching between image
 * folders, while the selection itself lives in the host SelectImagesActivity. onCreateView binds
 * the views and click handlers. Each onStart calls loadImages, which fetches all images on a
 * background task through the ImageDataSource singleton and then sets a SelectImagesAdapter built
 * from the host's picked list and the limit from the fragment arguments. Tapping the album view
 * opens a popup of folders, which are loaded in the background once and cached in folders; picking
 * a folder swaps the grid to that folder's images. The confirm button returns the picks and
 * finishes the host.
 */
package com.quavivik.imageselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quavivik.imageselector.load.DataRequestView;
import com.quavivik.imageselector.view.RoundedImageView;

import app.task.TaskScheduler2;
import app.lib.common.util.ToastUtils2;
import i.l.image.ImageLoaderHelper;
import app.lib.image.util.ScreenSize;
import lib.common.selector.ImageFolder;
import app.image.model.ImageItem;
import lib.common.selector.ImageSelectorConfig;
import lib.common.selector.SelectImagesAdapter;
import image.load.request.state.LoadingStatus;
import lib.common.selector.util.ImageDataSource;
import app.adapter.DropDownListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectImagesFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreateView by casting the activity, so this fragment only works inside
     * SelectImagesActivity.
     */
    private SelectImagesActivity hostActivity;
    public ImageDataSource dataSource;
    private ArrayList<ImageItem> imageList;
    private SelectImagesAdapter adapter;
    private DataRequestView requestView;
    private GridView gridView;
    private TextView albumTextView;
    private View rootView, albumView;
    private Button confirmButton;
    private PopupWindow folderPopup;
    /**
     * The row of the folder list shown as checked; loadImages resets it to 0 each time and also
     * restores the album label.
     */
    private int selectedFolderIndex = 0;
    /**
     * Filled by the first folder load in showFolderPopup and reused on later openings.
     */
    private List<ImageFolder> folders = new ArrayList<ImageFolder>();
    private int maxCount = SelectImagesActivity.defaultMaxCount;
    /**
     * The label text from the layout, saved so loadImages can restore it after a folder name has
     * replaced it.
     */
    private CharSequence defaultAlbumText;

    private void bindViews(View view) {
        gridView = view.findViewById(R.id.select_picture_girdview);
        albumTextView = view.findViewById(R.id.my_album_textview);
        defaultAlbumText = albumTextView.getText();
        confirmButton = view.findViewById(R.id.select_ok_button);
        requestView = view.findViewById(R.id.data_request_view);
        albumView = view.findViewById(R.id.my_album_view);
        // The theme color tints the album label and the confirm button. The arrow is tinted with
        // it too, unless a custom arrow icon id (non-zero) is configured.
        int color = ImageSelectorConfig.getInstance().getThemeColor();
        albumTextView.setTextColor(color);
        ImageView spinnerImageView = view.findViewById(R.id.spinner_of_album_text_image_view);
        if (ImageSelectorConfig.getInstance().getFolderArrowIconResId() == 0) {
            spinnerImageView.setColorFilter(new LightingColorFilter(color, color));
        } else {
            spinnerImageView.setImageResource(ImageSelectorConfig.getInstance().getFolderArrowIconResId());
        }
        confirmButton.setBackgroundColor(color);
    }

    /**
     * Fills the popup list and clears its loading state, or shows the no-data state when the
     * folder list is empty. An out-of-memory error while building the adapter is printed and
     * leaves the popup in its loading state.
     */
    private void showFolders(List<ImageFolder> folders, ListView listView, DataRequestView requestView) {
        try {
            if (folders.size() > 0) {
                FolderAdapter folderAdapter = new FolderAdapter(getActivity(), folders);
                listView.setAdapter(folderAdapter);
                // Scrolls to one row above the checked folder so that folder is not pinned at the
                // top: index 3 scrolls to row 2, while indices 0 and 1 stay as they are.
                listView.setSelection(selectedFolderIndex > 1 ? selectedFolderIndex - 1 : selectedFolderIndex);
                requestView.setStatus(LoadingStatus.STATUS_IDLE);
            } else {
                requestView.setStatus(LoadingStatus.STATUS_NO_DATA);
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    /**
     * The limit travels in the arguments, so onCreate can read it again when the system recreates
     * the fragment.
     */
    public static SelectImagesFragment newInstance(int maxCount) {
        SelectImagesFragment fragment = new SelectImagesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_select_image_max_count", maxCount);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        albumView.setOnClickListener(this);
    }

    /**
     * Builds a new popup on each call and stores it in folderPopup, which the folder rows dismiss
     * when tapped.
     */
    private void showFolderPopup() {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.image_selector_activity_select_image_folders, null);
        final ListView folderListView = rootView.findViewById(R.id.select_picture_folder_listview);
        final DataRequestView folderRequestView = rootView.findViewById(R.id.data_request_folder_view);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        folderPopup = new PopupWindow(rootView);
        folderPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is the screen height minus 72 dp. The popup is shown at the container's top
        // left over a translucent dark background, and touches outside it dismiss it.
        folderPopup.setHeight(ScreenSize.getScreenSize(getActivity()).y - ScreenSize.dp2px(getActivity(), 72.0F));
        folderPopup.setTouchable(true);
        folderPopup.setFocusable(true);
        folderPopup.setOutsideTouchable(true);
        folderPopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        folderPopup.showAtLocation(this.rootView.<View>findViewById(R.id.container), Gravity.LEFT | Gravity.TOP, 0, 0);
        folderRequestView.setStatus(LoadingStatus.STATUS_LOADING);
        if (folders != null && folders.size() > 0) {
            showFolders(folders, folderListView, folderRequestView);
        } else {
            // The background load also assigns the folders field, so later openings take the
            // cached branch above.
            TaskScheduler2.executeLegacyTask(new TaskScheduler2.LegacyAsyncTask<Void, List<ImageFolder>>(null) {
                @Override
                public List<ImageFolder> onDoInBackground(Void data) {
                    folders = dataSource.getFolders();
                    return folders;
                }

                @Override
                public void onPostExecuteForeground(List<ImageFolder> result) {
                    showFolders(result, folderListView, folderRequestView);
                }
            });
        }
    }

    /**
     * Confirm does nothing when nothing is selected. Otherwise it returns the picks under the same
     * key that onBackPressed uses and finishes the host.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_ok_button) {
            if (hostActivity.getPickedImages().size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("bundle_fragment_search_circle_history", hostActivity.getPickedImages());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        } else if (id == R.id.my_album_view) {
            try {
                showFolderPopup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When arguments exist but lack the key, getInt returns 0, so the limit should be set through
     * newInstance.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            maxCount = bundle.getInt("key_select_image_max_count");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_selector_fragment_select_images, null);
        rootView = view;
        hostActivity = (SelectImagesActivity) getActivity();
        bindViews(view);
        bindListeners();
        return view;
    }

    /**
     * Runs on every start, so the grid and folder choice go back to all images whenever the
     * fragment becomes visible again.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadImages();
    }

    public void loadImages() {
        imageList = new ArrayList<ImageItem>();
        imageList.clear();
        selectedFolderIndex = 0;
        albumTextView.setText(defaultAlbumText);
        // Guarantees a non-null selection before the adapter and the button code call size() on
        // it.
        if (hostActivity.getPickedImages() == null) {
            hostActivity.setPickedImages(new ArrayList<ImageItem>());
        }
        dataSource = ImageDataSource.getInstance();
        dataSource.init(getActivity());
        requestView.setStatus(LoadingStatus.STATUS_LOADING);
        TaskScheduler2.executeLegacyTask(new TaskScheduler2.LegacyAsyncTask<Void, ArrayList<ImageItem>>(null) {
            @Override
            public ArrayList<ImageItem> onDoInBackground(Void data) {
                return dataSource.getAllImages();
            }

            @Override
            public void onPostExecuteForeground(ArrayList<ImageItem> result) {
                if (result.size() > 0) {
                    adapter = new SelectImagesAdapter(
                            getActivity(), result, hostActivity.getPickedImages(), maxCount);
                    gridView.setAdapter(adapter);
                    // getString needs the fragment to be attached, and the task can finish after
                    // the fragment has left, so the label is set only when isAdded is true.
                    if (isAdded()) {
                        confirmButton.setText(String.format(getString(R.string.image_selector_dialog_ok) + "%s/%s",
                                hostActivity.getPickedImages().size(), maxCount));
                    }
                    confirmButton.setEnabled(hostActivity.getPickedImages().size() > 0 ? true : false);
                    requestView.setStatus(LoadingStatus.STATUS_IDLE);
                } else {
                    requestView.setStatus(LoadingStatus.STATUS_NO_DATA);
                }
            }
        });
        // Runs immediately, before the background task returns, so the button reflects existing
        // picks while the images load.
        refreshConfirmButton();
    }

    /**
     * Returns early before onCreateView has run, because the views and the host are still null at
     * that point.
     */
    public void refreshConfirmButton() {
        if (confirmButton == null) return;
        if (hostActivity == null) return;
        confirmButton.setEnabled(hostActivity.getPickedImages().size() > 0 ? true : false);
        // Appends the picked count and the limit to the localized label; for example, 2 picks with
        // a limit of 9 adds "2/9".
        confirmButton.setText(String.format(getString(R.string.image_selector_dialog_ok) + "%s/%s",
                hostActivity.getPickedImages().size(), maxCount));
        // Uses the theme color when something is picked and light gray otherwise, matching the
        // enabled state set above.
        if (hostActivity.getPickedImages().size() > 0) {
            confirmButton.setBackgroundColor(ImageSelectorConfig.getInstance().getThemeColor());
        } else {
            confirmButton.setBackgroundColor(getResources().getColor(R.color.image_selector_light_gray));
        }
    }

    /**
     * An inner class, so each row can read selectedFolderIndex and update the fragment's grid
     * adapter, popup and album label.
     */
    public class FolderAdapter extends DropDownListAdapter<ImageFolder> {
        public static final int VIEW_TYPE_ITEM = 1;

        public FolderAdapter(Context context, List<ImageFolder> objects) {
            super(context, objects);
        }

        /**
         * Counts out-of-memory failures while loading thumbnails, so the toast appears only for
         * the first one.
         */
        public int errorCount = 0;

        public class FolderViewHolder {
            public RoundedImageView thumbnail;
            public TextView nameText;
            public TextView countText;
            public ImageView checkedImage;

            private FolderViewHolder() {
            }
        }

        @Override
        public void onBindItemView(View convertView, final ImageFolder item, final int position, ViewGroup parent) {
            // The holder was attached as the view tag by onNewItemView.
            FolderViewHolder mHolder = (FolderViewHolder) convertView.getTag();
            mHolder.nameText.setText(item.name);
            mHolder.countText.setText(String.format("(%d)", item.imageCount));
            mHolder.checkedImage.setVisibility(position == selectedFolderIndex ? View.VISIBLE : View.GONE);
            if (item.images.size() > 0) {
                try {
                    String path = item.images.get(0).thumbnailPath;
                    String url = "file://" + (!TextUtils.isEmpty(path) && new File(path).exists() ? path : item.images.get(0).originPath);
                    ImageLoaderHelper.displayImage(url, mHolder.thumbnail);
                } catch (OutOfMemoryError error) {
                    errorCount++;
                    error.printStackTrace();
                    if (errorCount == 1) {
                        ToastUtils2.show(SelectImagesFragment.this.getActivity(), SelectImagesFragment.this.getString(R.string.load_image_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Tapping a folder closes the popup, shows only that folder's images in the grid, puts
            // its name in the label and marks it as checked for the next time the popup opens.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    folderPopup.dismiss();
                    adapter.setData(item.images);
                    albumTextView.setText(item.name);
                    selectedFolderIndex = position;
                }
            });
        }

        @Override
        public View onNewItemView(LayoutInflater inflater, ViewGroup parent) {
            FolderViewHolder mHolder;
            mHolder = new FolderViewHolder();
            View convertView = inflater.inflate(R.layout.image_selector_item_select_folder, null);
            mHolder.thumbnail = convertView.findViewById(R.id.images_folder_bg);
            mHolder.nameText = convertView.findViewById(R.id.name);
            mHolder.countText = convertView.findViewById(R.id.image_number);
            mHolder.checkedImage = convertView.findViewById(R.id.checked_image_view);
            mHolder.checkedImage.setColorFilter(ImageSelectorConfig.getInstance().getIconColor());
            convertView.setTag(mHolder);
            return convertView;
        }
    }
}
