package com.norteria.listener;

/**
 * 网络请求结果回调
 *
 * @param <T> 请求成功时返回的数据类型
 */
public interface OnNetResponseListener<T> {

    /**
     * 请求成功
     *
     * @param code   状态码，成功时为200
     * @param result 解析后的结果
     */
    void responseSucceed(int code, T result);

    /**
     * 请求失败
     *
     * @param code 状态码：-2网络错误，-1未知错误，其它为服务器返回的statusCode
     * @param msg  提示信息
     */
    void responseFail(int code, String msg);
}
