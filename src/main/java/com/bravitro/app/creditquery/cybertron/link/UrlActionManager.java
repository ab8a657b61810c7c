/*
 * Turns a Uri into an Activity launch or a side effect. With the fudata scheme, the host picks one
 * branch: an app screen, a WebActivity page whose address comes from preferences, a share sheet, a
 * clipboard dialog, or a system settings, mail or dialer screen. Http and https links open in
 * WebActivity. Any other scheme, including none, is tried as ACTION_VIEW. consumeAction returns
 * false only for a null Uri or a fudata host that no branch matches. The shareListener field
 * reports share outcomes after consumeAction has already returned.
 */
package com.bravitro.app.creditquery.cybertron.link;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.display.act.AboutActivity;
import com.bravitro.app.creditquery.display.act.ConfigErrorActivity;
import com.bravitro.app.creditquery.display.act.FeedBackSuccessActivity;
import com.bravitro.app.creditquery.display.act.FeedbackActivity;
import com.bravitro.app.creditquery.display.act.GuideActivity;
import com.bravitro.app.creditquery.display.act.LoginActivity;
import com.bravitro.app.creditquery.display.act.MainActivity;
import com.bravitro.app.creditquery.display.act.PersonActivity;
import com.bravitro.app.creditquery.display.act.PersonEditActivity;
import com.bravitro.app.creditquery.display.act.SettingActivity;
import com.bravitro.app.creditquery.display.act.SplashActivity;
import com.bravitro.app.creditquery.display.act.WebActivity;
import com.bravitro.app.creditquery.http.RemoteClient;
import com.bravitro.app.creditquery.http.result.ShareMessageResult;
import com.bravitro.app.creditquery.utils.ApplicationUtil;
import com.bravitro.app.creditquery.utils.ClipboardUtils;
import com.bravitro.app.creditquery.utils.Safety;
import com.bravitro.app.creditquery.utils.SimpleObserver;
import com.bravitro.app.creditquery.vo.ActionBarConfigBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 这个类既可以响应跳转一个界面，也可以是一个动作系统。跳转界面请使用PageHost
 * <p>
 * 如果是一个动作的配置不能同时跳转一个Activity请使用ActionHost
 */

public class UrlActionManager {

  /**
   * 拦截Activity相关的处理
   */
  public boolean consumeAction(Activity host, Uri action) {
    // A null Uri is left unhandled so the caller can fall back.
    if (action == null) {
      return false;
    }

    // TextUtils.equals is false when the scheme is null, so a scheme-less Uri passes both scheme
    // tests and reaches the ACTION_VIEW attempt at the end.
    if (TextUtils.equals(action.getScheme(), UrlActionConfig.Schema.FUDATA)) {
      // The PERSON host opens SettingActivity; PersonActivity is reached through the USER host.
      if (TextUtils.equals(action.getHost(), UrlActionConfig.PageHost.PERSON)) {

        host.startActivity(ApplicationUtil.newIntent(host, SettingActivity.class));
        return true;
      }

      if (TextUtils.equals(action.getHost(), UrlActionConfig.PageHost.LOGIN)) {

        host.startActivity(ApplicationUtil.newIntent(host, LoginActivity.class));
        return true;
      }

      /*
       * 我的订单
       * */
      if (TextUtils.equals(action.getHost(), UrlActionConfig.PageHost.ORDER)) {

        Intent intent = new Intent(host, WebActivity.class);
        intent.putExtra("EXTRA_KEY_URL", new ActionBarConfigBean().title("我的订单")
            .status("FFFFFF", 1)
            .color("FFFFFF", "333333")
            .appendButton(true, null, null,
                UrlActionConfig.url(UrlActionConfig.Schema.APPRES, "icon_back_gray"),
                UrlActionConfig.url(UrlActionConfig.Schema.FUDATA, UrlActionConfig.ActionHost.BACK))
            .appendConfig(
                "https://app.creditquery.example/credit/orders/show?t=" + Safety.notNull(
                    Global.user().info().token)).toString());
        host.startActivity(intent);
        return true;
      }

      /*
       * 优惠券
       * */
      if (TextUtils.equals(action.getHost(), UrlActionConfig.PageHost.COUPONS)) {
        // When the myCoupons preference is absent, WebActivity receives an empty string.
        Intent intent = new Intent(host, WebActivity.class);
        intent.putExtra("EXTRA_KEY_URL",
            Global.getAppPreferences().getString("myCoupons", ""));
        host.startActivity(intent);
        return true;
      }

      /*
       * 跳转个人信息
       * */
      if (TextUtils.equals(action.getHost(), UrlActionConfig.PageHost.USER)) {

        host.startActivity(ApplicationUtil.newIntent(host, PersonActivity.class));
        return true;
      }

      /*
       * 跳转设置昵称
       * */
      if (TextUtils.equals(action.getHost(), UrlActionConfig.PageHost.EDITNICKNAME)) {

        Intent intent = new Intent(host, PersonEditActivity.class);
        // Passes the nickname label as EDIT_TYPE so the edit screen gets it as an extra.
        intent.putExtra("EDIT_TYPE", "设置昵称");
        host.startActivity(intent);
        return true;
      }

      /*
       * 跳转新订单
       * */
      if (TextUtils.equals(action.getHost(), UrlActionConfig.PageHost.NEWORDER)) {

        // Like coupons, but reads the myOrders preference and adds NEED_REFRESH=true; HELP does
        // the same with myHelp.
        Intent intent = new Intent(host, WebActivity.class);
        intent.putExtra("EXTRA_KEY_URL",
            Global.getAppPreferences().getString("myOrders", ""));
        intent.putExtra("NEED_REFRESH", true);
        host.startActivity(intent);
        return true;
      }

      /*
       * 跳转关于
       * */
      if (TextUtils.equals(action.getHost(), UrlActionConfig.PageHost.ABOUT)) {

        host.startActivity(ApplicationUtil.newIntent(host, AboutActivity.class));
        return true;
      }

      /*
       * 跳转帮助
       * */
      if (TextUtils.equals(action.getHost(), UrlActionConfig.PageHost.HELP)) {

        Intent intent = new Intent(host, WebActivity.class);
        intent.putExtra("EXTRA_KEY_URL",
            Global.getAppPreferences().getString("myHelp", ""));
        intent.putExtra("NEED_REFRESH", true);
        host.startActivity(intent);
        return true;
      }

      /*
       * 跳转反馈
       * */
      if (TextUtils.equals(action.getHost(), UrlActionConfig.PageHost.FEEDBACK)) {

        host.startActivity(ApplicationUtil.newIntent(host, FeedbackActivity.class));
        return true;
      }

      /*
       * 跳转反馈成功
       * */
      if (TextUtils.equals(action.getHost(), UrlActionConfig.PageHost.FEEDBACK_SUCCESS)) {

        host.startActivity(ApplicationUtil.newIntent(host, FeedBackSuccessActivity.class));
        return true;
      }

      /*
       * 跳转首页
       * */
      if (TextUtils.equals(action.getHost(), UrlActionConfig.PageHost.MAIN)) {
        host.startActivity(ApplicationUtil.newIntent(host, MainActivity.class));
        return true;
      }

      /*
       * 跳转启动页
       * */
      if (TextUtils.equals(action.getHost(), UrlActionConfig.PageHost.SPLASH)) {
        host.startActivity(ApplicationUtil.newIntent(host, SplashActivity.class));
        return true;
      }

      /*
       * 跳转启动配置错误页
       * */
      if (TextUtils.equals(action.getHost(), UrlActionConfig.PageHost.CONFIG_ERROR)) {
        host.startActivity(ApplicationUtil.newIntent(host, ConfigErrorActivity.class));
        return true;
      }

      /*
       * 跳转引导页
       * */
      if (TextUtils.equals(action.getHost(), UrlActionConfig.PageHost.GUIDE)) {
        host.startActivity(ApplicationUtil.newIntent(host, GuideActivity.class));
        return true;
      }

      /*
       * 跳转分享
       * */
      if (TextUtils.equals(action.getHost(), UrlActionConfig.PageHost.SHARE)) {

        // Returns true before the request finishes; the share sheet opens only if the result
        // arrives with non-null data. Null data ends silently, with no toast.
        Global.remoteApi()
            .getShareMessage()
            .compose(RemoteClient.optimize())
            .subscribe(new SimpleObserver<ShareMessageResult>() {
              @Override
              public void onNext(ShareMessageResult result) {
                super.onNext(result);
                if (result.getData() != null) {
                  UMWeb shareAction = new UMWeb("https://app.creditquery.example/credit/share");
                  shareAction.setTitle(result.getData().message);
                  shareAction.setThumb(new UMImage(host, "https:" + result.getData().logo));
                  shareAction.setDescription(result.getData().description);
                  // Offers four platforms, and shareListener turns each outcome into a toast.
                  new ShareAction(host).withMedia(shareAction).setDisplayList(
                      SHARE_MEDIA.WEIXIN,
                      SHARE_MEDIA.WEIXIN_CIRCLE,
                      SHARE_MEDIA.QQ,
                      SHARE_MEDIA.SINA
                  ).setCallback(shareListener)
                      .open();
                }
              }

              @Override
              public void onError(Throwable e) {
                super.onError(e);
                // A failed request shows the same toast as a failed share.
                Global.toast().showToast("分享失败");
              }
            });
        return true;
      }

      /*
       * 跳转服务协议
       * */
      if (TextUtils.equals(action.getHost(), UrlActionConfig.PageHost.AGREEMENT)) {

        Intent intent = new Intent(host, WebActivity.class);
        intent.putExtra("EXTRA_KEY_URL",
            Global.getAppPreferences().getString("myAgreement", ""));
        host.startActivity(intent);
        return true;
      }

      /*
       * 关注微信公众号
       * */
      if (TextUtils.equals(action.getHost(), UrlActionConfig.PageHost.WECHATACCOUNT)) {

        // The account name is copied before the dialog appears, so it stays on the clipboard even
        // if the dialog is dismissed.
        ClipboardUtils.copyText(host, "demoaccount");

        // The positive button only dismisses the dialog; the negative button launches WeChat
        // through getWechatApi.
        new MaterialDialog.Builder(host).title("公众号已成功复制到剪贴板")
            .content("打开微信 > 搜索\"示例公众号\"")
            .cancelable(true)
            .positiveText("稍后再去")
            .negativeText("去微信")
            .negativeColorRes(R.color.baseColorRed3)
            .onNegative((dialog, which) -> {
              getWechatApi(host);
            })
            .show();
        return true;
      }

      /*
       * 跳转WebView的界面
       * */
      if (TextUtils.equals(action.getHost(), UrlActionConfig.PageHost.WEBVIEW)) {
        // Any url containing the order page path opens MainActivity on tab index 1 instead of a
        // web page; a null url falls through to WebActivity with a null extra.
        String url = action.getQueryParameter(UrlActionConfig.ParamsQuery.URL);
        if (url != null && url.contains("https://app.creditquery.example/credit/orders/show")) {
          Intent intent = new Intent(host, MainActivity.class);
          intent.putExtra("CURRENT_TAB", 1);
          host.startActivity(intent);
        } else {
          Intent intent = new Intent(host, WebActivity.class);
          intent.putExtra("EXTRA_KEY_URL",
              action.getQueryParameter(UrlActionConfig.ParamsQuery.URL));
          host.startActivity(intent);
        }


        return true;
      }

      /*
       * 跳转到App详情界面
       * */
      if (TextUtils.equals(action.getHost(), UrlActionConfig.PageHost.APP_DETAIL_SETTING)) {

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package name is a fixed literal rather than taken from host.
        intent.setData(Uri.fromParts("package", "com.bravitro.app.creditquery", null));
        host.startActivity(intent);

        return true;
      }

      /*
       * 跳转到邮件
       * */
      if (TextUtils.equals(action.getHost(), UrlActionConfig.PageHost.SYSTEM_EMAIL)) {
        // Without an address the mail app opens with no recipient; without a mail app nothing opens.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        String email = action.getQueryParameter("EMAIL");
        if (!TextUtils.isEmpty(email)) {
          intent.setData(Uri.parse("mailto:" + email));
        }
        try {
          host.startActivity(intent);
        } catch (ActivityNotFoundException e) {
          // Still returns true, so the caller does not try another route.
          e.printStackTrace();
        }

        return true;
      }

      /*
       * 跳转到拨打电话
       * */
      if (TextUtils.equals(action.getHost(), UrlActionConfig.PageHost.SYSTEM_PHONE)) {

        Intent intent = new Intent(Intent.ACTION_DIAL);
        // Without a PHONE parameter the intent has no data and the dialer opens empty; ?PHONE=123
        // gives tel:123.
        String phone = action.getQueryParameter("PHONE");
        if (!TextUtils.isEmpty(phone)) {
          intent.setData(Uri.parse("tel:" + phone));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.startActivity(intent);

        return true;
      }

    } else if (TextUtils.equals(action.getScheme(), UrlActionConfig.Schema.HTTP) ||
        TextUtils.equals(action.getScheme(), UrlActionConfig.Schema.HTTPS)) {

      /*
       * 跳转到webview
       * */
      Intent intent = new Intent(host, WebActivity.class);
      // Passes the whole Uri string, so query and fragment reach the page unchanged.
      intent.putExtra("EXTRA_KEY_URL", action.toString());
      host.startActivity(intent);
      return true;

    } else {
      /*
       * 跳转到任意的ACTION_VIEW
       * */
      try {
        // Catches any exception thrown while starting the intent, and the branch reports true even
        // when no app could open the link.
        Intent intent = new Intent(Intent.ACTION_VIEW, action);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
            | Intent.FLAG_ACTIVITY_NEW_TASK);
        host.startActivity(intent);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return true;
    }

    // Reached only for fudata hosts with no branch, such as the ActionHost values.
    return false;
  }

  /**
   * Created with the manager and used as the share sheet's callback; onStart does nothing, and the
   * other three callbacks each show a toast.
   */
  private UMShareListener shareListener = new UMShareListener() {
    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
      Global.toast().showToast("分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
      Global.toast().showToast("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
      Global.toast().showToast("取消分享");
    }
  };

  /**
   * Starts WeChat's launcher activity by explicit component; only ActivityNotFoundException is
   * caught, and it shows an install prompt.
   */
  private void getWechatApi(Activity activity) {
    try {
      Intent intent = new Intent(Intent.ACTION_MAIN);
      ComponentName cmp =
          new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setComponent(cmp);
      activity.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Global.toast().showToast("检查到您手机没有安装微信，请安装后使用该功能");
    }
  }
}
