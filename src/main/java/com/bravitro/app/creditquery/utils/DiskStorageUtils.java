/*
 * Serializes objects to JSON with one shared Gson instance and stores each as a file in the
 * internal data directory or in the usable cache directory, optionally inside a named
 * subdirectory. The file name comes from Safety.md5 of a key, so a read finds the file only when
 * given the same key and directory as the save. Context overloads build that key from the runtime
 * class name of the context, with an optional suffix, and then call the String-key methods. The
 * same Gson carries objects through Intent extras and Bundle entries as JSON strings. The
 * Observable wrappers run a file read or write on the io scheduler and deliver the result on the
 * Android main thread. Failures are logged or swallowed and come back as false or null instead of
 * exceptions.
 */
package com.bravitro.app.creditquery.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Modifier;

/**
 * data存储工具类
 */
public class DiskStorageUtils {

    /**
     * Fields declared protected or private are left out of the JSON in both directions, so only
     * the other fields of a stored object are written and read back.
     */
    private static Gson mGson = new GsonBuilder()
            .excludeFieldsWithModifiers(Modifier.PROTECTED, Modifier.PRIVATE)
            .create();

    /**
     * Private constructor, so the class is never instantiated and is used only through its static
     * methods.
     */
    private DiskStorageUtils() {
    }

    /**
     * 将一个对象序列化后存储到内部数据目录下
     *
     * @param object 待存储的对象
     * @param key    唯一标识
     * @return 保存成功<code>（true）</code> or 保存失败<code>（false）</code>
     */
    public static boolean save2DataDir(Object object, Context key){
        if (key == null) return false;
        // The key is the class name of the context, so two instances of the same Activity class
        // read and write the same file.
        String keyStr = key.getClass().getName();
        return save2DataDir(object, keyStr);
    }

    public static boolean save2DataDir(Object object, Context key, String subKey){
        if (key == null) return false;
        // subKey is appended with no separator, and a null subKey is concatenated as the text
        // "null".
        String keyStr = key.getClass().getName() + subKey;
        return save2DataDir(object, keyStr);
    }

    public static boolean save2DataDir(Object object, String key) {
        boolean result = false;
        // A null or empty key returns false without touching the disk.
        if (!TextUtils.isEmpty(key)) {
            FileWriter fileWriter = null;
            try {
                // Serializing before the file is opened means a Gson failure leaves any existing
                // file for this key unchanged.
                String wrapperJSONSerialized = mGson.toJson(object);
                File dir = FileUtil.getInternalDataDir(AppContextStatic.get());
                // The result of mkdirs is ignored; if the directory still cannot be created, the
                // FileWriter constructor throws and the method returns false.
                if (!dir.exists()) {
                    dir.mkdirs();// 创建目录
                }
                // For the same key, Safety.md5 gives the same file name, so each save replaces the
                // previous content stored under that key.
                File saveFile = new File(dir, Safety.md5(key));
                fileWriter = new FileWriter(saveFile, false);// 覆盖模式
                fileWriter.write(wrapperJSONSerialized);
                fileWriter.flush();
                // The writer is closed here on success; the finally block closes it again only as
                // a quiet cleanup, which matters when an exception skipped this line.
                fileWriter.close();
                result = true;
            } catch (Throwable e) {
                Logger.e(e, "save2DataDir");
            } finally {
                Safety.silentCloseCloseable(fileWriter);
            }
        }
        return result;
    }

    /**
     * 将一个对象序列化后存储到缓存目录下
     *
     * @param object 待存储的对象
     * @param key    唯一标识
     * @return 保存成功<code>（true）</code> or 保存失败<code>（false）</code>
     * @throws IOException 写文件异常
     */
    public static boolean save2CacheDir(Object object, Context key) throws IOException {
        // A null context returns false before any key is built.
        if (key == null) return false;
        String keyStr = key.getClass().getName();
        return save2CacheDir(object, keyStr);
    }

    public static boolean save2CacheDir(Object object, Context key, String subKey) throws IOException {
        if (key == null) return false;
        String keyStr = key.getClass().getName() + subKey;
        return save2CacheDir(object, keyStr);
    }

    public static boolean save2CacheDir(Object object, String key) {
        // The (String) cast on null is needed to pick the (Object, String, String) overload rather
        // than the one taking a Context; a null dirName puts the file at the root of the cache
        // directory.
        return !TextUtils.isEmpty(key) && save2CacheDir(object, (String) null, key);
    }

    public static boolean save2CacheDir(Object object, String dirName, String key) {
        boolean result = false;
        if (!TextUtils.isEmpty(key)) {
            FileWriter fileWriter = null;
            try {
                String wrapperJSONSerialized = mGson.toJson(object);
                File dir = FileUtil.getUsableCacheDir(AppContextStatic.get());
                // Only a dirName that Check.isEmpty accepts as non-empty adds a subdirectory, e.g.
                // dirName "orders" and key "list" give cacheDir/orders/<md5 of "list">.
                if (!Check.isEmpty(dirName)) {
                    dir = new File(dir, dirName);
                }
                if (!dir.exists()) {
                    dir.mkdirs();// 创建目录
                }
                File saveFile = new File(dir, Safety.md5(key));
                fileWriter = new FileWriter(saveFile, false);// 覆盖模式
                fileWriter.write(wrapperJSONSerialized);
                fileWriter.flush();
                fileWriter.close();
                result = true;
            } catch (Throwable e) {
                Logger.e(e, "save2CacheDir");
            } finally {
                Safety.silentCloseCloseable(fileWriter);
            }
        }
        return result;
    }

    /**
     * Resolves the same path as save2CacheDir(object, dirName, key) and deletes that file; a null
     * dirName makes the File constructor throw NullPointerException, which is caught here so the
     * result is false.
     */
    public static boolean deleteCacheFile(String dirName, String key) {
        boolean result = false;
        try {
            File dir = new File(FileUtil.getUsableCacheDir(AppContextStatic.get()), dirName);
            File saveFile = new File(dir, Safety.md5(key));
            // File.delete returns false when the file does not exist or cannot be removed, so
            // false does not always mean an error.
            result = saveFile.delete();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 读出一个对象读出后<code>（内部序列化成JSON字符串）</code>
     *
     * @param eClass 读出后的对象类型
     * @param key    唯一标识
     * @param <E>    where eClass != null
     */

    public static <E> E read4DataDir(Class<E> eClass, Context key) throws IOException {
        // A null class or context returns null without reading anything.
        if (eClass != null && key != null) {
            String keyStr = key.getClass().getName();
            return read4DataDir(eClass, keyStr);
        }
        return null;
    }

    public static <E> E read4DataDir(Class<E> eClass, Context key, String subKey) throws IOException {
        if (eClass != null && key != null) {
            String keyStr = key.getClass().getName() + subKey;
            return read4DataDir(eClass, keyStr);
        }
        return null;
    }

    /**
     * A missing file makes FileReader throw FileNotFoundException, which is caught and logged, so
     * a never-saved key reads as null.
     */
    public static <E> E read4DataDir(Class<E> eClass, String key) {
        E result = null;
        if (eClass != null && !TextUtils.isEmpty(key)) {
            BufferedReader reader = null;
            try {
                File dir = FileUtil.getInternalDataDir(AppContextStatic.get());
                File saveFile = new File(dir, Safety.md5(key));
                reader = new BufferedReader(new FileReader(saveFile));
                // Gson reads straight from the stream into eClass; the type must match what was
                // saved, or parsing fails and null is returned.
                result = mGson.fromJson(reader, eClass);
            } catch (Throwable e) {
                Logger.e(e, "read4DataDir");
            } finally {
                Safety.silentCloseCloseable(reader);
            }
        }
        return result;
    }

    /**
     * 读出一个对象读出后<code>（内部序列化成JSON字符串）</code>
     *
     * @param eClass 读出后的对象类型
     * @param key    唯一标识
     * @param <E>    where eClass != null
     */

    public static <E> E read4CacheDir(Class<E> eClass, Context key) throws IOException {
        if (eClass != null && key != null) {
            String keyStr = key.getClass().getName();
            return read4CacheDir(eClass, keyStr);
        }
        return null;
    }

    public static <E> E read4CacheDir(Class<E> eClass, Context key, String subKey) throws IOException {
        if (eClass != null && key != null) {
            String keyStr = key.getClass().getName() + subKey;
            return read4CacheDir(eClass, keyStr);
        }
        return null;
    }

    public static <E> E read4CacheDir(Class<E> eClass, String key) {
        // The cast on null selects the three-argument overload, so this reads from the cache root,
        // matching save2CacheDir(object, key).
        return eClass != null && !TextUtils.isEmpty(key) ? read4CacheDir(eClass, (String) null, key) : null;
    }

    public static <E> E read4CacheDir(Class<E> eClass, String dirName, String key) {
        E result = null;
        if (eClass != null && !TextUtils.isEmpty(key)) {
            BufferedReader reader = null;
            try {
                File dir = FileUtil.getUsableCacheDir(AppContextStatic.get());
                // dirName must match the one used on save, since it changes the directory
                // searched.
                if (!Check.isEmpty(dirName)) {
                    dir = new File(dir, dirName);
                }
                File saveFile = new File(dir, Safety.md5(key));
                reader = new BufferedReader(new FileReader(saveFile));
                result = mGson.fromJson(reader, eClass);
            } catch (Throwable e) {
                Logger.e(e, "read4CacheDir");
            } finally {
                Safety.silentCloseCloseable(reader);
            }
        }
        return result;
    }

    public static void write2Intent(Intent in, Object object, String key) {
        // A null object is not written, so the Intent gets no extra and read4Intent later returns
        // null.
        if (in != null && object != null && !TextUtils.isEmpty(key)) {
            try {
                in.putExtra(key, mGson.toJson(object));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static <E> E read4Intent(Intent in, Class<E> eClass, String key) {
        E result = null;
        if (eClass != null && in != null && !TextUtils.isEmpty(key)) {
            // getStringExtra returns null when the key is absent, which Check.isEmpty then filters
            // out.
            String data = in.getStringExtra(key);
            if (!Check.isEmpty(data)) {
                try {
                    // Parse failures are swallowed and leave result null.
                    result = mGson.fromJson(data, eClass);
                } catch (Throwable e) {

                }
            }
        }
        return result;
    }

    public static void write2Bundle(Bundle bundle, Object object, String key) {
        if (bundle != null && object != null && !TextUtils.isEmpty(key)) {
            try {
                // Stores the object as a JSON string under key, to be read back with read4Bundle
                // and the same class.
                bundle.putString(key, mGson.toJson(object));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static <E> E read4Bundle(Bundle bundle, Class<E> eClass, String key) {
        E result = null;
        if (eClass != null && bundle != null && !TextUtils.isEmpty(key)) {
            String data = bundle.getString(key);
            // A missing key gives null from getString, so nothing is parsed and null is returned.
            if (!Check.isEmpty(data)) {
                try {
                    result = mGson.fromJson(data, eClass);
                } catch (Throwable e) {

                }
            }
        }
        return result;
    }

    /**
     * 从本地缓存加载一个对象
     */
    public static <T> Observable<T> load4LocalCache(Class<T> eClass, String dirName, String saveKey) {
        // These checks run when the Observable is built, before any subscription.
        Safety.asserts(eClass != null, "eClass can't be null !");
        Safety.asserts(!TextUtils.isEmpty(saveKey), "saveKey can't be empty !");
        // The lambda runs again for each subscription, re-reading the file every time.
        return Observable.<T>create(emitter -> {
            T result = null;
            try {
                result = DiskStorageUtils.read4CacheDir(eClass,dirName, saveKey);
            } catch (Throwable e) {

            }
            // RxJava 2 forbids emitting null, so a missing or unreadable file completes the stream
            // with no item instead.
            if (result != null) {
                emitter.onNext(result);
            }
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Observable<T> load4LocalCache(Class<T> eClass, String saveKey) {
        // Same as the three-argument form with no subdirectory, reading from the cache root.
        return load4LocalCache(eClass, null, saveKey);
    }

    /**
     * 从本地数据目录加载一个对象
     */
    public static <T> Observable<T> load4LocalData(Class<T> eClass, String saveKey) {
        Safety.asserts(eClass != null, "eClass can't be null !");
        Safety.asserts(!TextUtils.isEmpty(saveKey), "saveKey can't be empty !");
        // Same flow as load4LocalCache, but it reads from the internal data directory, where
        // save2LocalData writes.
        return Observable.<T>create(emitter -> {
            T result = null;
            try {
                result = DiskStorageUtils.read4DataDir(eClass, saveKey);
            } catch (Throwable e) {

            }
            if (result != null) {
                emitter.onNext(result);
            }
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 保存一个POJO对象到本地缓存
     */
    public static Observable<Boolean> save2LocalCache(Object object, String dirName, String saveKey) {
        Safety.asserts(!TextUtils.isEmpty(saveKey), "saveKey can't be empty !");
        return Observable.<Boolean>create(emitter -> {
            boolean result = false;
            try {
                // Exceptions are swallowed, so a failed save still emits a value, false, rather
                // than an error.
                result = DiskStorageUtils.save2CacheDir(object,dirName, saveKey);
            } catch (Throwable e) {

            }
            // Exactly one Boolean is emitted, then the stream completes.
            emitter.onNext(result);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public static Observable<Boolean> save2LocalCache(Object object, String saveKey) {
        // Saves at the cache root; read it back with load4LocalCache(eClass, saveKey).
        return save2LocalCache(object, null, saveKey);
    }

    /**
     * 保存一个POJO对象到本地数据目录
     */
    public static Observable<Boolean> save2LocalData(Object object, String saveKey) {
        Safety.asserts(!TextUtils.isEmpty(saveKey), "saveKey can't be empty !");
        return Observable.<Boolean>create(emitter -> {
            boolean result = false;
            try {
                // Writes into the internal data directory, matching load4LocalData with the same
                // saveKey.
                result = DiskStorageUtils.save2DataDir(object, saveKey);
            } catch (Throwable e) {

            }
            emitter.onNext(result);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
