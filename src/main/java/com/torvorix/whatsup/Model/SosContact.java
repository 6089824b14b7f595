/*
 * Holds telephone, sms and prefix strings from the constructor; getters exist only for sms and
 * prefix.
 */
package com.torvorix.whatsup.Model;

public class SosContact {

    private String telephone, sms, prefix;

    public SosContact(String telephone, String sms, String prefix) {
        this.telephone = telephone;
        this.sms = sms;
        this.prefix = prefix;
    }

    public String getSms() {
        return sms;
    }

    public String getPrefix() {
        return prefix;
    }
}
