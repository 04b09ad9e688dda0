package com.norlavio.net;

/**
 * 此类管理项目中的参数常量定义</br>
 * 
 */
public class AppConfigContext {


    /**
     * 网络基地址
     */

    public static final String COMMON = "http://app.server.example:8080/winona/";


    public static final String IMAGE_BASE = "http://img.server.example:8083/winona/";

    public static final String IMAGE_THUMB_70_70 = IMAGE_BASE + "70_70/";

    public static final String IMAGE_THUMB_310_230 = IMAGE_BASE + "310_230/";
    public static final String IMAGE_THUMB_512_215 = IMAGE_BASE + "512_215/";
    public static final String IMAGE_THUMB_130_135 = IMAGE_BASE + "130_135/";

    //修改头像特制接口
    public static final String UPLOAD_HEAD = "http://img.server.example:8183/winona-files/photo/app/upload.do";

}
