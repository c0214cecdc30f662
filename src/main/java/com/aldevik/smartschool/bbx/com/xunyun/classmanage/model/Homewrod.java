/*
 * Abstract base whose only member reports an entry's type as an int.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

public abstract class Homewrod {
    public abstract int getType();
}
