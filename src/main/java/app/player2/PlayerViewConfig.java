/*
 * Serializable player view settings. The visibility flags default to true, and the layout hooks
 * are empty, doing nothing unless a subclass overrides them.
 */
package app.player2;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.Serializable;

public class PlayerViewConfig implements Serializable {

    public boolean isShowBack = true;
    public boolean isShowFullScreenBtn = true;
    public boolean isShowSettingBtn = true;
    public boolean isShowPageUpDownBtn = true;
    public boolean isShowTopBarCoverLayer = true;

    /**
     * Transient, so these layout references are dropped during serialization and are null after
     * deserialization.
     */
    public transient LinearLayout topDownloadLayout;
    public transient LinearLayout topRightLayout;
    public transient LinearLayout bottomRightLayout;

    /**
     * 控件元素配置
     */
    public void onTopRightLayoutConfig(Context context,LinearLayout rightLayout){}
    /**
     * 控件元素配置
     */
    public void onBottomRightLayoutConfig(Context context,LinearLayout bottomLayout){}
    /**
     * 控件元素配置
     */
    public void onTopDownloadLayoutConfig(Context context,LinearLayout topDownLoadLayout){}
    /**
     * 自定义窗口
     */
    public void onCustomViewConfig(Context context,RelativeLayout topCustomLayout){}


    /**
     * Returns false unless overridden.
     */
    public boolean showNextButton() {
        return false;
    }

}
