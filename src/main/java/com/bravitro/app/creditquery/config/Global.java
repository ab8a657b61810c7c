/*
 * Holds the app-wide objects in static fields filled by init(Application): Gson, the RxBus bus,
 * two SharedPreferences files, the URL action manager, the current user and the remote client.
 * Every getter except toast() returns null until init has run. toast() returns a Toaster created
 * with the class, but showing a toast still needs sApplication. User loads its saved UserBean when
 * it is built. On each change it writes the bean back and posts a UserStateEvent, so the bus must
 * exist before the user changes. userLogout calls the server and resets the user when that call
 * completes or fails.
 */
package com.bravitro.app.creditquery.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.cybertron.link.UrlActionManager;
import com.bravitro.app.creditquery.event.UserStateEvent;
import com.bravitro.app.creditquery.http.RemoteClient;
import com.bravitro.app.creditquery.http.result.SimpleResult;
import com.bravitro.app.creditquery.utils.AppContextStatic;
import com.bravitro.app.creditquery.utils.AppDataUtils;
import com.bravitro.app.creditquery.utils.Check;
import com.bravitro.app.creditquery.utils.DiskStorageUtils;
import com.bravitro.app.creditquery.utils.SimpleObserver;
import com.bravitro.app.creditquery.vo.UserBean;
import com.google.gson.Gson;
import com.hwangjr.rxbus.Bus;
import com.hwangjr.rxbus.thread.ThreadEnforcer;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * 全局访问入口, 由 Application 调用 init 初始化一次
 */
public class Global {

    private static final String APP_PREFERENCES = "creditquery_app";
    private static final String USER_PREFERENCES = "creditquery_user";

    private static Application sApplication;
    private static Gson sGson;
    private static Bus sEventBus;
    private static SharedPreferences sAppPreferences;
    private static SharedPreferences sUserPreferences;
    private static UrlActionManager sUrlActionManager;
    private static User sUser;
    private static RemoteClient sRemoteClient;
    /**
     * Static final, so it exists even before init, unlike every other field here.
     */
    private static final Toaster sToaster = new Toaster();

    private Global() {
    }

    public static void init(Application app) {
        sApplication = app;
        AppContextStatic.init(app);
        // 避免重复初始化时日志输出多份
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter());
        FileDownloader.setup(app);
        sGson = new Gson();
        // one bus per application, as RxBus.get() makes it (any thread may post)
        sEventBus = new Bus(ThreadEnforcer.ANY);
        sAppPreferences = app.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        sUserPreferences = app.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
        sUrlActionManager = new UrlActionManager();
        // Built after sEventBus, because every later change to User posts on that bus.
        sUser = new User();
        // 最后创建: 构造时会读取上面的配置
        sRemoteClient = new RemoteClient();
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static boolean isDevelopmentMode() {
        // True when the installed app carries the debuggable flag, as debug builds do. It reads
        // sApplication, so it needs init first.
        return (sApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static SharedPreferences getAppPreferences() {
        return sAppPreferences;
    }

    public static SharedPreferences getUserPreferences() {
        return sUserPreferences;
    }

    public static Toaster toast() {
        return sToaster;
    }

    public static RemoteClient remoteApi() {
        return sRemoteClient;
    }

    public static Bus eventBus() {
        return sEventBus;
    }

    public static UrlActionManager getUrlActionManager() {
        return sUrlActionManager;
    }

    public static Gson gson() {
        return sGson;
    }

    public static String getChannel() {
        // Read from a string resource, so the value is fixed for each built package.
        return sApplication.getString(R.string.app_channel);
    }

    public static String deviceId() {
        return AppDataUtils.getAndroidId();
    }

    public static User user() {
        return sUser;
    }

    /**
     * 退出登录: 先通知服务器(请求头仍带token), 无论成功失败都清除本地用户
     */
    public static void userLogout() {
        // The user is cleared only in the two terminal callbacks. The local reset and its
        // UserStateEvent therefore happen once for each logout call, however the call ends.
        remoteApi().logout().subscribe(new SimpleObserver<SimpleResult>() {
            @Override
            public void onComplete() {
                super.onComplete();
                sUser.clear();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                sUser.clear();
            }
        });
    }

    public static class Toaster {
        public void showToast(String msg) {
            // Uses the application context, so any caller can show a toast without holding an
            // activity.
            Toast.makeText(sApplication, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 当前用户, 每次变更都存盘并发出 UserStateEvent
     */
    public static class User {
        /**
         * Key the constructor reads the UserBean from and changed() writes it to.
         */
        private static final String SAVE_KEY = "user_info";

        private UserBean info;

        User() {
            info = DiskStorageUtils.read4DataDir(UserBean.class, SAVE_KEY);
            // When read4DataDir gives null, for example before anything was ever saved, an empty
            // bean takes its place. This keeps info non-null for isLogged and the update methods.
            if (info == null) {
                info = new UserBean();
            }
        }

        public UserBean info() {
            return info;
        }

        public boolean isLogged() {
            // Login state is not stored on its own: it comes from the token alone.
            return !Check.isEmpty(info.token);
        }

        public void login(UserBean bean) {
            // A null bean is stored as an empty UserBean, which counts as logged out.
            info = bean == null ? new UserBean() : bean;
            changed();
        }

        /**
         * 只改token; 空token即为未登录, uid和mobile保留
         */
        public void update(String token) {
            info.token = token;
            changed();
        }

        public void updateNickName(String nickName) {
            info.nickName = nickName;
            changed();
        }

        /**
         * Package-private, so outside code resets the user through Global.userLogout, which
         * reaches this only after the server call ends.
         */
        void clear() {
            info = new UserBean();
            changed();
        }

        /**
         * Every mutator ends here. The posted event carries no data, so subscribers read the new
         * state through Global.user().info().
         */
        private void changed() {
            DiskStorageUtils.save2DataDir(info, SAVE_KEY);
            sEventBus.post(new UserStateEvent());
        }
    }
}
