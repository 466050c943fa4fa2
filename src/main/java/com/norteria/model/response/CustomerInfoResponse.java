package com.norteria.model.response;

import com.norteria.model.BaseNetModel;
import com.norteria.model.CustomerModel;

/**
 * 客户详情的返回结果
 */
public class CustomerInfoResponse extends BaseNetModel<CustomerModel> {
}
