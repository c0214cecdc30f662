/*
 * Process-wide cache of contact lists behind one synchronized singleton. Department lists are
 * replaced whole, while parent and teacher lists are merged per class: saving a list replaces the
 * entries of each class it contains and keeps the others. Reads filter by school id or by a
 * comma-separated set of class ids, and always return new lists, so callers can change those lists
 * without touching the cache. Recent contacts are stored newest first, with one entry per child
 * id.
 */
package com.aldevik.smartschool.entity;

import com.aldevik.smartschool.entity.message.ContactsFavorite;
import com.aldevik.smartschool.entity.message.ContactsTeachers;
import com.aldevik.smartschool.entity.message.Parents;
import com.aldevik.smartschool.entity.notice.ContactsChildEntity;
import com.aldevik.smartschool.entity.notice.DepartmentTeacherMemberships;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The contacts fetched during this sign-in (colleagues by department, parents and teachers by class)
 * and the contacts reached lately, newest first. Kept until release() at log-out.
 */
public class Contacts {

    /**
     * Dropped by release(); the next getInstance() starts with empty lists.
     */
    private static Contacts instance;

    private List<DepartmentTeacherMemberships> departmentTeachers = new ArrayList<>();
    private final List<Parents> parents = new ArrayList<>();
    private final List<ContactsTeachers> teachers = new ArrayList<>();
    private final List<ContactsFavorite> favorites = new ArrayList<>();

    public static synchronized Contacts getInstance() {
        if (instance == null) {
            instance = new Contacts();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    /**
     * The departments last saved.
     */
    public synchronized List<DepartmentTeacherMemberships> getDepartmentTeachers() {
        // A copy, so callers cannot change the cache through it; the items themselves are shared.
        return new ArrayList<>(departmentTeachers);
    }

    public synchronized List<DepartmentTeacherMemberships> getDepartmentTeachersWithSchoolId(int schoolId) {
        List<DepartmentTeacherMemberships> list = new ArrayList<>();
        for (DepartmentTeacherMemberships item : departmentTeachers) {
            if (item.getSchoolId() == schoolId) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The argument is copied, so later changes to the caller's list do not reach the cache; a null
     * list throws.
     */
    public synchronized void saveDepartmentWithTeachers(List<DepartmentTeacherMemberships> list) {
        departmentTeachers = new ArrayList<>(list);
    }

    /**
     * The parents saved for the classes named in teamIds (ids separated by commas).
     */
    public synchronized List<Parents> getContactsParents(String teamIds) {
        Set<String> ids = idSet(teamIds);
        List<Parents> list = new ArrayList<>();
        for (Parents item : parents) {
            // The team id is turned into text and looked up among the trimmed ids; a null or empty
            // teamIds matches nothing.
            if (ids.contains(String.valueOf(item.getTeamId()))) {
                list.add(item);
            }
        }
        return list;
    }

    public synchronized void saveDepartmentWithParents(List<Parents> list) {
        // For each incoming item, every saved entry of the same class is removed before the item
        // is added, so two items of one class in the same list leave only the later one. Example:
        // saved [A(team 1), B(team 2)] plus [C(team 1)] gives [B, C].
        for (Parents item : list) {
            // Walking backwards keeps the remaining indexes valid while entries are removed.
            for (int i = parents.size() - 1; i >= 0; i--) {
                if (parents.get(i).getTeamId() == item.getTeamId()) {
                    parents.remove(i);
                }
            }
            parents.add(item);
        }
    }

    /**
     * The teachers saved for the classes named in teamIds (ids separated by commas).
     */
    public synchronized List<ContactsTeachers> getContactsTeachers(String teamIds) {
        Set<String> ids = idSet(teamIds);
        List<ContactsTeachers> list = new ArrayList<>();
        for (ContactsTeachers item : teachers) {
            if (ids.contains(String.valueOf(item.getTeamId()))) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Same per-class replacement as for parents.
     */
    public synchronized void saveContactsTeachers(List<ContactsTeachers> list) {
        for (ContactsTeachers item : list) {
            for (int i = teachers.size() - 1; i >= 0; i--) {
                if (teachers.get(i).getTeamId() == item.getTeamId()) {
                    teachers.remove(i);
                }
            }
            teachers.add(item);
        }
    }

    /**
     * At most count of the contacts reached lately, newest first.
     */
    public synchronized List<ContactsFavorite> getContactsFavorite(int count) {
        // A count above the size is cut down to the size; count must not be negative, or subList
        // throws.
        return new ArrayList<>(favorites.subList(0, Math.min(count, favorites.size())));
    }

    /**
     * Puts the contact first among the contacts reached lately (once).
     */
    public synchronized void saveContactsFavorite(ContactsChildEntity child) {
        // Any earlier entry for this child is removed, so the list keeps one entry per child
        // before the new one goes to the front. The list has no size limit here.
        for (int i = favorites.size() - 1; i >= 0; i--) {
            if (favorites.get(i).getChildId() == child.getChildId()) {
                favorites.remove(i);
            }
        }
        // The favourite is copied field by field from the child, so later changes to the child do
        // not show here.
        ContactsFavorite favorite = new ContactsFavorite();
        favorite.setChildId(child.getChildId());
        favorite.setChildName(child.getChildName());
        favorite.setMobile(child.getMobile());
        favorite.setTelephone(child.getTelephone());
        favorite.setPcUrl(child.getPcUrl());
        favorite.setSex(child.getSex());
        favorite.setImAccount(child.getImAccount());
        favorites.add(0, favorite);
    }

    /**
     * Splits on commas, trims each part and skips blank ones. Example: "3, 5,,7" gives {"3", "5",
     * "7"}.
     */
    private static Set<String> idSet(String teamIds) {
        Set<String> ids = new HashSet<>();
        if (teamIds != null) {
            for (String id : Arrays.asList(teamIds.split(","))) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }
}
