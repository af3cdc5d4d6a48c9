/*
 * Base fragment that inflates the layout given by getLayoutId. Subclasses opt in to two extras: a
 * LoadSir status page wrapper (hasStatusPage) and network-type events from NetStatusBus
 * (hasEventBus). It also owns a QMUI loading dialog, built on first use and dismissed in
 * onDestroyView. Both flags are read in onCreateView and again in onDestroyView, so each must
 * return the same value every time or bus registration and unregistration won't pair up.
 */
package com.mitalia.classx.framework.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.mitalia.classx.framework.R;

import app.loadsir.ErrorCallback;
import app.loadsir.LoadingCallback;
import app.lib.common.util.ToastUtils2;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.sunchen.netbus.NetStatusBus;
import com.sunchen.netbus.type.NetType;

public abstract class ClassXBaseFragment extends Fragment {
    public View rootView;

    /**
     * Stays null until the bus delivers an event, which happens only after registration in
     * onCreateView.
     */
    public NetType lastNetType = null;
    /**
     * Null unless hasStatusPage is true, which is why every page-state method checks it first.
     */
    public LoadService pageManager;
    private QMUITipDialog loadingDialog = null;

    @NetSubscribe
    private void onNetEvent(NetType networkType) {
        lastNetType = networkType;
    }

    public void hideLoading() {
        // Nothing to dismiss until showLoading has built the dialog.
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
    }

    public abstract @LayoutRes
    int getLayoutId();

    public boolean hasStatusPage() {
        return false;
    }

    public boolean hasEventBus() {
        return false;
    }

    public boolean isFragmentAlive() {
        // Meant for checks before touching the UI from delayed callbacks.
        return !isRemoving() && !isDetached() && getActivity() != null;
    }

    public <T extends Callback> void showPageState(Class<T> callback) {
        if (pageManager != null)
            pageManager.showCallback(callback);
    }

    public void showErrorPage() {
        if (pageManager != null)
            pageManager.showCallback(ErrorCallback.class);
    }

    public void showLoadingPage() {
        if (pageManager != null) {
            pageManager.showCallback(LoadingCallback.class);
        }
    }

    /**
     * 显示加载
     */
    public void showLoading() {
        // Built once per view and then reused; requireContext throws if the fragment is not
        // attached.
        if (loadingDialog == null) {
            loadingDialog = new QMUITipDialog.Builder(requireContext())
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(getString(R.string.classx_framework_loading))
                    .create();
        }
        loadingDialog.show();
    }

    /**
     * 隐藏当前页面中的状态
     */
    public void hidePageState() {
        if (pageManager != null) {
            // showSuccess hides the loading or error page and shows the fragment's own content.
            pageManager.showSuccess();
        }
    }

    public void showToast(String message) {
        // Null or empty messages show no toast.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        ToastUtils2.show(getContext(), message);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        if (hasEventBus()) {
            NetStatusBus.getInstance().register(this);
        }
        if (hasStatusPage()) {
            pageManager = LoadSir.getDefault().register(rootView, new Callback.OnReloadListener() {
                @Override
                public void onReload(View v) {
                    // Reload requests go to onPageReload, which does nothing unless a subclass
                    // overrides it.
                    onPageReload(v);
                }
            });
            // The returned view is LoadSir's wrapper around rootView, so rootView's parent is that
            // wrapper, not container.
            return pageManager.getLoadLayout();
        } else {
            return rootView;
        }
    }

    /**
     * 重新加载
     */
    public void onPageReload(View v) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (hasEventBus()) {
            NetStatusBus.getInstance().unregister(this);
        }
        // Nulled after dismissing so that showLoading after view re-creation builds a fresh
        // dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
