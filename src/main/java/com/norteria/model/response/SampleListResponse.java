package com.norteria.model.response;

import com.norteria.model.BaseNetModel;
import com.norteria.model.SampleModel;

import java.util.List;

/**
 * 样板间列表的返回结果
 */
public class SampleListResponse extends BaseNetModel<List<SampleModel>> {
}
