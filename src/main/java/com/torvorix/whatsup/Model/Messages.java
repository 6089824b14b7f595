/*
 * Holds one message as six strings fixed by the constructor. The read flag is kept as text, not a
 * boolean, and getters expose the id, date, content and sender.
 */
package com.torvorix.whatsup.Model;

public class Messages {

    private String id, date, content, read, from, to;

    public Messages(String id, String date, String content, String read, String from, String to) {
        this.id = id;
        this.date = date;
        this.content = content;
        this.read = read;
        this.from = from;
        this.to = to;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public String getFrom() {
        return from;
    }
}
