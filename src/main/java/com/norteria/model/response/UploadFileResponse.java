package com.norteria.model.response;

import com.norteria.model.BaseNetModel;

/**
 * 上传头像的返回结果，data为头像的相对路径
 */
public class UploadFileResponse extends BaseNetModel<String> {
}
