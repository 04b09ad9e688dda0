/*
 * Holds one doctor's account and profile as a mutable Serializable bean: login and contact data,
 * certificate images, hospital and area codes, consultation switches and prices, appointment-time
 * settings, review results and activity timestamps. Accessors store and return values as given,
 * with no validation or cross-field logic. enable, isupdate, status and expertTypes start
 * non-null; the other reference fields start null and unreadMsgCount at 0. No serialVersionUID is
 * declared, so the serialization identity is computed from the class shape and shifts when fields
 * or methods change.
 */
package com.norlavio.bean;

import java.io.Serializable;

/**
 * 医生信息
 */
public class Doctor implements Serializable {
    private String username;
    private Integer id;//ID
    private String password;//密码
    private String head;//头像
    private String name;//姓名
    private String position;
    private String title;//职称
    private String identification;//身份
    private Integer hospital;//协作医院
    /**
     * hospital is a numeric code and hospital2 free text; they are separate fields and neither
     * accessor reads the other, so one can be set while the other stays null.
     */
    private String hospital2;
    private String phone;//电话
    private String mail;
    private Integer userid;//对应人
    private Integer permission;//权限
    private String sexual;//性别
    private String setting_subscribetime;//预约时间

    /**
     * Starts at 0 instead of null, so a new Doctor reports 0 here until set; setEnable(null) still
     * replaces it with null.
     */
    private Integer enable=0;//是否有效
    private String description;

    private Integer vip;//是否接受vip病人
    private Integer area;//地区
    /**
     * Start and end times are split into hour and minute Integers that nothing ties together, so
     * an end earlier than the start, or a minute value of 75, is stored unchanged.
     */
    private Integer setting_starthour;//预约开始时间
    private Integer setting_startminute;//预约开始时间
    private Integer setting_endhour;//预约结束时间
    private Integer setting_endminute;//预约结束时间

    /**
     * status is a String, so the default is the text "0" and matches equals("0"), not the Integer
     * 0.
     */
    private String status="0";//状态
    private Long update_time;
    private Long indate;//申请时间
    /**
     * Starts at 0 like enable; both are Integers, so code unboxing them must still expect null
     * after a setter call with null.
     */
    private Integer isupdate=0;
    /**
     * Each consultation switch and its price are separate Integers; setting a switch does not
     * require or alter a price, and no currency or unit is fixed here.
     */
    private Integer switchphone;
    private Integer switchptext;
    private Integer pricephone;
    private Integer pricetext;
    private Integer setting_freeorder;
    private Integer setting_freeorderphone;
    private Integer setting_freeordertext;
    /**
     * doctorplus and doctorprivate follow the same split: a setting_ field and a matching price
     * field, each set on its own.
     */
    private Integer setting_doctorplus;
    private Integer setting_doctorprivate;
    private Integer pricedoctorplus;
    private Integer pricedoctorprivate;
    private String setting_plus;
    private String auditmsg;//审核信息
    private String header;
    private String physician_certificate;//医师证编号
    private String physician_certificate_img;//医师证照片
    private String workcard_img;//工作证照片
    /**
     * namedflag and namedmsg store a review result and its message separately; setting the flag
     * does not clear or require a message.
     */
    private Integer namedflag;//实名制审核
    private String namedmsg;//实名制审核信息
    private String invitecode;
    private String exdiseasecure;//擅长疾病名称
    private String typeidsStr;
    /**
     * Exposed through getDiseasecureids and setDiseasecureids, so bean introspection and
     * name-based mappers see the property diseasecureids, not diseasecureidsStr.
     */
    private String diseasecureidsStr;
    /**
     * diseasecures is an Integer kept apart from the id string above; updating one does not
     * recompute the other.
     */
    private Integer  diseasecures;
    /**
     * Starts as an empty string rather than null, so a fresh Doctor returns a non-null value here
     * until setExpertTypes(null) is called.
     */
    private String expertTypes = "";
    /**
     * lastaccesscase, lastaccessanswers and lastlogin are boxed Long timestamps whose unit is left
     * to the caller; each reads null until set and none is updated automatically.
     */
    private Long lastaccesscase;
    private Long lastaccessanswers;
    private Long lastlogin;
    /**
     * The only primitive field: it defaults to 0, can never be null, and its setter takes an int,
     * so passing a null Integer throws NullPointerException at the call.
     */
    private int unreadMsgCount;
    private Integer setting_week6;
    private Integer setting_week7;
    public String getTypeidsStr() {
         return typeidsStr;
    }

    public void setTypeidsStr(String typeidsStr) {
        this.typeidsStr = typeidsStr;
    }

    public String getDiseasecureids() {
      return diseasecureidsStr;
    }

    public void setDiseasecureids(String diseasecureidsStr) {
        this.diseasecureidsStr = diseasecureidsStr;
    }

    public String getUsername() {
        return username;
    }

    public String getWorkcard_img() {
        return workcard_img;
    }

    public void setWorkcard_img(String workcard_img) {
        this.workcard_img = workcard_img;
    }

    public Integer getNamedflag() {
        return namedflag;
    }

    public void setNamedflag(Integer namedflag) {
        this.namedflag = namedflag;
    }

    public String getNamedmsg() {
        return namedmsg;
    }

    public void setNamedmsg(String namedmsg) {
        this.namedmsg = namedmsg;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    /**
     * getPermission and isPermission return the same field; java.beans introspection treats an is-
     * prefix as a getter only for boolean, so with Integer only this get form defines the
     * permission property.
     */
    public Integer getPermission() {
        return permission;
    }

    /**
     * Same pairing as permission: isEnable below returns this same field, and only this get form
     * is a bean getter.
     */
    public Integer getEnable() {
        return enable;
    }

    /**
     * isIsupdate returns the same field; code may call either and gets identical results.
     */
    public Integer getIsupdate() {
        return isupdate;
    }

    public Integer getPricedoctorplus() {
        return pricedoctorplus;
    }

    public void setPricedoctorplus(Integer pricedoctorplus) {
        this.pricedoctorplus = pricedoctorplus;
    }

    public Integer getPricedoctorprivate() {
        return pricedoctorprivate;
    }

    public void setPricedoctorprivate(Integer pricedoctorprivate) {
        this.pricedoctorprivate = pricedoctorprivate;
    }

    public Integer getSetting_doctorplus() {
        return setting_doctorplus;
    }

    public void setSetting_doctorplus(Integer setting_doctorplus) {
        this.setting_doctorplus = setting_doctorplus;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Integer getSetting_doctorprivate() {
        return setting_doctorprivate;
    }

    public void setSetting_doctorprivate(Integer setting_doctorprivate) {
        this.setting_doctorprivate = setting_doctorprivate;
    }

    public String getSetting_plus() {
        return setting_plus;
    }

    public void setSetting_plus(String setting_plus) {
        this.setting_plus = setting_plus;
    }

    public String getAuditmsg() {
        return auditmsg;
    }

    public void setAuditmsg(String auditmsg) {
        this.auditmsg = auditmsg;
    }

    /**
     * getStatus and isStatus both return this String; only getStatus is seen as the bean getter.
     */
    public String getStatus() {
        return status;
    }

    public String getExdiseasecure() {
        return exdiseasecure;
    }

    public void setExdiseasecure(String exdiseasecure) {
        this.exdiseasecure = exdiseasecure;
    }

    public String getSetting_subscribetime() {
        return setting_subscribetime;
    }

    public void setSetting_subscribetime(String setting_subscribetime) {
        this.setting_subscribetime = setting_subscribetime;
    }

    public Long getLastaccesscase() {
        return lastaccesscase;
    }

    public void setLastaccesscase(Long lastaccesscase) {
        this.lastaccesscase = lastaccesscase;
    }

    public Long getLastaccessanswers() {
        return lastaccessanswers;
    }

    public void setLastaccessanswers(Long lastaccessanswers) {
        this.lastaccessanswers = lastaccessanswers;
    }

    public String getHospital2() {
        return hospital2;
    }

    public void setHospital2(String hospital2) {
        this.hospital2 = hospital2;
    }

    public Integer getSetting_freeordertext() {
        return setting_freeordertext;
    }

    public void setSetting_freeordertext(Integer setting_freeordertext) {
        this.setting_freeordertext = setting_freeordertext;
    }

    public Integer getSetting_freeorderphone() {
        return setting_freeorderphone;
    }

    public void setSetting_freeorderphone(Integer setting_freeorderphone) {
        this.setting_freeorderphone = setting_freeorderphone;
    }

    public Integer getSetting_freeorder() {
        return setting_freeorder;
    }

    public void setSetting_freeorder(Integer setting_freeorder) {
        this.setting_freeorder = setting_freeorder;
    }

    public Integer getSwitchphone() {
        return switchphone;
    }

    public void setSwitchphone(Integer switchphone) {
        this.switchphone = switchphone;
    }

    public Integer getSwitchptext() {
        return switchptext;
    }

    public void setSwitchptext(Integer switchptext) {
        this.switchptext = switchptext;
    }

    public Integer getPricephone() {
        return pricephone;
    }

    public void setPricephone(Integer pricephone) {
        this.pricephone = pricephone;
    }

    public Integer getPricetext() {
        return pricetext;
    }

    public void setPricetext(Integer pricetext) {
        this.pricetext = pricetext;
    }

    public Long getIndate() {
        return indate;
    }

    public void setIndate(Long indate) {
        this.indate = indate;
    }

    public Long getLastlogin() {
        return lastlogin;
    }

    public void setLastlogin(Long lastlogin) {
        this.lastlogin = lastlogin;
    }

    public Integer getSetting_week6() {
        return setting_week6;
    }

    public void setSetting_week6(Integer setting_week6) {
        this.setting_week6 = setting_week6;
    }

    public Integer getSetting_week7() {
        return setting_week7;
    }

    public void setSetting_week7(Integer setting_week7) {
        this.setting_week7 = setting_week7;
    }

    public Integer getDiseasecures() {
        return diseasecures;
    }

    public void setDiseasecures(Integer diseasecure) {
        this.diseasecures = diseasecure;
    }

    public String getExpertTypes() {
        return expertTypes;
    }

    /**
     * Accepts null, which replaces the empty-string default.
     */
    public void setExpertTypes(String expertTypes) {
        this.expertTypes = expertTypes;
    }

    /**
     * Null until set; compare ids with equals, since == on boxed Integers is value-based only
     * within the Integer cache.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhysician_certificate() {
        return physician_certificate;
    }

    public void setPhysician_certificate(String physician_certificate) {
        this.physician_certificate = physician_certificate;
    }

    public String getPhysician_certificate_img() {
        return physician_certificate_img;
    }

    public void setPhysician_certificate_img(String physician_certificate_img) {
        this.physician_certificate_img = physician_certificate_img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public Integer getHospital() {
        return hospital;
    }

    public void setHospital(Integer hospital) {
        this.hospital = hospital;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    /**
     * Returns exactly what getPermission returns, with the same Integer result.
     */
    public Integer isPermission() {
        return permission;
    }

    public void setPermission(Integer permission) {
        this.permission = permission;
    }

    public String getSexual() {
        return sexual;
    }

    public void setSexual(String sexual) {
        this.sexual = sexual;
    }

    public Integer isEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getVip() {
        return vip;
    }

    public void setVip(Integer vip) {
        this.vip = vip;
    }

    public Integer getArea() {
        return area;
    }

    public void setArea(Integer area) {
        this.area = area;
    }

    public Integer getSetting_starthour() {
        return setting_starthour;
    }

    public void setSetting_starthour(Integer setting_starthour) {
        this.setting_starthour = setting_starthour;
    }

    public Integer getSetting_startminute() {
        return setting_startminute;
    }

    public void setSetting_startminute(Integer setting_startminute) {
        this.setting_startminute = setting_startminute;
    }

    public Integer getSetting_endhour() {
        return setting_endhour;
    }

    public void setSetting_endhour(Integer setting_endhour) {
        this.setting_endhour = setting_endhour;
    }

    public Integer getSetting_endminute() {
        return setting_endminute;
    }

    public void setSetting_endminute(Integer setting_endminute) {
        this.setting_endminute = setting_endminute;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String isStatus() {
        return status;
    }

    /**
     * Any string is accepted; nothing restricts status to the value this class starts with.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Not refreshed by other setters; callers changing the profile must set it themselves.
     */
    public Long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Long update_time) {
        this.update_time = update_time;
    }

    public Integer isIsupdate() {
        return isupdate;
    }

    /**
     * Overwrites the 0 default; no other setter changes isupdate as a side effect.
     */
    public void setIsupdate(Integer isupdate) {
        this.isupdate = isupdate;
    }


    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
    /**
     * Held only in this object; nothing here counts messages, so the value is whatever was last
     * set.
     */
    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }
}
