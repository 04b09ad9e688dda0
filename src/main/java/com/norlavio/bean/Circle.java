/*
 * Serializable record of a circle: its id, starter's id and username, name, image, quota and
 * current member count, type, audit flag, creation time, group id and description. All fields are
 * boxed and start null, and accessors store and return values unchanged.
 */
package com.norlavio.bean;

import java.io.Serializable;

/**
 * Silences the warning about the missing serialVersionUID. The JVM still computes one from the
 * members, so changing fields breaks reading older serialized instances.
 */
@SuppressWarnings("serial")
public class Circle implements Serializable{
    private Integer id;
    private Integer startuid;
    private String name;
    private String img;
    /**
     * quota and currentnum are set independently; nothing here keeps currentnum at or below quota,
     * so callers must enforce that.
     */
    private Integer quota;
    private Integer currentnum;
    private Integer type;
    /**
     * Stored as an Integer flag rather than a boolean, so any integer, or null, is accepted.
     */
    private Integer isaudit;
    private Long indate;
    private String groupid; //创建群的ID
    private String startusername; //创建者的username
    private String description;
    
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getStartuid() {
        return startuid;
    }

    public void setStartuid(Integer startuid) {
        this.startuid = startuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public Integer getQuota() {
        return quota;
    }

    public void setQuota(Integer quota) {
        this.quota = quota;
    }

    public Integer getCurrentnum() {
        return currentnum;
    }

    public void setCurrentnum(Integer currentnum) {
        this.currentnum = currentnum;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getIsaudit() {
        return isaudit;
    }

    public void setIsaudit(Integer isaudit) {
        this.isaudit = isaudit;
    }

    public Long getIndate() {
        return indate;
    }

    public void setIndate(Long indate) {
        this.indate = indate;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getStartusername() {
        return startusername;
    }

    public void setStartusername(String startusername) {
        this.startusername = startusername;
    }

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

   
}
