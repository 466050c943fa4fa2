package com.norteria.constant;

/**
 * 网络请求地址
 */
public class NetConstant {

    /** 登录 */
    public static final String LOGIN = Config.BASE_URL + "api/user/login";
    /** 注册 */
    public static final String REG = Config.BASE_URL + "api/user/reg";
    /** 获取短信验证码 */
    public static final String GET_SMS_CODE = Config.BASE_URL + "api/user/getSmsCode";
    /** 忘记密码 */
    public static final String FORGOT_PASSWORD = Config.BASE_URL + "api/user/forgotPassword";
    /** 修改密码 */
    public static final String MODIFY_PASSWORD = Config.BASE_URL + "api/user/modifyPassword";
    /** 修改昵称 */
    public static final String EDIT_NICKNAME = Config.BASE_URL + "api/user/editNickname";
    /** 上传头像 */
    public static final String UPLOAD_HEAD = Config.BASE_URL + "api/user/uploadHead";
    /** 意见反馈 */
    public static final String FEEDBACK = Config.BASE_URL + "api/user/feedback";

    /** 新增客户 */
    public static final String ADD_CUSTOMER = Config.BASE_URL + "api/customer/add";
    /** 编辑客户 */
    public static final String EDIT_CUSTOMER = Config.BASE_URL + "api/customer/edit";
    /** 删除客户 */
    public static final String DELETE_CUSTOMER = Config.BASE_URL + "api/customer/delete";
    /** 客户详情 */
    public static final String CUSTOMER_INFO = Config.BASE_URL + "api/customer/info";
    /** 客户列表 */
    public static final String CUSTOMER_LIST = Config.BASE_URL + "api/customer/list";

    /** 量房列表 */
    public static final String MEASURE_LIST = Config.BASE_URL + "api/measure/list";
    /** 量房完成 */
    public static final String MEASURE_END = Config.BASE_URL + "api/measure/end";
    /** 量房绑定客户 */
    public static final String MEASURE_BIND_CUSTOMER = Config.BASE_URL + "api/measure/bindCustomer";
    /** 量房同步 */
    public static final String MEASURE_SYNCHRONIZATION = Config.BASE_URL + "api/measure/synchronization";

    /** 收藏到客户 */
    public static final String FAVORITE = Config.BASE_URL + "api/favorite/add";
    /** 删除收藏 */
    public static final String DEL_FAVORITE = Config.BASE_URL + "api/favorite/delete";
    /** 收藏时选择的客户列表 */
    public static final String CUSTOMER_FOR_FAVORITE = Config.BASE_URL + "api/favorite/customers";
    /** 客户的收藏列表 */
    public static final String CUSTOMER_FOR_FAVORITE_LIST = Config.BASE_URL + "api/favorite/list";

    /** 样板间列表 */
    public static final String SAMPLE_LIST = Config.BASE_URL + "api/sample/list";
    /** 样板间风格 */
    public static final String GET_SAMPLE_STYLE = Config.BASE_URL + "api/sample/style";
    /** 样板间户型 */
    public static final String GET_SAMPLE_LOCATE_TYPE = Config.BASE_URL + "api/sample/locateType";
    /** 方案列表 */
    public static final String EXAMPLE_LIST = Config.BASE_URL + "api/example/list";

    /** 协同用户 */
    public static final String SYNERGY_USER = Config.BASE_URL + "api/synergy/user";
    /** 协同用户列表 */
    public static final String SYNERGY_USER_LIST = Config.BASE_URL + "api/synergy/userList";
}
