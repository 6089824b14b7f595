/*
 * Carries account, company branding and screen text values for one user. The constructor stores
 * all 23 strings, each getter returns one of them unchanged, and no method alters them afterwards.
 */
package com.torvorix.whatsup.Model;

public class User {

    /**
     * Every field is a String, including approved and companyValid, so this class does no type
     * conversion or checking of any value.
     */
    private String id, token, firstName, lastName, email, password, passcode, mobile, approved, company, companyLogo, companyColor, companyValid, sosplaceholder, sossmstext, sosphonetext, mood_response, mood_unhappy_response, quest_label, quest_logo, quest_desc, quest_placeheolder, quest_explanation;

    /**
     * All 23 parameters have the type String, so the compiler cannot catch two arguments passed in
     * the wrong order. Callers must follow this exact sequence, for example email before password
     * and companyLogo before companyColor.
     */
    public User(String id, String token, String firstName, String lastName, String email, String password, String passcode, String mobile, String approved, String company, String companyLogo, String companyColor, String companyValid, String sosplaceholder, String sossmstext, String sosphonetext, String mood_response, String mood_unhappy_response, String quest_label, String quest_logo, String quest_desc, String quest_placeheolder, String quest_explanation) {
        // Values are stored as given, with no null or format check, so a null argument comes back
        // as null from its getter.
        this.id = id;
        this.token = token;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.password = password;
        this.passcode = passcode;
        this.mobile = mobile;
        this.approved = approved;
        this.company = company;
        this.companyLogo = companyLogo;
        this.companyColor = companyColor;
        this.companyValid = companyValid;
        this.sosplaceholder = sosplaceholder;
        this.sossmstext = sossmstext;
        this.sosphonetext = sosphonetext;
        this.mood_response = mood_response;
        this.mood_unhappy_response = mood_unhappy_response;
        this.quest_label = quest_label;
        this.quest_logo = quest_logo;
        this.quest_desc = quest_desc;
        this.quest_placeheolder = quest_placeheolder;
        this.quest_explanation = quest_explanation;
    }

    /**
     * Getters only return the stored field. The class has no setters, so changing a value means
     * building a new User.
     */
    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getPasscode() {
        return passcode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getApproved() {
        return approved;
    }

    public String getCompany() {
        return company;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getCompanyColor() {
        return companyColor;
    }

    public String getCompanyValid() {
        return companyValid;
    }

    public String getSosplaceholder() {
        return sosplaceholder;
    }

    public String getSossmstext() {
        return sossmstext;
    }

    public String getSosphonetext() {
        return sosphonetext;
    }

    /**
     * These getters keep the underscore names of their fields, so they read getMood_response
     * rather than a camel-case form.
     */
    public String getMood_response() {
        return mood_response;
    }

    public String getMood_unhappy_response() {
        return mood_unhappy_response;
    }

    public String getQuest_label() {
        return quest_label;
    }

    public String getQuest_logo() {
        return quest_logo;
    }

    public String getQuest_desc() {
        return quest_desc;
    }

    public String getQuest_placeheolder() {
        return quest_placeheolder;
    }

    public String getQuest_explanation() {
        return quest_explanation;
    }
}
