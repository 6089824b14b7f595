/*
 * Pairs an organisation id with its name, both strings set once by the constructor.
 */
package com.torvorix.whatsup.Model;

public class Organisation {

    private String id, name;

    public Organisation(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
