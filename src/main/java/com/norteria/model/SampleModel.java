/*
 * Holds one sample room: its id, name, relative image path, file path and panorama address.
 */
package com.norteria.model;

import java.io.Serializable;

/**
 * 样板间（或转换后的方案）信息
 */
public class SampleModel implements Serializable {

    public String id;

    public String schemeName;

    /**
     * 图片相对路径
     */
    public String sampleImgs;

    public String fullFilePath;

    /**
     * 720全景地址
     */
    public String panoramaUrl;
}
