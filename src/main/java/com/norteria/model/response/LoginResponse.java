package com.norteria.model.response;

import com.norteria.model.BaseNetModel;
import com.norteria.model.UserModel;

/**
 * 登录的返回结果，data为登录用户
 */
public class LoginResponse extends BaseNetModel<UserModel> {
}
