/*
 * Retrofit interface declaring server endpoints as paths relative to a base URL; each method
 * returns an RxJava Observable of a typed result parsed by the converter RemoteClient installs.
 * GET methods send their arguments as query parameters. Most POST methods take a prebuilt JSON
 * RequestBody, the two order calls pass orderId as a query parameter, and logout sends neither.
 */
package com.bravitro.app.creditquery.http;

import com.bravitro.app.creditquery.http.result.AboutResult;
import com.bravitro.app.creditquery.http.result.FeedbackResult;
import com.bravitro.app.creditquery.http.result.OrderStringResult;
import com.bravitro.app.creditquery.http.result.OrdersCountResult;
import com.bravitro.app.creditquery.http.result.ShareMessageResult;
import com.bravitro.app.creditquery.http.result.SimpleResult;
import com.bravitro.app.creditquery.http.result.SplashResult;
import com.bravitro.app.creditquery.http.result.StoryboardResult;
import com.bravitro.app.creditquery.http.result.TokenResult;
import com.bravitro.app.creditquery.http.result.UserInfoResult;
import com.bravitro.app.creditquery.http.result.UserResult;
import com.bravitro.app.creditquery.http.result.VersionResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RemoteService {

  /**
   * Default base URL, used by RemoteClient unless the creditquery.api.host system property is set;
   * the trailing slash is required by Retrofit for relative paths to resolve under /api/.
   */
  String HOST = "https://api.credit.example/api/";

  /**
   * 版本更新
   */
  @GET("configs/update")
  Observable<VersionResult> updateVersion(@Query("platform") String platform,
                                          @Query("version") String version);

  /**
   * 获取最新版本
   */
  @GET("credit/version/get")
  Observable<VersionResult> getNewestVersion(@Query("platform") String platform,
                                             @Query("version") String version);

  /**
   * 检查登录状态
   */
  @GET("check_login")
  Observable<SimpleResult> checkToken();

  /**
   * 启动动画请求
   */
  @GET("configs/flash-screen")
  Observable<SplashResult> getFlashScreen();

  /**
   * 故事版
   */
  @GET("configs/story-board")
  Observable<StoryboardResult> getStoryboard();

  /**
   * 获取关于集合
   *
   *
   * @return 关于集合
   */
  @GET("configs/about")
  Observable<AboutResult> about();

  /**
   * 用户登录
   */
  @POST("verify/login")
  Observable<UserInfoResult> login(@Body RequestBody requestBody);

  /**
   * 用户登出
   */
  @POST("verify/logout")
  Observable<SimpleResult> logout();

  /**
   * 获取订单数量
   */
  @GET("orders/count")
  Observable<OrdersCountResult> getOrdersCount(@Query("status") String topType);

  /**
   * 刷新Token
   */
  @POST("account/refresh_token")
  Observable<TokenResult> refreshToken(@Body RequestBody requestBody);

  /**
   * 获取验证码
   */
  @GET("verify/code-sms")
  Observable<SimpleResult> getSmsCode(@Query("mobile") String mobile);

  /**
   * 获取个人信息接口
   */
  @GET("users/user/profile")
  Observable<UserResult> getUserInfo();

  /***
   * 修改个人信息
   */
  @POST("users/user")
  Observable<SimpleResult> updateUser(@Body RequestBody requestBody);

  /***
   * 提交反馈
   */
  @POST("person-center/feedback")
  Observable<FeedbackResult> feedback(@Body RequestBody requestBody);

  /**
   * 获取订单字符串
   */
  @POST("credit/alipay/get_order_str")
  Observable<OrderStringResult> getOrderStr(@Query("orderId") Long orderId);

  /**
   * 完成支付
   */
  @POST("credit/order/finish_pay")
  Observable<SimpleResult> finishPay(@Query("orderId") Long orderId);

  /**
   * 获取分享文案
   */
  @GET("configs/share-friend")
  Observable<ShareMessageResult> getShareMessage();
}
