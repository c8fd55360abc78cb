/*
 * Holds one CACHE_TAB row as nine boxed fields that CacheTabDao copies to and from SQL. It binds
 * each non-null field to its column and reads each NULL column back as null. Because every field
 * is a wrapper type, an unset value stays distinct from zero on both write and read.
 */
package com.baidu.tieba.local.dao;

/**
 * greenDAO entity for one cached item. A null id on insert lets SQLite assign the key.
 */
public class CacheTab {

    /**
     * Becomes the INTEGER PRIMARY KEY value, which SQLite treats as the row id;
     * CacheTabDao.updateKeyAfterInsert writes the assigned row id back here after an insert.
     */
    private Long id;
    private String key;
    private Short type;
    private Long account;
    private String data;
    private Long date;
    private Long ext1;
    private Long ext2;
    private String json;

    public CacheTab() {
    }

    /**
     * Argument order must match the CACHE_TAB column order, because CacheTabDao.readEntity passes
     * cursor columns offset+0 through offset+8 to this constructor by position.
     */
    public CacheTab(Long id, String key, Short type, Long account, String data, Long date, Long ext1, Long ext2, String json) {
        this.id = id;
        this.key = key;
        this.type = type;
        this.account = account;
        this.data = data;
        this.date = date;
        this.ext1 = ext1;
        this.ext2 = ext2;
        this.json = json;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Short getType() {
        return type;
    }

    public void setType(Short type) {
        this.type = type;
    }

    public Long getAccount() {
        return account;
    }

    public void setAccount(Long account) {
        this.account = account;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Long getExt1() {
        return ext1;
    }

    public void setExt1(Long ext1) {
        this.ext1 = ext1;
    }

    public Long getExt2() {
        return ext2;
    }

    public void setExt2(Long ext2) {
        this.ext2 = ext2;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

}
