package com.hh85.sos.data;

/** A tile of the home grid: its name and its icon. */
public class CategoryData {
    private String name;
    private int imgID;

    public String getName() {
        return name;
    }

    public int getImgID() {
        return imgID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImgID(int imgID) {
        this.imgID = imgID;
    }
}
