package com.chuanglan.alivedetected.interfaces;

import com.chuanglan.alivedetected.entity.OnlineAliveBean;

import java.util.List;

/**
 * 活体检测结果返回
 */
public interface IAliveDetectedListener {

    /**
     * 检测页面加载完成
     */
    void onReady();

    /**
     * 人脸识别过程状态提示
     */

    void onStateTipChanged(String text);

    /**
     * 检测动作切换回调
     *
     * @param type 动作类型
     */
    void onActionChanged(int type);

    /**
     * 收到的动作
     *
     * @param onlineAliveBeanList 动作列表
     */
    void onReceivedActions(List<OnlineAliveBean> onlineAliveBeanList);

    /**
     * 人脸就绪
     */
    void onFaceReady();

    /**
     * 检测开始
     */
    void onStartDetect();

    /**
     * 动作检测全部通过
     */
    void onPassed();

    /**
     * 检测完成回调
     */
    void onDetectComplete();

    /**
     * 检测超时
     */
    void onOverTime();



    /**
     * 是否有人脸
     *
     * @param hasFace 是否检测到人脸
     */
    void onFaceStateChanged(boolean hasFace);

    /**
     * @param code 错误码
     * @param msg  错误信息
     */
    void onError(String code, String msg);
}
