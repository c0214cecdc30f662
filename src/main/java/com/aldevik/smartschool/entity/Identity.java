/*
 * Singleton holding the identity the user acts as and the RoleInfo it was chosen from.
 * IdentityType maps each server role code to a string resource, and getIdentityTypeWithRoleInfo
 * turns a RoleInfo into one of these types by comparing codes. The two fields are set separately,
 * so callers must keep them in step; release() drops both.
 */
package com.aldevik.smartschool.entity;

import android.content.Context;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.mine.RoleInfo;

/**
 * The role the user is acting in now, and the school role it came from.
 */
public class Identity {

    /**
     * The roles the app knows: id is the server's role code, name the string resource shown (-1: none).
     */
    public enum IdentityType {
        PRINCIPAL("SCHOOL_MASTER", R.string.identity_principal),
        SCHOOL_LEADER("SCHOOL_LEADER", R.string.identity_school_leader),
        HEAD_TEACHER("CLASS_MASTER", R.string.identity_head_teacher),
        SUBJECT_TEACHER("SUBJECT_TEACHER", R.string.identity_subject_teacher),
        STAFF("STAFF", R.string.identity_staff),
        PARENT("PARENT", R.string.identity_parent),
        /**
         * NONE uses -1 as its resource id, so callers must check for it before looking up a
         * string.
         */
        NONE("NONE", -1);

        private final String id;
        private final int name;

        IdentityType(String id, int name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public int getName() {
            return name;
        }
    }

    private static Identity instance;

    /**
     * Never null: it starts as NONE, and setIdentity maps null to NONE.
     */
    private IdentityType identity = IdentityType.NONE;
    private RoleInfo currentRoleInfo;

    public static synchronized Identity getInstance() {
        if (instance == null) {
            instance = new Identity();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    public IdentityType getIdentity() {
        return identity;
    }

    public void setIdentity(Context context, IdentityType identity) {
        // null becomes NONE, so getCurrentIdentity never fails on a missing identity.
        this.identity = identity == null ? IdentityType.NONE : identity;
    }

    /**
     * The role code of the current identity, as the server names it.
     */
    public String getCurrentIdentity() {
        return identity.getId();
    }

    public RoleInfo getCurrentRoleInfo() {
        return currentRoleInfo;
    }

    public void setCurrentRoleInfo(RoleInfo currentRoleInfo) {
        this.currentRoleInfo = currentRoleInfo;
    }

    /**
     * The identity a school role stands for; NONE when its code is unknown.
     */
    public IdentityType getIdentityTypeWithRoleInfo(RoleInfo roleInfo) {
        if (roleInfo != null && roleInfo.getCode() != null) {
            for (IdentityType type : IdentityType.values()) {
                // Codes match case-insensitively, and values() is walked in declaration order, so
                // the first match wins; a role coded "none" also gives NONE.
                if (type.getId().equalsIgnoreCase(roleInfo.getCode())) {
                    return type;
                }
            }
        }
        return IdentityType.NONE;
    }
}
