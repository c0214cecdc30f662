/*
 * Exercises the Contacts singleton in two ways: its favourites list, kept newest first without
 * repeats and cut to a requested size, and its lookup of saved parent groups by a list of class
 * ids. Both tests go through Contacts.getInstance and so share one instance. For that reason
 * tearDown calls Contacts.release after each test.
 */
package com.aldevik.smartschool.entity;

import static org.junit.Assert.assertEquals;

import com.aldevik.smartschool.entity.message.ContactsFavorite;
import com.aldevik.smartschool.entity.message.Parents;
import com.aldevik.smartschool.entity.notice.ContactsChildEntity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ContactsTest {

    @After
    public void tearDown() {
        Contacts.release();
    }

    /**
     * Only the id and the name are set. The favourites test relies on the id and reads back the
     * name.
     */
    private static ContactsChildEntity child(int id, String name) {
        ContactsChildEntity child = new ContactsChildEntity();
        child.setChildId(id);
        child.setChildName(name);
        return child;
    }

    @Test
    public void favoritesAreNewestFirstOnceEachAndLimited() {
        Contacts contacts = Contacts.getInstance();
        contacts.saveContactsFavorite(child(1, "A"));
        contacts.saveContactsFavorite(child(2, "B"));
        contacts.saveContactsFavorite(child(3, "C"));
        // Saving child 1 again moves it to the front instead of adding a second entry, so the
        // order becomes A, C, B. A limit of 2 gives A, C, and a limit of 10 gives the three
        // distinct entries.
        contacts.saveContactsFavorite(child(1, "A"));
        List<ContactsFavorite> favorites = contacts.getContactsFavorite(2);
        assertEquals(2, favorites.size());
        assertEquals("A", favorites.get(0).getChildName());
        assertEquals("C", favorites.get(1).getChildName());
        assertEquals(3, contacts.getContactsFavorite(10).size());
    }

    @Test
    public void parentsAreFoundByTheClassIdsAsked() {
        Gson gson = new Gson();
        Parents a = gson.fromJson("{\"teamId\":101,\"teamName\":\"3-1\"}", Parents.class);
        Parents b = gson.fromJson("{\"teamId\":102,\"teamName\":\"3-2\"}", Parents.class);
        Contacts.getInstance().saveDepartmentWithParents(Arrays.asList(a, b));
        // The ids are passed as a comma-terminated list. "102," matches only team 102, and
        // "101,102," matches both saved groups.
        List<Parents> found = Contacts.getInstance().getContactsParents("102,");
        assertEquals(1, found.size());
        assertEquals("3-2", found.get(0).getTeamName());
        assertEquals(2, Contacts.getInstance().getContactsParents("101,102,").size());
    }
}
