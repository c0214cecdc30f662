/*
 * Exposes one string, returned unparsed; turning it into an object is left to the caller.
 */
package com.aldevik.smartschool.entity.serveraddress;

/**
 * A school found by the search, with its server address (the JSON text of a SchoolUrlBean).
 */
public class SchoolBean {
    private String serverAddress;

    public String getServerAddress() {
        return serverAddress;
    }
}
