/*
 * Maps server role codes to Identity.IdentityType. SCHOOL_MASTER gives PRINCIPAL, the lowercase
 * class_master still gives HEAD_TEACHER, PARENT gives PARENT, and any unknown code gives NONE,
 * whose getName value is -1.
 */
package com.aldevik.smartschool.entity;

import static org.junit.Assert.assertEquals;

import com.aldevik.smartschool.entity.mine.RoleInfo;
import com.google.gson.Gson;

import org.junit.Test;

public class IdentityTest {

    private static RoleInfo role(String code) {
        // The code is spliced into the JSON text without escaping, so it must not contain quotes.
        // Only code and schoolId are set on the result.
        return new Gson().fromJson("{\"code\":\"" + code + "\",\"schoolId\":1}", RoleInfo.class);
    }

    @Test
    public void serverRoleCodesGiveTheirIdentityAndUnknownCodesNone() {
        Identity identity = Identity.getInstance();
        assertEquals(Identity.IdentityType.PRINCIPAL, identity.getIdentityTypeWithRoleInfo(role("SCHOOL_MASTER")));
        assertEquals(Identity.IdentityType.HEAD_TEACHER, identity.getIdentityTypeWithRoleInfo(role("class_master")));
        assertEquals(Identity.IdentityType.PARENT, identity.getIdentityTypeWithRoleInfo(role("PARENT")));
        assertEquals(Identity.IdentityType.NONE, identity.getIdentityTypeWithRoleInfo(role("JANITOR")));
        assertEquals(-1, Identity.IdentityType.NONE.getName());
    }
}
