/*
 * Wraps a single category name, set by the constructor and read back through getName.
 */
package com.torvorix.whatsup.Model;

public class ContactsCategories {

    private String name;

    public ContactsCategories(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
