/*
 * Holds one HEAD_PHOTO_TAB row, identified by a String key that HeadPhotoTabDao uses as primary
 * key instead of a numeric row id, with the picture bytes kept in image.
 */
package com.baidu.tieba.local.dao;

/**
 * greenDAO entity for one cached picture, keyed by its key (a url or an id).
 */
public class HeadPhotoTab {

    /**
     * Must be non-null before insert: the KEY column is NOT NULL, and HeadPhotoTabDao skips
     * binding nulls.
     */
    private String key;
    private Short type;
    /**
     * The getter and setter hand out this array itself, so later changes to it show in the entity.
     */
    private byte[] image;
    private Long date;
    private Long ext1;
    private Long ext2;
    private String json;

    public HeadPhotoTab() {
    }

    /**
     * Argument order matches HeadPhotoTabDao.readEntity's positional arguments, offset+0 to
     * offset+6.
     */
    public HeadPhotoTab(String key, Short type, byte[] image, Long date, Long ext1, Long ext2, String json) {
        this.key = key;
        this.type = type;
        this.image = image;
        this.date = date;
        this.ext1 = ext1;
        this.ext2 = ext2;
        this.json = json;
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

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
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
