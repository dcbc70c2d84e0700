/*
 * Shared string constants: the server base addresses and the request URLs built from them, the
 * names of SharedPreferences files and their keys, intent and preference keys for map positions,
 * and bank-card labels. Each HTTP_* request URL is built once, when the class loads, by appending
 * a page name to HTTP_SERVER, so changing HTTP_SERVER moves all of them together. Several fields
 * are not final and act as process-wide mutable slots that other classes can overwrite at run
 * time.
 */
package com.melretor.exiubang;

/**
 * 常量
 *
 */
public class Constants {

    /**
     * 关于我们界面显示的地址
     */
    public static final String ABOUT_US_URL = "http://www.servicehub.example/wx/aboutus.aspx?type=app";

    /**
     * 声明界面显示的地址
     */
    public static final String DISCLALAIMER_URL = "http://www.servicehub.example/wx/statement.aspx?type=app";

    /**
     * 使用帮助界面显示的地址
     */
    public static final String USE_HELP_URL = "http://www.servicehub.example/wx/newslist.aspx?catesn=help";


    public static final String COMMON_PHONE = "common_phone";


    /**
     * 服务器地址
     */
    public static final String HTTP_BASE_SERVER = "http://www.servicehub.example/";
    /**
     * Base for every HTTP_* request constant below; for example, HTTP_ORDER is this value followed
     * by "Order.aspx".
     */
    public static final String HTTP_SERVER = "http://www.servicehub.example/appservice/";

    /**
     * 服务器请求action相关参数字段
     */
    public static final String ACTION = "action";

    /**
     * 共用信息SharedPreferences名称
     */
    public static final String COMMON_FACTOR = "common_sp";
    public static final String BIZSTATE = "bizstate";
    /**
     * The two values that can be stored under the BIZSTATE key are strings, not numbers.
     */
    public static final String BIZ_STATE_ON = "1";
    public static final String BIZ_STATE_OFF = "0";

    /**
     * 共用信息SharedPreferences名称 key值清单
     */
    public static String SHOPSN = "common_sn";
    public static String PASSWORD = "common_password";
    public static final String DEVICE_CLIENT_ID = "clientid";
    public static final String SHARED_KEY= "com.exiubang.www";

    /**
     * These non-final fields start empty and hold values only in memory, so nothing here keeps
     * them after the process ends.
     */
    public static String ORDERUNCONFIRMED_ORDERSN="";

    public static String ORDERCONFIRMED_ORDERSN="";

    public static String CLIENTID="";

    public static String MESSAGE="";

    public static String DEVICE_ORDERSN = "";

    public static String PHONE = "phone";

    public static String ORDERUNPAID_ORDERSN = "";
    public static String ORDERCOMPLETED_ORDERSN = "";

    /**
     * Intent extra key under which AMapActivity reads the LatLng of the service address it marks.
     */
    public static final String AMAP_LAT_LNG = "amap_lat_lng";


    public static String SP_IS_RUNNING_BACKGROUND = "running_background";

    public static final String HTTP_MESSAGE = HTTP_SERVER + "Message.aspx";
    public static final String HTTP_ORDER = HTTP_SERVER + "Order.aspx";
    public static final String HTTP_SHOP = HTTP_SERVER + "Shop.aspx";
    public static final String HTTP_USER = HTTP_SERVER + "User.aspx";
    /**
     * Resolves to exactly the same URL as HTTP_USER.
     */
    public static final String HTTP_VERSION = HTTP_SERVER + "User.aspx";

    public static final String AMAP_LOCATION_CITYNANME = "amap_location_cityname";
    public static final String AMAP_LOCATION_LAT = "amap_location_lat";

    public static final String AMAP_LOCATION_LNG = "amap_location_lng";

    public static final String AMAP_LOCATION_XY = "amap_location_xy";

    public static final String AMAP_LOCATION_CITY = "amap_location_CITY";

    public static String BANK_CARD_DEFAULT = "[默认]";
    public static String BANK_CARD_NOT_DEFAULT = "[设为默认]";

    public static String RUSH_ORDER_ACTION = "com.exiubang.rushorder";
}
