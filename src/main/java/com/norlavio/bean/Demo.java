/*
 * Holds one clinical case record as a mutable Serializable bean: patient history and self-report,
 * examination findings, reasoning, hint and misdiagnosis notes, diagnosis and its basis, treatment
 * plan and outcome, the authoring doctor and hospital, and numbered slots for clinical,
 * pre-treatment and post-treatment images with matching descriptions. Each field is private and
 * has one get/set pair that stores and returns the value exactly as given, with no validation,
 * defaulting or cross-field logic. No field has an initializer, so every property reads null until
 * its setter is called.
 */
package com.norlavio.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure;
 * adding, removing or retyping a field or accessor changes it, and streams written before the
 * change then fail to read back with InvalidClassException.
 */
public class Demo  implements Serializable{
private String buildcheck;//一般情況及檢查（内科）
private String skincheck;//一般情況及檢查（皮膚科）
private String labcheck;//輔助檢查
private String think;//思路
private String prompt;//提示
private String keyaidcheck;//關鍵輔助檢查
private String misdiagnosis;//誤診
/**
 * caseshare, casestatus and type are boxed Integers whose allowed codes are not checked here; an
 * unset one is null, and assigning it to an int, as in int s = demo.getCasestatus(), throws
 * NullPointerException.
 */
private Integer caseshare;
private Integer casestatus;
private Integer type;
/**
 * The clinical photos are six independent slots with no backing collection, so nothing keeps them
 * contiguous: clinicimg4 may be filled while clinicimg2 is null, and a seventh photo needs a new
 * field and accessor pair.
 */
private String clinicimg1;//临床照片1
private String clinicimg2;//临床照片2
private String clinicimg3;//临床照片3
private String clinicimg4;//临床照片4
private String clinicimg5;//临床照片5
private String clinicimg6;//临床照片6

private Integer experttype;

private String title;
/**
 * beforeimgN pairs with beforeimgdescN only by the number in its name; nothing sets or clears the
 * two together, so a description can exist for an empty image slot and the reverse.
 */
private String beforeimg1;//治疗前图片1
private String beforeimg2;//治疗前图片2
private String beforeimg3;//治疗前图片3
private String beforeimg4;//治疗前图片4
private String beforeimg5;//治疗前图片5

private String beforeimgdesc1;//治疗前，图片1描述
private String beforeimgdesc2;//治疗前，图片2描述
private String beforeimgdesc3;//治疗前，图片3描述
private String beforeimgdesc4;//治疗前，图片4描述
private String beforeimgdesc5;//治疗前，图片5描述

/**
 * Same five-slot layout and number-based pairing as the pre-treatment group, one slot fewer than
 * the clinical photos.
 */
private String afterimg1;//治疗后图片1
private String afterimg2;//治疗后图片2
private String afterimg3;//治疗后图片3
private String afterimg4;//治疗后图片4
private String afterimg5;//治疗后图片5

private String afterimgdesc1;//治疗后，图片1描述
private String afterimgdesc2;//治疗后，图片2描述
private String afterimgdesc3;//治疗后，图片3描述
private String afterimgdesc4;//治疗后，图片4描述
private String afterimgdesc5;//治疗后，图片5描述
    private Integer id;
    /**
     * doctorid and doctorhospital hold numeric identifiers while doctorname and doctorhospitalname
     * hold text; each is stored on its own, so changing an id leaves the matching name as it was
     * until its setter is also called.
     */
    private String doctorname;
    private Integer doctorid;
    private String doctorhospitalname;
    private Integer doctorhospital;
    private String patientname;//患者姓名
    private String patientsex;//患者性别
    /**
     * patientage accepts any Integer, negative or null, as no range check is made.
     */
    private Integer patientage;
    private String cureplan;
    /**
     * indate and update_time are boxed Long values whose unit and clock are left to the caller;
     * both read null until set.
     */
    private Long indate;
    /**
     * The underscore carries into getUpdate_time and setUpdate_time, so bean-property mapping sees
     * this property as update_time rather than updateTime.
     */
    private Long update_time;
    private String doctorarea;
    private String patientfam; //患者家族史
    private String patientmar; //患者婚育史
    private String patientwork; //患者工作史
    private String patientreport; //患者自述
    private String patientnowhis;//现病史
    private String patientbefhis;//既往史

    /**
     * normally is a separate field from buildcheck and skincheck although its comment describes
     * similar content; no accessor copies one into the others.
     */
    private String normally;//一般情况及检查
    private String mainsigns;//主要体征
    private String diagnosed;//诊断
    private String diagnosedandbasis; //诊断依据
    private String outcome; //疾病转归
    /**
     * Returns the stored code or null; no set of valid type values is enforced by this class.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getBuildcheck() {
        return buildcheck;
    }

    public void setBuildcheck(String buildcheck) {
        this.buildcheck = buildcheck;
    }

    public String getSkincheck() {
        return skincheck;
    }

    public void setSkincheck(String skincheck) {
        this.skincheck = skincheck;
    }

    public String getLabcheck() {
        return labcheck;
    }

    public void setLabcheck(String labcheck) {
        this.labcheck = labcheck;
    }

    public String getThink() {
        return think;
    }

    public void setThink(String think) {
        this.think = think;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getKeyaidcheck() {
        return keyaidcheck;
    }

    public void setKeyaidcheck(String keyaidcheck) {
        this.keyaidcheck = keyaidcheck;
    }

    public String getMisdiagnosis() {
        return misdiagnosis;
    }

    public void setMisdiagnosis(String misdiagnosis) {
        this.misdiagnosis = misdiagnosis;
    }

    public String getClinicimg1() {
        return clinicimg1;
    }

    /**
     * Accepts null or any string and does not shift later slots down, so clearing slot 1 leaves
     * slots 2 to 6 where they were.
     */
    public void setClinicimg1(String clinicimg1) {
        this.clinicimg1 = clinicimg1;
    }

    public String getClinicimg2() {
        return clinicimg2;
    }

    public void setClinicimg2(String clinicimg2) {
        this.clinicimg2 = clinicimg2;
    }

    public String getClinicimg3() {
        return clinicimg3;
    }

    public void setClinicimg3(String clinicimg3) {
        this.clinicimg3 = clinicimg3;
    }

    public String getClinicimg4() {
        return clinicimg4;
    }

    public void setClinicimg4(String clinicimg4) {
        this.clinicimg4 = clinicimg4;
    }

    public String getClinicimg5() {
        return clinicimg5;
    }

    public void setClinicimg5(String clinicimg5) {
        this.clinicimg5 = clinicimg5;
    }

    public String getClinicimg6() {
        return clinicimg6;
    }

    public void setClinicimg6(String clinicimg6) {
        this.clinicimg6 = clinicimg6;
    }

    public Integer getExperttype() {
        return experttype;
    }

    public void setExperttype(Integer experttype) {
        this.experttype = experttype;
    }

    public Integer getCaseshare() {
        return caseshare;
    }

    public void setCaseshare(Integer caseshare) {
        this.caseshare = caseshare;
    }

    public Integer getCasestatus() {
        return casestatus;
    }

    public void setCasestatus(Integer casestatus) {
        this.casestatus = casestatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBeforeimg1() {
        return beforeimg1;
    }

    /**
     * Writing an image slot leaves beforeimgdesc1 untouched; set or clear both when an image is
     * replaced.
     */
    public void setBeforeimg1(String beforeimg1) {
        this.beforeimg1 = beforeimg1;
    }

    public String getBeforeimg2() {
        return beforeimg2;
    }

    public void setBeforeimg2(String beforeimg2) {
        this.beforeimg2 = beforeimg2;
    }

    public String getBeforeimg3() {
        return beforeimg3;
    }

    public void setBeforeimg3(String beforeimg3) {
        this.beforeimg3 = beforeimg3;
    }

    public String getBeforeimg4() {
        return beforeimg4;
    }

    public void setBeforeimg4(String beforeimg4) {
        this.beforeimg4 = beforeimg4;
    }

    public String getBeforeimg5() {
        return beforeimg5;
    }

    public void setBeforeimg5(String beforeimg5) {
        this.beforeimg5 = beforeimg5;
    }

    public String getBeforeimgdesc1() {
        return beforeimgdesc1;
    }

    public void setBeforeimgdesc1(String beforeimgdesc1) {
        this.beforeimgdesc1 = beforeimgdesc1;
    }

    public String getBeforeimgdesc2() {
        return beforeimgdesc2;
    }

    public void setBeforeimgdesc2(String beforeimgdesc2) {
        this.beforeimgdesc2 = beforeimgdesc2;
    }

    public String getBeforeimgdesc3() {
        return beforeimgdesc3;
    }

    public void setBeforeimgdesc3(String beforeimgdesc3) {
        this.beforeimgdesc3 = beforeimgdesc3;
    }

    public String getBeforeimgdesc4() {
        return beforeimgdesc4;
    }

    public void setBeforeimgdesc4(String beforeimgdesc4) {
        this.beforeimgdesc4 = beforeimgdesc4;
    }

    public String getBeforeimgdesc5() {
        return beforeimgdesc5;
    }

    public void setBeforeimgdesc5(String beforeimgdesc5) {
        this.beforeimgdesc5 = beforeimgdesc5;
    }

    public String getAfterimg1() {
        return afterimg1;
    }

    /**
     * Like the pre-treatment setters, this does not touch afterimgdesc1.
     */
    public void setAfterimg1(String afterimg1) {
        this.afterimg1 = afterimg1;
    }

    public String getAfterimg2() {
        return afterimg2;
    }

    public void setAfterimg2(String afterimg2) {
        this.afterimg2 = afterimg2;
    }

    public String getAfterimg3() {
        return afterimg3;
    }

    public void setAfterimg3(String afterimg3) {
        this.afterimg3 = afterimg3;
    }

    public String getAfterimg4() {
        return afterimg4;
    }

    public void setAfterimg4(String afterimg4) {
        this.afterimg4 = afterimg4;
    }

    public String getAfterimg5() {
        return afterimg5;
    }

    public void setAfterimg5(String afterimg5) {
        this.afterimg5 = afterimg5;
    }

    public String getAfterimgdesc1() {
        return afterimgdesc1;
    }

    public void setAfterimgdesc1(String afterimgdesc1) {
        this.afterimgdesc1 = afterimgdesc1;
    }

    public String getAfterimgdesc2() {
        return afterimgdesc2;
    }

    public void setAfterimgdesc2(String afterimgdesc2) {
        this.afterimgdesc2 = afterimgdesc2;
    }

    public String getAfterimgdesc3() {
        return afterimgdesc3;
    }

    public void setAfterimgdesc3(String afterimgdesc3) {
        this.afterimgdesc3 = afterimgdesc3;
    }

    public String getAfterimgdesc4() {
        return afterimgdesc4;
    }

    public void setAfterimgdesc4(String afterimgdesc4) {
        this.afterimgdesc4 = afterimgdesc4;
    }

    public String getAfterimgdesc5() {
        return afterimgdesc5;
    }

    public void setAfterimgdesc5(String afterimgdesc5) {
        this.afterimgdesc5 = afterimgdesc5;
    }

    /**
     * Integer ids compare by value only with equals; == between two separately boxed ids is
     * reliable only inside the small Integer cache, typically -128 to 127.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }

    public Integer getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(Integer doctorid) {
        this.doctorid = doctorid;
    }

    public String getDoctorhospitalname() {
        return doctorhospitalname;
    }

    public void setDoctorhospitalname(String doctorhospitalname) {
        this.doctorhospitalname = doctorhospitalname;
    }

    public Integer getDoctorhospital() {
        return doctorhospital;
    }

    public void setDoctorhospital(Integer doctorhospital) {
        this.doctorhospital = doctorhospital;
    }

    public String getPatientname() {
        return patientname;
    }

    public void setPatientname(String patientname) {
        this.patientname = patientname;
    }

    public String getPatientsex() {
        return patientsex;
    }

    public void setPatientsex(String patientsex) {
        this.patientsex = patientsex;
    }

    public Integer getPatientage() {
        return patientage;
    }

    public void setPatientage(Integer patientage) {
        this.patientage = patientage;
    }

    public String getCureplan() {
        return cureplan;
    }

    public void setCureplan(String cureplan) {
        this.cureplan = cureplan;
    }

    /**
     * Returns the stored Long reference; because Long is immutable, callers cannot change the
     * record's value through it.
     */
    public Long getIndate() {
        return indate;
    }

    public void setIndate(Long indate) {
        this.indate = indate;
    }

    public Long getUpdate_time() {
        return update_time;
    }

    /**
     * Nothing here refreshes update_time when other setters run; the caller must set it explicitly
     * after changing the record.
     */
    public void setUpdate_time(Long update_time) {
        this.update_time = update_time;
    }

    public String getDoctorarea() {
        return doctorarea;
    }

    public void setDoctorarea(String doctorarea) {
        this.doctorarea = doctorarea;
    }

    public String getPatientfam() {
        return patientfam;
    }

    public void setPatientfam(String patientfam) {
        this.patientfam = patientfam;
    }

    public String getPatientmar() {
        return patientmar;
    }

    public void setPatientmar(String patientmar) {
        this.patientmar = patientmar;
    }

    public String getPatientwork() {
        return patientwork;
    }

    public void setPatientwork(String patientwork) {
        this.patientwork = patientwork;
    }

    public String getPatientreport() {
        return patientreport;
    }

    public void setPatientreport(String patientreport) {
        this.patientreport = patientreport;
    }

    public String getPatientnowhis() {
        return patientnowhis;
    }

    public void setPatientnowhis(String patientnowhis) {
        this.patientnowhis = patientnowhis;
    }

    public String getPatientbefhis() {
        return patientbefhis;
    }

    public void setPatientbefhis(String patientbefhis) {
        this.patientbefhis = patientbefhis;
    }

    public String getNormally() {
        return normally;
    }

    public void setNormally(String normally) {
        this.normally = normally;
    }

    public String getMainsigns() {
        return mainsigns;
    }

    public void setMainsigns(String mainsigns) {
        this.mainsigns = mainsigns;
    }

    /**
     * diagnosed and diagnosedandbasis are read and written independently; setting a diagnosis does
     * not require or update its basis.
     */
    public String getDiagnosed() {
        return diagnosed;
    }

    public void setDiagnosed(String diagnosed) {
        this.diagnosed = diagnosed;
    }

    public String getDiagnosedandbasis() {
        return diagnosedandbasis;
    }

    public void setDiagnosedandbasis(String diagnosedandbasis) {
        this.diagnosedandbasis = diagnosedandbasis;
    }

    public String getOutcome() {
        return outcome;
    }

    /**
     * No equals, hashCode or toString is defined, so two Demo objects with identical fields are
     * unequal, hash by identity and print in the default ClassName@hash form.
     */
    public void setOutcome(String outcome) {
        this.outcome = outcome;
    }
}
