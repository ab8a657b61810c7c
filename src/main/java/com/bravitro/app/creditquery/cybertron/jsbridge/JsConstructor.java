/*
 * Loads three JavaScript templates from raw resources and fills in their placeholders. The
 * executer template wraps a function body, and the callback template carries a callback ID plus a
 * Base64-encoded result. The single instance is created lazily, and all resources are read at that
 * point, so AppContextStatic must already hold a context.
 */
package com.bravitro.app.creditquery.cybertron.jsbridge;

import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.utils.AppContextStatic;
import com.bravitro.app.creditquery.utils.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class JsConstructor {

    private static JsConstructor instance;
    public static JsConstructor instance(){
        if(instance == null){
            instance = new JsConstructor();
        }
        return instance;
    }

    //桥接JS代码
    private String mBridgeJS;
    //JS执行器包装代码
    private String mExecuterWarpJS;
    //JS执行结果回调函数
    private String mCallBackWarpJS;

    private JsConstructor(){
        // All three templates are read here, so the first instance() call does the resource I/O.
        mBridgeJS = getJsBridgeCode(R.raw.js_bridge);
        mExecuterWarpJS = getJsBridgeCode(R.raw.bridge_executer);
        mCallBackWarpJS  = getJsBridgeCode(R.raw.bridge_callback);
    }

    public String warpExecuterJS(String functionJS){
        // String.replace substitutes every occurrence of the placeholder literally.
        return mExecuterWarpJS.replace("replaceThisParameter",functionJS);
    }

    public String warpExecuterJS(int rawID){
        return warpExecuterJS(getJsBridgeCode(rawID));
    }

    public String warpCallBackJS(String callBackID,String resultData){
        String warpCallBackJS = "";
        try {
             // resultData is Base64-encoded before it is inserted, so any quotes or line breaks in
             // it cannot break the script text; callBackID is inserted as is. Any error yields an
             // empty string.
             warpCallBackJS = mCallBackWarpJS.replace("replaceThis2CallBackID", callBackID)
                    .replace("replaceThis2ResultData", Base64.encode(resultData));
        } catch (Throwable ignore) {
        }
        return warpCallBackJS;
    }

    public String getBridgeJS() {
        return mBridgeJS;
    }

    public String getJsBridgeCode(int rawID){
        InputStream is= AppContextStatic.get().getResources().openRawResource(rawID);
        String s = "";
        try {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // resource; an empty resource gives "".
            Scanner scanner = new Scanner(is,"UTF-8").useDelimiter("\\A");
            s = scanner.hasNext() ? scanner.next() : "";
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return s;
    }
}
