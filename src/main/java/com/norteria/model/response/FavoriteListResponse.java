package com.norteria.model.response;

import com.norteria.model.BaseNetModel;
import com.norteria.model.FavoriteModel;

import java.util.List;

/**
 * 客户收藏列表的返回结果
 */
public class FavoriteListResponse extends BaseNetModel<List<FavoriteModel>> {
}
