/*
 * Plain entity bean for the per-group table that GroupTabDao maps, keyed by gid. It carries the
 * owning account, the last cleared message id, an input status, a text draft, a new-message count,
 * two extension numbers and a raw JSON string. Every field is a wrapper type, so any column can be
 * null. Unboxing a null into long or short throws NullPointerException. The class stores values as
 * given and never parses or validates them.
 */
package com.baidu.tieba.local.dao;

public class GroupTab {

    /**
     * Primary key; the one-argument constructor fills only this.
     */
    private Long gid;
    private Long account;
    private Long last_clear_mid;
    /**
     * Short rather than Integer. Assigning an int needs an explicit cast.
     */
    private Short last_input_status;
    private String last_text_draft;
    private Long new_msg_num;
    /**
     * ext1 and ext2 are stored as given; nothing in this class reads them.
     */
    private Long ext1;
    private Long ext2;
    /**
     * Kept as an unparsed string; any structure inside is handled elsewhere.
     */
    private String json;

    public GroupTab() {
    }

    public GroupTab(Long gid) {
        this.gid = gid;
    }

    /**
     * Nine arguments in field order. Several adjacent Longs (account, last_clear_mid, and
     * new_msg_num, ext1, ext2) mean a swapped pair still compiles and stores values in the wrong
     * columns.
     */
    public GroupTab(Long gid, Long account, Long last_clear_mid, Short last_input_status, String last_text_draft, Long new_msg_num, Long ext1, Long ext2, String json) {
        this.gid = gid;
        this.account = account;
        this.last_clear_mid = last_clear_mid;
        this.last_input_status = last_input_status;
        this.last_text_draft = last_text_draft;
        this.new_msg_num = new_msg_num;
        this.ext1 = ext1;
        this.ext2 = ext2;
        this.json = json;
    }

    public Long getGid() {
        return gid;
    }

    public void setGid(Long gid) {
        this.gid = gid;
    }

    public Long getAccount() {
        return account;
    }

    public void setAccount(Long account) {
        this.account = account;
    }

    public Long getLast_clear_mid() {
        return last_clear_mid;
    }

    public void setLast_clear_mid(Long last_clear_mid) {
        this.last_clear_mid = last_clear_mid;
    }

    public Short getLast_input_status() {
        return last_input_status;
    }

    public void setLast_input_status(Short last_input_status) {
        this.last_input_status = last_input_status;
    }

    public String getLast_text_draft() {
        return last_text_draft;
    }

    public void setLast_text_draft(String last_text_draft) {
        this.last_text_draft = last_text_draft;
    }

    public Long getNew_msg_num() {
        return new_msg_num;
    }

    public void setNew_msg_num(Long new_msg_num) {
        this.new_msg_num = new_msg_num;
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
