package com.chuanglan.alivedetected.interfaces;

import org.json.JSONObject;

/**
 * init初始化接口回调
 *
 */
public interface InitCallback {
    /**
     * init回调
     * @param code 状态码
     * @param jsonobject 返回数据
     */
    void init(int code, JSONObject jsonobject);
}
