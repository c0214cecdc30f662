/*
 * Contract for a homework view: it takes a class id, requests server data, and accepts a boolean
 * through setNeedRequest.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces;

/**
 * 作业碎片抽象
 */
public interface HomewordInterface {
    /**
     * 设置班级id
     * */
    public void setTeamId(String teamId);
    /**
     * 向服务器请求数据
     * */
    public void requestServer();

    void setNeedRequest(boolean request);
}
