/*
 * Base for the JSON envelope of server replies: a result string, an Info object and a data payload
 * whose shape each subclass fixes. fromJson parses into a temporary of the same concrete class and
 * copies its three parts into this object, while toJson writes this object out. Both build a
 * ParameterizedType from the runtime subclass and the given class so that Gson knows what T is.
 */
package com.bellatro.lib.aswkrecordlib.apijson;

import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * json根类 所有的json内容必须继承自这个类
 */
public abstract class Basic<T> {

    protected String result;
    protected Info info;
    public String getResult() {
        return result;
    }
    public void setResult(String result) {
        this.result = result;
    }
    public Info getInfo() {
        return info;
    }
    public void setInfo(Info info) {
        this.info = info;
    }

    abstract public Object getData();

    // json 转为 类
    public void fromJson(String json, Class<?> clazz) {
        // Deserialize
        Gson gson = new Gson();
        try {
            // For a BasicList and WeiKeModel.class the type is BasicList<WeiKeModel>, so the list
            // elements are built as WeiKeModel objects.
            Type type = type(getClass(), clazz);
            Basic<T> cache = gson.fromJson(json, type);
            setResult(cache.getResult());
            setInfo(cache.getInfo());
            setData(cache.getData());
        } catch (Exception e) {
            // Errors are only logged. For null or empty input Gson returns null, and
            // cache.getResult() then throws before any field is copied.
            Log.e("basic gson error", e.toString());
        }

    }

    public abstract void setData(Object data);

    // 类 转为 json
    protected String toJson(Class<T> clazz) {
        Gson gson = new Gson();
        String json = null;
        try {
            Type type = type(getClass(), clazz);
            json = gson.toJson(this, type);
        } catch (Exception e) {
            Log.e("basic gson error", e.toString());
        }
        // Null when serialization fails.
        return json;
    }

    @SuppressWarnings("serial")
    protected ParameterizedType type(final Class<?> raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                // A null owner marks the type as top-level.
                return null;
            }
        };
    }
}
