/*
 * Holds one design scheme, identified by queueId, with a name and an image path.
 */
package com.norteria.model;

import java.io.Serializable;

/**
 * 设计方案信息
 */
public class SchemeModel implements Serializable {

    public String queueId;

    public String schemeName;

    /**
     * 效果图相对路径
     */
    public String fullFilePath;
}
