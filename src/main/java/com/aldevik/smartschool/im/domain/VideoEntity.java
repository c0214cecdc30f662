/*
 * Plain mutable holder for one video's id, duration, title, file path and size.
 */
package com.aldevik.smartschool.im.domain;

public class VideoEntity {
    public int ID;
    public int duration;
    public String title;
    public String filePath;
    public int size;
}
