/*
 * Holds one shared, process-wide list of contact categories and at most one listener to be told of
 * changes. Callers reach both through the eagerly built singleton returned by getInstance.
 */
package com.torvorix.whatsup.Model;

import java.util.ArrayList;

public class ContactsCategoriesModel {
    private OnListUpdateListener listUpdateListener;

    private static final ContactsCategoriesModel ourInstance = new ContactsCategoriesModel();

    /**
     * Static, so the getter and any code using the field directly work on the same list object.
     */
    public static ArrayList<ContactsCategories> contactsCategoriesList = new ArrayList<>();

    private ContactsCategoriesModel() {

    }

    public static ContactsCategoriesModel getInstance() {
        return ourInstance;
    }

    public ArrayList<ContactsCategories> getContactsCategoriesList() {
        return this.contactsCategoriesList;
    }

    /**
     * Replaces any earlier listener; passing null turns notifications off, since notifyListener
     * skips a null listener.
     */
    public void setOnListUpdateListener(OnListUpdateListener listUpdateListener) {
        this.listUpdateListener = listUpdateListener;
    }

    private void notifyListener() {
        if (listUpdateListener != null) {
            listUpdateListener.onListUpdate(contactsCategoriesList);
        }
    }

    public interface OnListUpdateListener {
        void onListUpdate(ArrayList<ContactsCategories> contactsCategoriesList);
    }
}
