package com.norteria.model.response;

import com.norteria.model.BaseNetModel;
import com.norteria.model.SynergyUserModel;

import java.util.List;

/**
 * 可协同用户列表的返回结果
 */
public class SynergyUserListResponse extends BaseNetModel<List<SynergyUserModel>> {
}
