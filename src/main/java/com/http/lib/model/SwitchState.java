package com.http.lib.model;

/**
 * 切换线路时，上一条线路的失败原因
 */
public enum SwitchState {
    /**
     * 请求没有得到响应（连接失败、超时、地址无效等）
     */
    REQUEST_FAILED,
    /**
     * 服务器响应了非2xx状态码
     */
    HTTP_ERROR
}
