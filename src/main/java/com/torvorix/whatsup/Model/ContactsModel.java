/*
 * Keeps one process-wide list of contacts and at most one change listener, both reached through
 * the eagerly built singleton from getInstance.
 */
package com.torvorix.whatsup.Model;

import java.util.ArrayList;

public class ContactsModel {
    private OnListUpdateListener listUpdateListener;

    private static final ContactsModel ourInstance = new ContactsModel();

    /**
     * Static and mutable: getContacts hands out this same list, so changes made through it are
     * seen everywhere.
     */
    public static ArrayList<Contacts> contactsList = new ArrayList<>();

    private ContactsModel() {

    }

    public static ContactsModel getInstance() {
        return ourInstance;
    }

    public ArrayList<Contacts> getContacts() {
        return this.contactsList;
    }

    public void setOnListUpdateListener(OnListUpdateListener listUpdateListener) {
        this.listUpdateListener = listUpdateListener;
    }

    private void notifyListener() {
        if (listUpdateListener != null) {
            listUpdateListener.onListUpdate(contactsList);
        }
    }

    public interface OnListUpdateListener {
        void onListUpdate(ArrayList<Contacts> contactsList);
    }

}
