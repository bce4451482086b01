package com.chuanglan.alivedetected.interfaces;

import com.chuanglan.alivedetected.entity.SdkConfiguration;

/**
 * 活体检测启动器
 */
public interface IAliveDetectStarter {


    /**
     * 启动检测
     *
     * @param configuration 检测配置
     * @param listener      检测结果回调
     */

    void start(SdkConfiguration configuration, IAliveDetectedListener listener);
}
