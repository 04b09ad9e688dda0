/*
 * Defines base addresses for API calls, images, avatar upload and web pages, each passing its
 * default through host() so a single system property can redirect them; the two share links are
 * fixed strings.
 */
package com.norlavio.net;

/**
 * 此类管理项目中的参数常量定义</br>
 * 
 */
public class AppConfigContext {


    /**
     * 网络基地址
     */

    public static final String COMMON = host("http://app.server.example:8080") + "/winona/";


    public static final String IMAGE_BASE = host("http://img.server.example:8083") + "/winona/";

    /**
     * Each thumbnail folder is appended to IMAGE_BASE, so it follows the same host override.
     */
    public static final String IMAGE_THUMB_70_70 = IMAGE_BASE + "70_70/";

    public static final String IMAGE_THUMB_310_230 = IMAGE_BASE + "310_230/";
    public static final String IMAGE_THUMB_512_215 = IMAGE_BASE + "512_215/";
    public static final String IMAGE_THUMB_130_135 = IMAGE_BASE + "130_135/";

    //修改头像特制接口
    public static final String UPLOAD_HEAD = host("http://img.server.example:8183") + "/winona-files/photo/app/upload.do";

    //条款、文章网页地址
    public static final String WEB_BASE = host("http://203.0.113.10") + "/";
    public static final String WEB_BASE_2 = host("http://203.0.113.70") + "/";

    //分享链接(网站、下载页)
    public static final String SHARE_SITE = "http://www.site.example";
    public static final String SHARE_DOWNLOAD = "http://share.example/";

    /**
     * 服务器设置: 系统属性 norlavio.server (如 "http://127.0.0.1:8080") 设置时替换以上地址的 scheme+host+port, 路径不变
     */
    private static String host(String def) {
        String server = System.getProperty("norlavio.server");
        return server == null || server.isEmpty() ? def : server.replaceAll("/+$", "");
    }

}
