/*
 * Holds one customer record: contact details, address with coordinates, appointment and measuring
 * times, and status codes.
 */
package com.norteria.model;

import java.io.Serializable;

/**
 * 客户信息
 */
public class CustomerModel implements Serializable {

    /**
     * SelectCustomerAdapter uses it as the key of its selected map, so two models with equal ids
     * count as one selection.
     */
    public String id;

    public String name;

    /**
     * 性别："男"或"女"
     */
    public String sex;

    public String mobile;

    /**
     * 楼盘名称
     */
    public String address;

    /**
     * 详细地址
     */
    public String detailedAddress;

    public double latitude;

    public double longitude;

    /**
     * 预约量房时间（毫秒）
     */
    public long appointmenttime;

    /**
     * 实际量房时间（毫秒）
     */
    public long lftime;

    /**
     * 资料状态：1为资料完整，其它为待完善资料
     */
    public int infostate;

    /**
     * 量房状态：1待量尺，3已量尺
     */
    public int lfstate;

    /**
     * SDK中户型的id，空表示还未创建户型
     */
    public String measureId;

    public String remarks;
}
