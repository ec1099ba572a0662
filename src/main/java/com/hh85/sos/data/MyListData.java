/*
 * Holds one event row. Setters fill all five fields, and getters read back every field but id.
 * Each value, distance included, is kept as text, so it is displayed exactly as given and never
 * computed on.
 */
package com.hh85.sos.data;

/** An event of the nearby list, as /api/news gives it. */
public class MyListData {
    private String id;
    private String title;
    //地址
    private String address;
    //距离
    private String distance;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getContent() {
        return content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
