package com.torvorix.whatsup.Model;

import java.util.ArrayList;

/**
 * Singleton over a static list that all callers share, like MessagesModel.
 */
public class NewsModel {

    private static final NewsModel ourInstance = new NewsModel();

    public static ArrayList<News> newsList = new ArrayList<>();

    private NewsModel() {

    }

    public static NewsModel getInstance() {
        return ourInstance;
    }

    public ArrayList<News> getNewsList() {
        return newsList;
    }

    public interface OnListUpdateListener {
        void onListUpdate(ArrayList<News> newsList);
    }
}
