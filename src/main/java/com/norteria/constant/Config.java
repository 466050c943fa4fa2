package com.norteria.constant;

/**
 * Addresses of the app's server. The system property "norteria.baseUrl" points them at a server
 * (ends with "/").
 */
public class Config {

    /**
     * 服务器地址
     */
    public static final String BASE_URL = System.getProperty("norteria.baseUrl", "http://localhost:18080/");

    /**
     * Base of the scheme images (relative sampleImgs paths of non-sample pages).
     */
    public static final String SWJ_EX_URL = BASE_URL + "swj/ex/";

    /**
     * Base of the heads of users whose userType is neither 0 nor -1.
     */
    public static final String SWJ_HEAD_URL = BASE_URL + "swj/head/";
}
