/*
 * Pairs an access code string with an integer access type. The no-argument constructor leaves them
 * null and zero until the setters run.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

public class ScreenPermissionModel {
	private String accessCode;
	private int accessType;
	
	public ScreenPermissionModel(){
		
	}

	public String getAccessCode() {
		return accessCode;
	}

	public void setAccessCode(String accessCode) {
		this.accessCode = accessCode;
	}

	public int getAccessType() {
		return accessType;
	}

	public void setAccessType(int accessType) {
		this.accessType = accessType;
	}
	
}
