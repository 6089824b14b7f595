/*
 * Holds one contact entry as five strings set once by the constructor. There are no setters, so an
 * instance keeps the values it was built with, and the getters return them unchanged, nulls
 * included.
 */
package com.torvorix.whatsup.Model;

public class Contacts {

    private String organisation, telephone, website, desc, uid;

    public Contacts(String organisation, String telephone, String website, String desc, String uid) {
        this.organisation = organisation;
        this.telephone = telephone;
        this.website = website;
        this.desc = desc;
        this.uid = uid;
    }

    public String getOrganisation() {
        return organisation;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getWebsite() {
        return website;
    }

    public String getDesc() {
        return desc;
    }
}
