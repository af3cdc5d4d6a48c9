/*
 * Base class of player callbacks whose methods are all empty or return fixed defaults, so a
 * subclass overrides only the events it needs. Instances are put into the launch Intent as
 * Serializable extras, so a subclass and everything it references must also be serializable. In
 * the launcher, onError with a code and an empty message is called when the offline permission or
 * index check fails. onOfflineCheck returns true and onRefreshUserSign returns null unless they
 * are overridden.
 */
package app.player2;

import android.widget.RelativeLayout;

import app.config.LessonItem;
import app.player3.PlayerError;

import com.quavivik.ocs.playv5.model.OcsOralReportModel;

import java.io.Serializable;

/**
 * An anonymous or inner subclass holds a reference to its enclosing instance, which is then
 * serialized with it and must be serializable too.
 */
public class OcsPlayerListener implements Serializable {
    /**
     * 【OcsPlayerActivity回调】OcsPlayActivity打开
     */
    public void onOpen(LessonItem ocsItem) {

    }

    /**
     * 【OcsPlayerActivity回调】关闭播放器
     */
    public void onClose(LessonItem ocsItem, int curIndex,
                        int curProAndProgress, int orignalProgress, int curProgress) {
    }

    /**
     * 【OcsPlayerActivity回调】OcsPlayActivity初始化完成
     */
    public void onInitialized(LessonItem ocsItem) {
    }

    /**
     * 【OcsPlayerActivity回调】OcsPlayActivity连接中
     */
    public void onConnecting(LessonItem ocsItem) {
    }

    /**
     * 【OcsPlayerActivity回调】播放进度更新
     */
    public void onProgressChanged(LessonItem ocsItem, int curPosition,
                                  int progress) {
    }

    /**
     * 【OcsPlayerActivity回调】非WIFI环境网络状态改变
     */
    public void onNotWifiResume(boolean bNetConnected) {

    }

    /**
     * 发生错误
     *
     * @param errorCode 错误码
     * @param message 错误信息
     */
    public void onError(LessonItem ocsItem, int errorCode, String message) {

    }


    /**
     * 【OcsPlayerActivity回调】发生错误,携带error对象
     */
    public void onError(LessonItem ocsItem, PlayerError error) {

    }

    /**
     * 【OcsPlayerActivity回调】播放开始
     */
    public void onPlay(final LessonItem ocsItem, int startPos) {

    }

    /**
     * 【OcsPlayerActivity回调】播放暂停
     */
    public void onPause(final LessonItem ocsItem, int endPos, int time) {

    }


    /**
     * 【OcsPlayerActivity回调】播放缓冲中
     */
    public void onBufferingUpdate(LessonItem ocsItem, final int percent) {

    }

    /**
     * 【OcsPlayerActivity回调】课件seek事件
     */
    public void onSeek(LessonItem ocsItem, int endPos, int startPos, int time) {

    }

    /**
     * 【OcsPlayerActivity回调】播放重置
     */
    public void onReset(LessonItem ocsItem, int endPos, int oldPos, int time, int course) {
    }

    /**
     * 【OcsPlayerActivity回调】播放到汇总页面
     */
    public void onEnterSummaryPage(long playDuration, long playPosition) {
    }

    /**
     * 【OcsPlayerActivity回调】状态——全部播放完成
     */

    public void onComplete(final LessonItem ocsItem, int time) {

    }


    /**
     * 【OcsPlayerActivity回调】状态——汇总页面展示
     */
    public void onShowSummaryElement(final LessonItem ocsItem) {

    }

    /**
     * 【OcsPlayerActivity回调】状态——汇总页面提交
     */
    @Deprecated
    public void onSubmitSummaryPage(LessonItem ocsItem, int curIndex, int suggestId, int count) {

    }

    /**
     * 【OcsPlayerActivity回调】状态练完该课件
     */
    public void onCompleteLearning(LessonItem ocsItem) {

    }

    /**
     * 【OcsPlayerActivity回调】复习功能的埋点回调
     */
    public void onRestudyBI(LessonItem ocsItem) {

    }

    /**
     * 【OcsPlayerActivity回调】播放器UI业务数据回调
     */
    public void onBusinessData(String businessData, RelativeLayout rl_debug_info) {

    }

    /**
     * 【OcsPlayerActivity回调】删除课件回调
     */
    public void deleteLesson() {
    }

    /**
     * 【OcsPlayerActivity回调】课件口语返回包的回调
     */
    public void onGetOralScore(OcsOralReportModel ocsOralReportModel){
    }

    /**
     * 离线预下载判断结果回调
     */
    public boolean onOfflineCheck( int careType, String courseUrl, final RelativeLayout rl_debug_info) {
        // The default answer is true; override to return anything else.
        return true;
    }


    /**
     * 刷新userSign
     */
    public String onRefreshUserSign( LessonItem ocsItem ) {
        // Returns null when not overridden, meaning no new sign is supplied.
        return null;
    }
}
