/*
 * Plain data holder mirroring one ACCOUNT_TAB row. Every field is a nullable boxed value or
 * String, filled through either the all-fields constructor or the setters, and AccountTabDao binds
 * and reads the fields in declaration order.
 */
package com.baidu.tieba.local.dao;

/**
 * greenDAO entity for one saved account, keyed by the user id.
 */
public class AccountTab {

    /**
     * Primary key; null before insert, after which the DAO writes the new row id here.
     */
    private Long id;
    private String account;
    private String password;
    private String bduss;
    private Integer isactive;
    private String portrait;
    private Long time;
    private String json;

    /**
     * Leaves every field null, and the DAO stores each null field as SQL NULL.
     */
    public AccountTab() {
    }

    /**
     * Argument order must match the column order, since AccountTabDao.readEntity passes cursor
     * columns 0 to 7 in this sequence.
     */
    public AccountTab(Long id, String account, String password, String bduss, Integer isactive, String portrait, Long time, String json) {
        this.id = id;
        this.account = account;
        this.password = password;
        this.bduss = bduss;
        this.isactive = isactive;
        this.portrait = portrait;
        this.time = time;
        this.json = json;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBduss() {
        return bduss;
    }

    public void setBduss(String bduss) {
        this.bduss = bduss;
    }

    public Integer getIsactive() {
        return isactive;
    }

    public void setIsactive(Integer isactive) {
        this.isactive = isactive;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

}
