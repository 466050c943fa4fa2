/*
 * Holds one filter option as an id with a display name.
 */
package com.norteria.model;

import java.io.Serializable;

/**
 * 筛选条件（户型、风格）
 */
public class FiltrateDataModel implements Serializable {

    public String id;

    public String name;
}
