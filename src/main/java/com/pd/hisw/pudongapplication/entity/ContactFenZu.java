/*
 * A group record as parsed by Gson, with no setters; list nests further groups of the same type.
 */
package com.pd.hisw.pudongapplication.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group (contacts) and its sub-groups (list).
 */
public class ContactFenZu implements Serializable {
    private ContactBean contacts;
    private ArrayList<ContactFenZu> list;

    public ContactBean getContacts() {
        return contacts;
    }

    public ArrayList<ContactFenZu> getList() {
        return list;
    }

    @Override
    public String toString() {
        // LianXiRenFenZuAdapter rows show this, so every listed group needs contacts set.
        return contacts.getName();
    }
}
