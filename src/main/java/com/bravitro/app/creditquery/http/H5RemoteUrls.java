/*
 * Fixed web page addresses on one host. ABOUT appends the app version as a query value, built once
 * when the class is first initialised rather than on each use.
 */
package com.bravitro.app.creditquery.http;

import com.bravitro.app.creditquery.utils.AppDataUtils;

public class H5RemoteUrls {

  //用户协议
  public static final String AGREEMENT = "https://app.credit.example/credit/agreement";
  //关于
  public static final String ABOUT = "https://app.credit.example/credit/about?v=V" + AppDataUtils.getAppVersion();
  //主页，下单页
  public static final String MAIN_TAB_INDEX = "https://app.credit.example/credit";
  //主页，在线客服
  public static final String MAIN_TAB_SERVICE = "https://app.credit.example/credit/service";
  //订单列表
  public static final String ORDERS = "https://app.credit.example/credit/orders/show";
  //查询中
  public static final String TASK_PRODUCING = "https://app.credit.example/credit/telecom/producing";

}
