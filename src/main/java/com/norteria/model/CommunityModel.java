/*
 * Holds one residential community: its name, address, coordinates, province/city/district names,
 * area code and street, serializable as one object.
 */
package com.norteria.model;

import java.io.Serializable;

/**
 * 楼盘（小区）信息
 */
public class CommunityModel implements Serializable {

    /**
     * 楼盘名称
     */
    public String communityName;

    /**
     * 楼盘地址
     */
    public String communityAddress;

    public double latitude;

    public double longitude;

    public String provinceName;

    public String cityName;

    public String districtName;

    /**
     * 行政区划代码
     */
    public int areaId;

    public String street;
}
