package com.bellatro.lib.aswkrecordlib.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.litepal.tablemanager.Connector;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LitePalApplication.class)
public class RolePermissionsBeanTest {

    @Test
    public void permissionsSavedForARoleAreFoundAfterARestart() {
        new RolePermissionsBean("teacher", 1, 1, 0, 1, 0, 1, 0).save();
        new RolePermissionsBean("parent", 0, 0, 1, 0, 1, 0, 1).save();
        new RolePermissionsBean("teacher", 0, 0, 0, 0, 0, 0, 0).save();
        // the app ends: what comes back next is read from the database file
        Connector.getDatabase().close();

        RolePermissionsBean teacher = RolePermissionsBean.getCurrentRolePermissions("teacher");
        assertEquals("teacher", teacher.getRole());
        assertEquals(1, teacher.getRecord());
        assertEquals(0, teacher.getShare());
        assertEquals(1, teacher.getRelease_comment());
        assertEquals(1, RolePermissionsBean.getCurrentRolePermissions("parent").getStatistical());
        assertNull(RolePermissionsBean.getCurrentRolePermissions("principal"));
    }
}
