package com.norteria.model;

import java.io.Serializable;

/**
 * 网络请求返回的公共结构：{"statusCode":"200","message":"...","data":...}
 *
 * @param <T> data的类型；原始类型使用时data为fastjson解析出的JSONObject、JSONArray或基本值
 */
public class BaseNetModel<T> implements Serializable {

    /**
     * 状态码，数字字符串，"200"表示成功
     */
    public String statusCode;

    /**
     * 提示信息
     */
    public String message;

    /**
     * 返回的数据
     */
    public T data;
}
