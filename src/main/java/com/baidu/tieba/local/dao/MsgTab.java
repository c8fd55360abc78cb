/*
 * Holds one MSG_TAB row as boxed fields that MsgTabDao binds and reads, keyed by mid. gid and uid
 * are plain columns, and count and count_local are Integer values in INTEGER columns.
 */
package com.baidu.tieba.local.dao;

/**
 * greenDAO entity for one message of a group, keyed by mid. COUNT and COUNT_LOCAL are also updated by raw SQL.
 */
public class MsgTab {

    /**
     * Becomes the INTEGER PRIMARY KEY, which is the row id; a null mid at insert gets one assigned
     * by SQLite, and MsgTabDao writes it back here.
     */
    private Long mid;
    private Long gid;
    private Long uid;
    private Long time;
    private Short type;
    /**
     * Integer rather than Long; MsgTabDao binds it with bindLong and reads it back with getInt.
     */
    private Integer count;
    private Integer count_local;
    private Long ext1;
    private String json;

    public MsgTab() {
    }

    /**
     * Argument order matches MsgTabDao.readEntity, which passes columns offset+0 to offset+8 by
     * position.
     */
    public MsgTab(Long mid, Long gid, Long uid, Long time, Short type, Integer count, Integer count_local, Long ext1, String json) {
        this.mid = mid;
        this.gid = gid;
        this.uid = uid;
        this.time = time;
        this.type = type;
        this.count = count;
        this.count_local = count_local;
        this.ext1 = ext1;
        this.json = json;
    }

    public Long getMid() {
        return mid;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public Long getGid() {
        return gid;
    }

    public void setGid(Long gid) {
        this.gid = gid;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Short getType() {
        return type;
    }

    public void setType(Short type) {
        this.type = type;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getCount_local() {
        return count_local;
    }

    public void setCount_local(Integer count_local) {
        this.count_local = count_local;
    }

    public Long getExt1() {
        return ext1;
    }

    public void setExt1(Long ext1) {
        this.ext1 = ext1;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

}
