package com.syvitia.sdk.account.socialcircle;

/**
 * 给社交平台定的型，会跟后台检索。
 * <h1>支持条件</h1>
 * 该功能只在游戏有开通IGG的UMS以及用户的账号都是使用IGG账号的情况下才能使用
 */
public class IGGAcceptedNetwork {

    /**
     * 作为检索用的关键字
     */
    public String name;
}
