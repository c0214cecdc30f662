/*
 * Declares loading an object from JSON and writing it back.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model_v2;

public interface Basic<T> {

    void fromJson(String json, Class<?> clazz);

    String toJson(Class<T> T);
}
