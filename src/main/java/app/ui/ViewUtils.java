package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View 基础工具类
 *
 *
 */
public class ViewUtils {
    /**
     * inflate xml
     * @param context ApplicationContext
     * @param layoutId 布局ID
     * @Return View
     */
    public static View inflateLayout(Context context, int layoutId) {
        // With a null parent, the root element's layout_* attributes are dropped, because there is
        // no parent to build layout params from.
        return inflateLayoutInto(context, layoutId, null);
    }
    
    /**
     * inflate xml
     * @param context ApplicationContext
     * @param layoutId 布局ID
     * @param view 父容器
     * @Return View
     */
    
    public static View inflateLayoutInto(Context context, int layoutId, ViewGroup view) {
        // Passing the parent without attaching still applies its layout params. The caller must
        // add the view itself.
        return inflateLayoutWithAttach(context, layoutId, view, false);
    }
    
    /**
     * inflate xml
     * @param context ApplicationContext
     * @param layoutId 布局ID
     * @param viewGroup 父容器
     * @param attach 是否自动添加到父容器
     * @Return View
     */
    public static View inflateLayoutWithAttach(Context context, int layoutId, ViewGroup viewGroup, boolean attach) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(layoutId, viewGroup, attach);
    }
    
    /**
     * 设置View的背景，并保持原有的 Padding
     * @param view View 控件
     * @param backgroundId Drawable 资源
     * @see View#setBackgroundResource(int)
     */
    public static void setBackgroundKeepPadding(View view, int backgroundId) {
        // 记录原有的padding，设置背景后恢复
        int paddingBottom = view.getPaddingBottom();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingLeft = view.getPaddingLeft();
    
        // Setting a background can replace the padding with the drawable's own, as a nine-patch
        // does, so the saved values are put back afterwards.
        view.setBackgroundResource(backgroundId);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    
    }
}
