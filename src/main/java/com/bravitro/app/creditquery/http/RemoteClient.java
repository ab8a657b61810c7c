/*
 * Wraps the Retrofit interface RemoteService in methods that build JSON bodies where needed and
 * pass every call through optimize. The constructor builds an OkHttp client whose header
 * interceptor stamps version, app, platform, channel and device on each request, and token and uid
 * while logged in. Retrofit points at the host from a system property or the default. optimize
 * runs requests on a static fixed thread pool and delivers on the Android main thread. It maps
 * upstream errors to SimpleThrowable messages and turns results whose isSuccess is false into
 * errors.
 */
package com.bravitro.app.creditquery.http;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.http.result.AboutResult;
import com.bravitro.app.creditquery.http.result.BaseResult;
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
import com.bravitro.app.creditquery.utils.AppDataUtils;
import com.bravitro.app.creditquery.utils.ApplicationUtil;
import com.bravitro.app.creditquery.utils.Check;
import com.bravitro.app.creditquery.utils.Safety;
import com.bravitro.app.creditquery.utils.SimpleThrowable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.concurrent.Executors;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求相关操作<br>
 */
public class RemoteClient {

  //在IO线程中来进行网络访问
  private static Scheduler mApiRequestScheduler;

  //Retrofit API接口
  private RemoteService mRemoteService;

  /**
   * Each instance builds its own OkHttp client and Retrofit service, while the thread pool is
   * static and shared by every instance and by optimize.
   */
  public RemoteClient() {
    //首次创建时初始化共享的线程池
    if (mApiRequestScheduler == null) {
      // Pool size is the core count times 1.5, truncated by the int cast: 4 cores give 6 threads,
      // 1 core gives 1.
      mApiRequestScheduler = Schedulers.from(Executors.newFixedThreadPool((int) (ApplicationUtil.getNumCores() *
        1.5)));
    }
    //准备OkHttpClient
    final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    //添加Header
    clientBuilder.addInterceptor(getRequestHeader());
    //调试模式下记录接口日志
    if (Global.isDevelopmentMode()) {
      // Interceptors run in the order added, so the logger sees each request after the header
      // interceptor has stamped it.
      clientBuilder.addInterceptor(getLogger());
    }
    //连接参数
    // The setting creditquery.api.host points the app at another server; HOST is the default.
    final String host = System.getProperty("creditquery.api.host", RemoteService.HOST);
    // createWithScheduler makes each Retrofit call subscribe on the shared pool; Retrofit rejects
    // a base URL that does not end in a slash, so an overriding host value needs one.
    final Retrofit retrofit = new Retrofit.Builder().baseUrl(host).client(clientBuilder.build())
      .addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory
        .createWithScheduler(mApiRequestScheduler)).build();
    //初始化API服务
    mRemoteService = retrofit.create(RemoteService.class);
  }

  /**
   * 把json数据转换为RequestBody实例
   *
   * @param json json数据
   *
   * @return RequestBody实例
   */
  private RequestBody requestBody(JsonObject json) {
    // The JSON text is sent as the body with a UTF-8 JSON media type.
    return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
  }

  public Observable<SimpleResult> checkToken() {
    return mRemoteService.checkToken().compose(optimize());
  }

  /**
   * 获取开屏配置
   *
   *
   * @return 开屏的配置
   */
  public Observable<SplashResult> getFlashScreen() {
    return mRemoteService.getFlashScreen().compose(optimize());
  }

  /**
   * 获取故事版配置
   *
   *
   * @return 故事版配置
   */
  public Observable<StoryboardResult> getStoryboard() {
    return mRemoteService.getStoryboard().compose(optimize());
  }

  /**
   * 获取关于
   *
   *
   * @return 关于集合
   */
  public Observable<AboutResult> about() {
    return mRemoteService.about().compose(optimize());
  }

  /**
   * 登录
   *
   * @param account  用户名
   * @param password 密码
   *
   * @return 登录成功会返回用户信息
   */
  public Observable<UserInfoResult> login(String account, String password) {
    final JsonObject request = new JsonObject();
    request.addProperty("account", account);
    request.addProperty("password", password);
    // sourceid is sent as a fixed number alongside the credentials on every login.
    request.addProperty("sourceid", 4);
    return mRemoteService.login(requestBody(request)).compose(optimize());
  }

  /**
   * 登出
   */
  public Observable<SimpleResult> logout() {
    return mRemoteService.logout().compose(optimize());
  }

  /**
   * 获取订单数量
   *
   * @param topType 订单状态
   *
   * @return 订单数量集合
   */
  public Observable<OrdersCountResult> getOrdersCount(String topType) {
    return mRemoteService.getOrdersCount(topType).compose(optimize());
  }


  public Observable<TokenResult> refreshToken(String refreshToken) {
    final JsonObject request = new JsonObject();
    request.addProperty("refreshToken", refreshToken);
    return mRemoteService.refreshToken(requestBody(request)).compose(optimize());
  }

  /**
   * 获取短信验证码
   *
   * @param mobile 手机号
   */
  public Observable<SimpleResult> getSmsCode(String mobile) {
    return mRemoteService.getSmsCode(mobile).compose(optimize());
  }

  public Observable<UserResult> getUserInfo() {
    return mRemoteService.getUserInfo().compose(optimize());
  }

  /**
   * 修改个人信息
   *
   * @param nickname 要修改的昵称
   *
   * @return 修改成功失败信息
   */
  public Observable<SimpleResult> updateUser(String nickname) {
    final JsonObject request = new JsonObject();
    request.addProperty("nickName", nickname);
    return mRemoteService.updateUser(requestBody(request)).compose(optimize());
  }

  /**
   * 提交反馈
   *
   * @param advice      提交的意见
   * @param contactInfo 联系人信息
   *
   * @return 提交是否成功
   */
  public Observable<FeedbackResult> feedback(String advice, String contactInfo) {
    final JsonObject request = new JsonObject();
    request.addProperty("message", advice);
    request.addProperty("contactWay", contactInfo);
    return mRemoteService.feedback(requestBody(request)).compose(optimize());
  }

  /**
   * orderId goes in the query string, not the body; Retrofit omits a null query value, so a null
   * id sends the request without it.
   */
  public Observable<OrderStringResult> getOrderStr(Long orderId) {
    return mRemoteService.getOrderStr(orderId).compose(optimize());
  }

  public Observable<SimpleResult> finishPay(Long orderId) {
    return mRemoteService.finishPay(orderId).compose(optimize());
  }

  public Observable<VersionResult> checkVersion() {
    // platform is fixed to android, and the version passes through Safety.notNull before becoming
    // a query value.
    return mRemoteService.updateVersion("android", Safety.notNull(AppDataUtils.getAppVersion())).compose(optimize());
  }

  public Observable<ShareMessageResult> getShareMessage() {
    return mRemoteService.getShareMessage().compose(optimize());
  }

  /**
   * 对网络接口进行优化<br>
   * 1.接口返回不成功时抛出异常<br>
   * 2.使用异步线程访问网络
   *
   *
   * @return 转化器
   */
  public static <T extends BaseResult> ObservableTransformer<T, T> optimize() {
    // A new transformer is made per call so it is typed to each result class; errors are mapped
    // before validation, so validation errors never pass through the mapping.
    return new ObservableTransformer<T, T>() {
      @Override
      public ObservableSource<T> apply(Observable<T> upstream) {
        // Because observeOn comes first, the error mapping and validation below, including the
        // user update on a 401, run on the main thread.
        return upstream
          //把接口访问放在IO线程中
          .subscribeOn(mApiRequestScheduler)
          //让回调在MAIN线程中
          .observeOn(AndroidSchedulers.mainThread())
          //尝试发出自定义的异常
          .onErrorResumeNext(throwable -> {
            return Observable.create(e -> {
              if (Global.isDevelopmentMode()) {
                throwable.printStackTrace();
              }
              if (throwable instanceof HttpException) {
                HttpException exception = (HttpException) throwable;
                // 401 is the only status reported as an expired login; every other HTTP status
                // becomes a numbered server error.
                if (exception.code() == 401) {
                  Global.user().update("");
                  e.onError(new SimpleThrowable("登录过期,请重新登录!"));
                } else {
                  // %1$03d zero-pads to three digits: 500 gives H500, 99 gives H099.
                  e.onError(new SimpleThrowable(String.format("服务器故障,错误代码:H%1$03d", exception.code())));
                }
              } else if (throwable instanceof JsonParseException) {
                // Gson parse failures, such as a body that does not match the result class, map to
                // code X008.
                e.onError(new SimpleThrowable("服务器故障,错误代码:X008"));
              } else if (throwable instanceof UnknownHostException || throwable instanceof UnknownServiceException) {
                e.onError(new SimpleThrowable("网络不可用"));
              } else if (throwable instanceof SimpleThrowable) {
                // Errors that are already SimpleThrowable pass through unchanged, keeping their
                // message.
                e.onError(throwable);
              } else if (throwable instanceof SocketTimeoutException) {
                e.onError(new SimpleThrowable("无法连接到服务器，请稍后重试"));
              } else {
                // Any other type is named by its simple class name, so an IOException gives a
                // message ending in IOException.
                e.onError(new SimpleThrowable("未知错误,错误类型:" + throwable.getClass().getSimpleName()));
              }
            });
          })
          //对接口返回进行验证
          .flatMap(t -> {
            // Each result becomes an error unless isSuccess is true, so subscribers' onNext only
            // ever sees successful results.
            return Observable.create(e -> {
              if (t == null) {
                e.onError(new SimpleThrowable("请求异常,请稍候重试"));
              } else if (!t.isSuccess()) {
                String error = t.getMsg();
                // An empty server message falls back to a default text, so the error is never
                // blank.
                if (Check.isEmpty(error)) error = "未知错误,请稍候重试";
                e.onError(new SimpleThrowable(error));
              } else {
                e.onNext(t);
                e.onComplete();
              }
            });
          });
      }
    };
  }

  /**
   * 获取有关Token的请求头
   *
   *
   * @return 请求头设定
   */
  private static Interceptor getRequestHeader() {
    return chain -> {
      // Headers go on a new builder made from the original request, which itself stays unchanged.
      final Request originalRequest = chain.request();
      Request.Builder builder = originalRequest.newBuilder();
      builder.addHeader("version", Safety.notNull(AppDataUtils.getAppVersion()));
      builder.addHeader("appName", "CreditQuery");
      builder.addHeader("platform", "android");
      // The channel is URL-encoded so non-ASCII characters become percent escapes, since OkHttp
      // rejects non-ASCII header values.
      builder.addHeader("channel", URLEncoder.encode(Safety.notNull(Global.getChannel())));
      builder.addHeader("deviceId", Safety.notNull(Global.deviceId()));
      builder.addHeader("Content-Type", "application/json;charset=UTF-8");
      //设定用户的Token相关信息
      if (Global.user().isLogged()) {
        builder.addHeader("m-token", Safety.notNull(Global.user().info().token));
        builder.addHeader("token", Safety.notNull(Global.user().info().token));
        builder.addHeader("uid", Safety.notNull(Global.user().info().uid));
      }
      // Re-applies the original method and body so the rebuilt request sends the same payload.
      Request.Builder requestBuilder = builder.method(originalRequest.method(), originalRequest.body());
      Request request = requestBuilder.build();
      return chain.proceed(request);
    };
  }

  /**
   * 生成日志记录实例
   * 这个方法返回的实例,只能用于调试模式,不能用于正式发布版本
   *
   *
   * @return 日志记录实例
   */
  private static Interceptor getLogger() {
    // BODY level logs headers and full bodies, so token headers and login passwords appear in the
    // log.
    return new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
  }
}
