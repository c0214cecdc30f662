/*
 * Contract for a course view: it takes a class id and a class name, then requests its data from
 * the server.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces;

/**
 * 课表碎片抽象
 */
public interface CourseInterface {
    /**
     * 设置班级id
     * */
    public void setTeamId(String teamId);
    /**
     * 向服务器请求数据
     * */
    public void requestServer();
    public void setTeamName(String teamName);
}
