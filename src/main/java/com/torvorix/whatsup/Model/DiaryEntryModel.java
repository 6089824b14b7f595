/*
 * Keeps the full diary list and a filtered copy side by side; getDiaryEntryList picks which one to
 * return from the shared isFiltered flag.
 */
package com.torvorix.whatsup.Model;

import java.util.ArrayList;

public class DiaryEntryModel {

    public static ArrayList<DiaryEntry> diaryEntryList = new ArrayList<>();
    public static ArrayList<DiaryEntry> filteredDiaryEntryList = new ArrayList<>();

    /**
     * Boxed Boolean: setting it to null makes getDiaryEntryList throw on unboxing.
     */
    public static Boolean isFiltered = false;

    private static final DiaryEntryModel ourInstance = new DiaryEntryModel();

    public static DiaryEntryModel getInstance() {
        return ourInstance;
    }

    public ArrayList<DiaryEntry> getDiaryEntryList() {
        if (isFiltered) {
            return filteredDiaryEntryList;
        } else {
            return diaryEntryList;
        }
    }
}
