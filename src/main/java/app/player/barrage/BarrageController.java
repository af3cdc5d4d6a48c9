package app.player.barrage;

import app.sdk.player.barrage.model.BarrageMessage;

import java.util.List;

/**
 * 弹幕控制接口
 *
 */

public interface BarrageController {

    /**
     * 启动渲染弹幕
     */
    void start();

    /**
     * 释放对象
     */
    void release();

    /**
     * 清空弹幕
     */
    void clear();

    /**
     * 重置弹幕并重新加载
     */
    void refresh();

    /**
     * 显示弹幕
     */
    void show();

    /**
     * 隐藏弹幕
     */
    void hide();

    /**
     * 暂停弹幕
     */
    void pause();

    /**
     * 恢复弹幕
     */
    void resume();

    /**
     * 添加弹幕
     */
    void addBarrage(BarrageMessage barrage);

    /**
     * 批量添加弹幕（也可以调用多次addBarrage）
     */
    void addBarrages(List<BarrageMessage> barrages);

    /**
     * 跳转到指定时间点
     *
     * @param time 时间点
     */
    void seekTo(Long time);


    /**
     * 设置弹幕速度
     */
    void setSpeed(float speedFactor);

    /**
     * 设置最大行数
     */
    void setMaxLine(int maxLine);

    /**
     * 配置相关参数
     */
    void configure(String userSign, String tenantId, long barrageId);

}
