/*
 * Holds one news item as seven strings. Read, isLiked and likes have setters, so an item held in
 * NewsModel's shared static list can be changed in place, and every holder of that list sees the
 * change.
 */
package com.torvorix.whatsup.Model;

public class News {

    private String id, date, image, text, read, isLiked, likes;

    public News(String id, String date, String image, String text, String read, String isLiked, String likes) {
        this.id = id;
        this.date = date;
        this.image = image;
        this.text = text;
        this.read = read;
        this.isLiked = isLiked;
        this.likes = likes;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getRead() {
        return read;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public String getLikes() {
        return likes;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    /**
     * Likes is a string, so a caller that counts likes must parse and format the number itself.
     */
    public void setLikes(String likes) {
        this.likes = likes;
    }
}
