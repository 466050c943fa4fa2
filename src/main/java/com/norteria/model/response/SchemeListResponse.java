package com.norteria.model.response;

import com.norteria.model.BaseNetModel;
import com.norteria.model.SchemeModel;

import java.util.List;

/**
 * 方案列表的返回结果
 */
public class SchemeListResponse extends BaseNetModel<List<SchemeModel>> {
}
