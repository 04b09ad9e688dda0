/*
 * Serializable record of one membership: its own id, type, cid and uid, the member's username,
 * several Integer flags, an audit message, status and date, and creation and update times. All
 * fields are boxed, so an unset one reads as null, and accessors do no checks.
 */
package com.norlavio.bean;

import java.io.Serializable;

/**
 * Only suppresses the serialVersionUID warning; the derived UID still changes when fields change.
 */
@SuppressWarnings("serial")
public class Circlemember implements Serializable{
    private Integer id;
    private Integer type;
    private Integer cid;
    private Integer uid;
    private String username;
    /**
     * isstart, istop and isavoidwarn are Integer rather than boolean. Any value, or null, is
     * accepted, so callers decide which values count as set.
     */
    private Integer isstart;
    private Integer istop;
    private Integer isavoidwarn;
    /**
     * auditmsg, auditstatu and auditdate are written separately, so a status may be present
     * without a message or date.
     */
    private String auditmsg;
    private Integer auditstatu;
    private Long auditdate;
    private Long indate;
    /**
     * As in Casehistoryrecord, the underscore carries into getUpdate_time/setUpdate_time, making
     * the bean property update_time.
     */
    private Long update_time;
    

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getCid() {
        return cid;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Integer getIsstart() {
        return isstart;
    }

    public void setIsstart(Integer isstart) {
        this.isstart = isstart;
    }

    public Integer getIstop() {
        return istop;
    }

    public void setIstop(Integer istop) {
        this.istop = istop;
    }

    public Integer getIsavoidwarn() {
        return isavoidwarn;
    }

    public void setIsavoidwarn(Integer isavoidwarn) {
        this.isavoidwarn = isavoidwarn;
    }

    public String getAuditmsg() {
        return auditmsg;
    }

    public void setAuditmsg(String auditmsg) {
        this.auditmsg = auditmsg;
    }

    public Integer getAuditstatu() {
        return auditstatu;
    }

    public void setAuditstatu(Integer auditstatu) {
        this.auditstatu = auditstatu;
    }

    public Long getAuditdate() {
        return auditdate;
    }

    public void setAuditdate(Long auditdate) {
        this.auditdate = auditdate;
    }

    public Long getIndate() {
        return indate;
    }

    public void setIndate(Long indate) {
        this.indate = indate;
    }

    public Long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Long update_time) {
        this.update_time = update_time;
    }
}
