/*
 * Holds the signed-in user: token, type, names, phone number and the relative path of the head
 * image.
 */
package com.norteria.model;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class UserModel implements Serializable {

    /**
     * 登录凭证
     */
    public String token;

    /**
     * 用户类型，决定头像地址的来源和可用的功能
     */
    public int userType;

    public String nickName;

    /**
     * 头像相对路径
     */
    public String note;

    /**
     * 帐号
     */
    public String userName;

    public String employeeName;

    public String mobilePhone;
}
