package com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces;

/**
 * 成员碎片抽象
 */
public interface MemberInterface   {
    /**
     * 设置班级id
     * */
    public void setTeamId(String teamId);
    /**
     * 向服务器请求数据
     * */
    public void requestServer();
}
