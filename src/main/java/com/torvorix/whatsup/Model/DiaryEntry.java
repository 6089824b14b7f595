/*
 * Holds one diary entry as an Integer id and eight strings, all set by the constructor with no
 * setters. Only the rating, the entry text and theDate can be read back through getters; the other
 * fields are written once and not exposed.
 */
package com.torvorix.whatsup.Model;

public class DiaryEntry {

    private Integer entryId;
    private String entryTime, rating, entry, dateMonthYear, dateDay, dateTime, dow, theDate;

    public DiaryEntry(Integer entryId, String entryTime, String rating, String entry, String dateMonthYear, String dateDay, String dateTime, String dow, String theDate) {
        this.entryId = entryId;
        this.entryTime = entryTime;
        this.rating = rating;
        this.entry = entry;
        this.dateMonthYear = dateMonthYear;
        this.dateDay = dateDay;
        this.dateTime = dateTime;
        this.dow = dow;
        this.theDate = theDate;
    }

    public String getRating() {
        return rating;
    }

    public String getEntry() {
        return entry;
    }

    public String getTheDate() {
        return theDate;
    }
}
