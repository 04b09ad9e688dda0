/*
 * Plain record of one case-history entry. It holds numeric ids, three Integer mianpro codes with a
 * free-text selfmianpro, a self-described state, five image slots, a consult type and id, a result
 * with its time and status, comment fields with a score, timestamps and five remark image slots.
 * Every field is a boxed type, so each starts as null, and accessors pass values through unchanged
 * with no validation. It does not implement Serializable, so it cannot be passed where
 * Serializable is required.
 */
package com.norlavio.bean;

public class Casehistoryrecord {
    /**
     * Because these are wrappers, unboxing an unset value, for example int x = getChid(), throws
     * NullPointerException; check for null first.
     */
    private Integer id;
    private Integer chid;
    private Integer mid;
    /**
     * The three slots are independent; nothing requires them to be filled in order or to differ
     * from one another.
     */
    private Integer mianpro1;
    private Integer mianpro2;
    private Integer mianpro3;
    private String selfstate;
    /**
     * Images are held as five fixed string slots rather than a list, so a sixth image needs a new
     * field and accessor pair.
     */
    private String img1;
    private String img2;
    private String img3;
    private String img4;
    private String img5;
    private Integer consulttype;
    private Integer consultid;
    /**
     * result, resulttime and resultstatu are set separately, so nothing keeps them consistent; a
     * result may exist with a null time or status.
     */
    private String result;
    private Long resulttime;
    private Integer resultstatu;
    /**
     * Numeric counterpart to the string selfsicktime below; the two are stored independently and
     * are not converted into each other.
     */
    private Integer sicktime;
    private Integer canchange;
    /**
     * The comment flag, time, content and score are likewise independent, and commscore has no
     * range check here.
     */
    private Integer commflag;
    private Long commtime;
    private String commcontent;
    private Integer commscore;
    /**
     * Time fields are Long values whose unit is not fixed by this class.
     */
    private Long indate;
    /**
     * The underscore is kept in the field and in getUpdate_time/setUpdate_time, so the bean
     * property name is update_time and any name-based mapping must use that spelling.
     */
    private Long update_time;
    private String remarkinfo;    //补充说明
    private String selfsicktime;   //发病时间
    private String selfmianpro;   //免疫史
    /**
     * Second set of five image slots, separate from img1 to img5 and with the same fixed-count
     * limit.
     */
    private String remarkimg1;
    private String remarkimg2;
    private String remarkimg3;
    private String remarkimg4;
    private String remarkimg5;

    /**
     * The accessors below follow the field order one to one, and each getter returns the stored
     * reference as is.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getChid() {
        return chid;
    }

    public void setChid(Integer chid) {
        this.chid = chid;
    }

    public Integer getMid() {
        return mid;
    }

    public void setMid(Integer mid) {
        this.mid = mid;
    }

    public Integer getMianpro1() {
        return mianpro1;
    }

    public void setMianpro1(Integer mianpro1) {
        this.mianpro1 = mianpro1;
    }

    public Integer getMianpro2() {
        return mianpro2;
    }

    public void setMianpro2(Integer mianpro2) {
        this.mianpro2 = mianpro2;
    }

    public Integer getMianpro3() {
        return mianpro3;
    }

    public void setMianpro3(Integer mianpro3) {
        this.mianpro3 = mianpro3;
    }

    public String getSelfstate() {
        return selfstate;
    }

    public void setSelfstate(String selfstate) {
        this.selfstate = selfstate;
    }

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public String getImg3() {
        return img3;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public String getImg4() {
        return img4;
    }

    public void setImg4(String img4) {
        this.img4 = img4;
    }

    public String getImg5() {
        return img5;
    }

    public void setImg5(String img5) {
        this.img5 = img5;
    }

    public Integer getConsulttype() {
        return consulttype;
    }

    public void setConsulttype(Integer consulttype) {
        this.consulttype = consulttype;
    }

    public Integer getConsultid() {
        return consultid;
    }

    public void setConsultid(Integer consultid) {
        this.consultid = consultid;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Long getResulttime() {
        return resulttime;
    }

    public void setResulttime(Long resulttime) {
        this.resulttime = resulttime;
    }

    public Integer getResultstatu() {
        return resultstatu;
    }

    public void setResultstatu(Integer resultstatu) {
        this.resultstatu = resultstatu;
    }

    public Integer getSicktime() {
        return sicktime;
    }

    public void setSicktime(Integer sicktime) {
        this.sicktime = sicktime;
    }

    public Integer getCanchange() {
        return canchange;
    }

    public void setCanchange(Integer canchange) {
        this.canchange = canchange;
    }

    public Integer getCommflag() {
        return commflag;
    }

    public void setCommflag(Integer commflag) {
        this.commflag = commflag;
    }

    public Long getCommtime() {
        return commtime;
    }

    public void setCommtime(Long commtime) {
        this.commtime = commtime;
    }

    public String getCommcontent() {
        return commcontent;
    }

    public void setCommcontent(String commcontent) {
        this.commcontent = commcontent;
    }

    public Integer getCommscore() {
        return commscore;
    }

    public void setCommscore(Integer commscore) {
        this.commscore = commscore;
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

    public String getRemarkinfo() {
        return remarkinfo;
    }

    public void setRemarkinfo(String remarkinfo) {
        this.remarkinfo = remarkinfo;
    }

    public String getSelfsicktime() {
        return selfsicktime;
    }

    public void setSelfsicktime(String selfsicktime) {
        this.selfsicktime = selfsicktime;
    }

    public String getSelfmianpro() {
        return selfmianpro;
    }

    public void setSelfmianpro(String selfmianpro) {
        this.selfmianpro = selfmianpro;
    }

    public String getRemarkimg1() {
        return remarkimg1;
    }

    public void setRemarkimg1(String remarkimg1) {
        this.remarkimg1 = remarkimg1;
    }

    public String getRemarkimg2() {
        return remarkimg2;
    }

    public void setRemarkimg2(String remarkimg2) {
        this.remarkimg2 = remarkimg2;
    }

    public String getRemarkimg3() {
        return remarkimg3;
    }

    public void setRemarkimg3(String remarkimg3) {
        this.remarkimg3 = remarkimg3;
    }

    public String getRemarkimg4() {
        return remarkimg4;
    }

    public void setRemarkimg4(String remarkimg4) {
        this.remarkimg4 = remarkimg4;
    }

    public String getRemarkimg5() {
        return remarkimg5;
    }

    public void setRemarkimg5(String remarkimg5) {
        this.remarkimg5 = remarkimg5;
    }
}
