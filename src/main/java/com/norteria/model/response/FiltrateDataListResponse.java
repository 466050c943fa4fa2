package com.norteria.model.response;

import com.norteria.model.BaseNetModel;
import com.norteria.model.FiltrateDataModel;

import java.util.List;

/**
 * 筛选条件（户型、风格）列表的返回结果
 */
public class FiltrateDataListResponse extends BaseNetModel<List<FiltrateDataModel>> {
}
