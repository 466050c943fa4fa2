package com.norteria.model.response;

import com.norteria.model.BaseNetModel;
import com.norteria.model.CustomerModel;

import java.util.List;

/**
 * 客户列表的返回结果
 */
public class CustomerListResponse extends BaseNetModel<List<CustomerModel>> {
}
