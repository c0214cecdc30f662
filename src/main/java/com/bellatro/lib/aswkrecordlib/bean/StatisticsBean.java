/*
 * Serializable record of one playback statistics entry. It holds the session and user identity,
 * client device and player details, server addresses, and the media file's identity, size and
 * local path. It also holds the start and end seconds of the span played. It only stores values:
 * sessionId, duration and serverDNS are public and can be changed directly as well as through
 * accessors, while the other fields are private. Many accessor names differ in letter case from
 * their fields, so code that maps by property name sees the accessor names rather than the field
 * names.
 */
package com.bellatro.lib.aswkrecordlib.bean;

import java.io.Serializable;

public class StatisticsBean implements Serializable {

    /**
     * 会话ID，区分同一usr，不同session
     * sessionId
     */
    public String sessionId;
    /**
     * 用户与服务器交互秒数
     * duration
     */
    public int duration;
    /**
     * 服务器DNS地址
     */
    public String serverDNS;
    /**
     * 用户IP地址
     */
    private String clientIp;
    /**
     * 客户端操作系统类型：Android、 IOS、WEB、Windows
     */
    private String os;
    /**
     * 客户端操作系统版本
     */
    private String osVersion;
    /**
     * 客户端CPU型号
     */
    private String cpu;
    /**
     * 播放器所在的容器名：VLC，中间件界面，web app
     */
    private String hostApp;
    /**
     * 播放器所在容器名的版本
     */
    private String hostAppVersion;
    /**
     * 播放器ID
     */
    private String playerId;
    /**
     * 播放器名称
     */
    private String playerName;
    /**
     * 播放器版本号
     */
    private String playerVersion;
    /**
     * 服务器ip和端口号
     */
    private String serverIp;
    /**
     * 媒体类型：音频、视频、文档、编辑器、白板
     */
    private String mediaType;
    /**
     * 媒体格式:mp3、wav、mp4、flv、jpg
     */
    private String mediaFormat;
    /**
     * 媒体文件ID
     */
    private String mediaId;
    /**
     * 媒体文件名称
     */
    private String mediaName;
    /**
     * 媒体版本号
     */
    private String fileVersion;
    /**
     * 媒体文件名称
     */
    private String fileName;
    /**
     * 媒体文件大小
     */
    private int fileSize;
    /**
     * 文件长度（针对音频和视频文件）
     */
    private int fileLength;
    /**
     * 系统统一用户Id
     */
    private String userId;
    /**
     * 系统统一用户名称
     */
    private String userName;
    /**
     * 播放开始日期
     */
    private String datetime;
    /**
     * 本次播放在文件的起始秒数
     */
    private int startTime;
    /**
     * 本次播放在文件的结束秒数
     */
    private int endTime;
    /**
     * 文件在本地SD卡中的路径
     */
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Because serverDNS, sessionId and duration are public fields, these setters are not the only
     * way their values change.
     */
    public String getServerDNS() {
        return serverDNS;
    }

    public void setServerDNS(String serverDNS) {
        this.serverDNS = serverDNS;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    /**
     * Accessors use lower-case names such as getOsversion for the osVersion field; hostApp,
     * playerId, mediaType and the other camel-case fields follow the same pattern.
     */
    public String getOsversion() {
        return osVersion;
    }

    public void setOsversion(String osversion) {
        this.osVersion = osversion;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public String getHostapp() {
        return hostApp;
    }

    public void setHostapp(String hostapp) {
        this.hostApp = hostapp;
    }

    public String getHostappversion() {
        return hostAppVersion;
    }

    public void setHostappversion(String hostappversion) {
        this.hostAppVersion = hostappversion;
    }

    public String getPlayerid() {
        return playerId;
    }

    public void setPlayerid(String playerid) {
        this.playerId = playerid;
    }

    public String getPlayername() {
        return playerName;
    }

    public void setPlayername(String playername) {
        this.playerName = playername;
    }

    public String getPlayerversion() {
        return playerVersion;
    }

    public void setPlayerversion(String playerversion) {
        this.playerVersion = playerversion;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getMediatype() {
        return mediaType;
    }

    public void setMediatype(String mediatype) {
        this.mediaType = mediatype;
    }

    public String getMediaformat() {
        return mediaFormat;
    }

    public void setMediaformat(String mediaformat) {
        this.mediaFormat = mediaformat;
    }

    public String getMediaid() {
        return mediaId;
    }

    public void setMediaid(String mediaid) {
        this.mediaId = mediaid;
    }

    public String getMedianame() {
        return mediaName;
    }

    public void setMedianame(String medianame) {
        this.mediaName = medianame;
    }

    public String getFileversion() {
        return fileVersion;
    }

    public void setFileversion(String fileversion) {
        this.fileVersion = fileversion;
    }

    public String getFilename() {
        return fileName;
    }

    public void setFilename(String filename) {
        this.fileName = filename;
    }

    /**
     * Held as an int, so sizes above Integer.MAX_VALUE cannot be stored.
     */
    public int getFilesize() {
        return fileSize;
    }

    public void setFilesize(int filesize) {
        this.fileSize = filesize;
    }

    /**
     * Reads fileLength; its setter is named setFilelength.
     */
    public int getFilelengh() {
        return fileLength;
    }

    public void setFilelength(int fileLength) {
        this.fileLength = fileLength;
    }

    public String getUserid() {
        return userId;
    }

    public void setUserid(String userid) {
        this.userId = userid;
    }

    public String getUsername() {
        return userName;
    }

    public void setUsername(String username) {
        this.userName = username;
    }

    public String getDatetime() {
        return datetime;
    }

    /**
     * Kept as plain text, with no date format parsed or checked.
     */
    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    /**
     * Returns startTime as text while getEndtime returns an int; a stored 90 reads back as "90",
     * and an unset value reads "0".
     */
    public String getStarttime() {
        return String.valueOf(startTime);
    }

    public void setStarttime(int starttime) {
        this.startTime = starttime;
    }

    public int getEndtime() {
        return endTime;
    }

    /**
     * Not compared with startTime here, so an end second before the start is stored as given.
     */
    public void setEndtime(int endtime) {
        this.endTime = endtime;
    }

}
