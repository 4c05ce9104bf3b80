package com.syvitia.sdk.account.socialcircle;

import com.syvitia.sdk.error.IGGException;

import java.util.List;

/**
 * 各请求对应功能的回调
 * <h1>支持条件</h1>
 * 该功能只在游戏有开通账号整合服务(UMS)以及用户的账号都是使用IGG账号的情况下才能使用
 */
public interface IGGSocialCircleListener{
	/**
	 * 注册社交点数据上传的结果。<br/>
	 * 检查error 无异常情况需要用 error.isNone() 来判断<br/>
	 *
	 * @param error 返回注册结果
	 */
	public void onRegisteringFinished(IGGException error);

	/**
	 * 查找玩家可能认识的人的结果。<br/>
	 * 使用时，检查error 无异常情况需要用 error.isNone() 来判断<br/>
	 *
	 * @param error 返回查询结果
	 * @param suggestions 查询返回
	 */
	public void onFindingFinished(IGGException error, List<IGGSocialCircleSuggestion> suggestions);
}
