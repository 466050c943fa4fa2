/*
 * Holds one favourite: its own id, the favourited item's id, name and image path, and optional
 * sample details.
 */
package com.norteria.model;

import java.io.Serializable;

/**
 * 客户收藏
 */
public class FavoriteModel implements Serializable {

    /**
     * 收藏的id
     */
    public String id;

    /**
     * 收藏的样板间或方案的id
     */
    public String sampleId;

    public String schemeName;

    public String fullFilePath;

    /**
     * 样板间收藏时的样板间信息
     */
    public SampleModel ext;
}
