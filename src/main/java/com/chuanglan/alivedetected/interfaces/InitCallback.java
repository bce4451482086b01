package com.chuanglan.alivedetected.interfaces;

import org.json.JSONObject;

/**
 * init初始化接口回调
 *
 */
public interface InitCallback {
    /**
     * init回调
     * @param retryCount 重试次数
     * @param object 返回数据
     */
    void init(int retryCount, JSONObject object);
}
