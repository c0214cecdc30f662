/*
 * Lazily created, synchronized singleton exposing an account name and password through getters
 * only. Unlike the other singletons here it has no release(), so one instance lives for the whole
 * process.
 */
package com.aldevik.smartschool.entity;

/**
 * The user's instant-messaging account name and password.
 */
public class EasemobAccount {

    private static EasemobAccount instance;

    private String accountName;
    private String password;

    public static synchronized EasemobAccount getInstance() {
        if (instance == null) {
            instance = new EasemobAccount();
        }
        return instance;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getPassword() {
        return password;
    }
}
