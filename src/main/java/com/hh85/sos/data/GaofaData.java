/*
 * Mutable holder of six string fields, each read and written only through its own getter and
 * setter. No validation, conversion or defaults are applied, so every field stays null until its
 * setter runs.
 */
package com.hh85.sos.data;

public class GaofaData {
    //标题
    private String title;
    //地址
    private String address;
    //详情
    private String detail;
    //距离
    private String juli;

    /**
     * Kept as plain text like the other fields; nothing here parses or range-checks level or num,
     * so callers must interpret them.
     */
    private String level;
    private String num;

    public String getLevel() {
        return level;
    }

    public String getNum() {
        return num;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getDetail() {
        return detail;
    }

    public String getJuli() {
        return juli;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
    public void setJuli(String juli) {
        this.juli = juli;
    }
    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Like every setter here, this stores the value as given, including null or empty strings.
     */
    public void setNum(String num) {
        this.num = num;
    }


}
