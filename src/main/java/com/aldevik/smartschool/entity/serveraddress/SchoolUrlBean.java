/*
 * One school's connection settings: its code and name, plus a host and port for the API server and
 * a host and port for the edu server. All six values are plain strings with getters and setters,
 * and nothing here checks or combines them.
 */
package com.aldevik.smartschool.entity.serveraddress;

public class SchoolUrlBean {
	/**
	 * code 学校代码
	 */
	private String code;
	/**
	 * name 学校名称
	 */
	private String name;
	private String api_server;
	/**
	 * Ports are kept as strings, so any caller that needs a number must parse them; an empty or
	 * non-numeric value is not rejected here.
	 */
	private String api_port;
	/**
	 * The field is spelled edu_sever, and its getter and setter use the same spelling.
	 */
	private String edu_sever;
	private String edu_port;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getApi_server() {
		return api_server;
	}

	public void setApi_server(String api_server) {
		this.api_server = api_server;
	}

	public String getApi_port() {
		return api_port;
	}

	public void setApi_port(String api_port) {
		this.api_port = api_port;
	}

	public String getEdu_sever() {
		return edu_sever;
	}

	public void setEdu_sever(String edu_sever) {
		this.edu_sever = edu_sever;
	}

	public String getEdu_port() {
		return edu_port;
	}

	public void setEdu_port(String edu_port) {
		this.edu_port = edu_port;
	}

}
