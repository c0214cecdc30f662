/*
 * Data holder with getters only: nothing in the class assigns the fields, so all of them stay at
 * their defaults (null, or false for force) unless filled from outside.
 */
package com.aldevik.smartschool.entity;

/**
 * A released version of the app as the version check returns it.
 */
public class AppVersion {
    private String version;
    private String setupFile;
    private boolean force;
    private String description;
    private String releaseDate;
    private String packageSize;

    public String getVersion() {
        return version;
    }

    public String getSetupFile() {
        return setupFile;
    }

    public boolean isForce() {
        return force;
    }

    public String getDescription() {
        return description;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getPackageSize() {
        return packageSize;
    }
}
