/*
 * Plain entity bean for the chunk table that ChunkTabDao maps. It has a Long id and five String
 * columns: account, resid, tlength, chunkno and time. It does no validation or conversion of its
 * own.
 */
package com.baidu.tieba.local.dao;

public class ChunkTab {

    private Long id;
    private String account;
    private String resid;
    /**
     * tlength and chunkno are kept as Strings, so any numeric comparison or arithmetic means
     * parsing them first.
     */
    private String tlength;
    private String chunkno;
    private String time;

    public ChunkTab() {
    }

    /**
     * Leaves every column except id null.
     */
    public ChunkTab(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the field order. Five adjacent Strings mean a swapped pair still compiles.
     */
    public ChunkTab(Long id, String account, String resid, String tlength, String chunkno, String time) {
        this.id = id;
        this.account = account;
        this.resid = resid;
        this.tlength = tlength;
        this.chunkno = chunkno;
        this.time = time;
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

    public String getResid() {
        return resid;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

    public String getTlength() {
        return tlength;
    }

    public void setTlength(String tlength) {
        this.tlength = tlength;
    }

    public String getChunkno() {
        return chunkno;
    }

    public void setChunkno(String chunkno) {
        this.chunkno = chunkno;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
