/*
 * Holds the app's shared string constants: role names, Y/N flags, key names, bill and order type
 * codes paired with Chinese display labels, date patterns and union-account relation states. Every
 * field in an interface is implicitly public, static and final, so the written modifiers change
 * nothing. Any class can read them as Constants.X or by implementing the interface.
 */
package com.mitano.bida.cliu.wallpaperstore.common;

public interface Constants {

    public static final String SHOW_PRICE = "show_price"; // 是否显示价格
    public static final String SHOW_DETAIL = "show_detail"; // 是否显示单品详情
    public static final String BOSS = "boss";
    public static final String ADMIN = "admin";
    public static final String CLERK = "clerk"; // 店员
    /**
     * The constant is named OPERATOR, but its value is "salesman", so matching must use the value,
     * not the name.
     */
    public static final String OPERATOR = "salesman"; // 业务员
    public static final String SUCCESS = "success";
    public static final String STORE = "store"; // 店长
    public static final String SYSTEM = "system";
    /**
     * Single-letter flag values compared as plain strings; with equals the check is
     * case-sensitive, so "y" or "n" would match neither.
     */
    public static final String STATUS_Y = "Y";
    public static final String STATUS_N = "N";

    public static final String SAVE_USER_PREFERENCE = "bi_da_user_preference";
    public static final String USERNAME_SAVED = "username_saved";
    public static final String PASSWORD_SAVED = "password_saved";
    public static final String IS_SAVED_PASSWORD = "is_saved_password";
    public static final String MD5_PASSWORD = "md5_password";

    public static final String ACCOUNT_TYPE_COMMON = "common"; // 公共账号
    /**
     * ACCOUNT_TYPE_LINKED has the same value, "linked", as
     * NetConstats.UNION_ACCOUNT_CREATE.LINDED.
     */
    public static final String ACCOUNT_TYPE_LINKED = "linked"; // 联合账号

    public static final String USER_ID = "user_id";
    public static final String USER_MOBILE = "user_mobile"; // 用户电话

    public static final String TRADER_INFO = "trader_info";
    public static final String TRADER_QUERY_INFO = "trader_query_info";

    /**
     * Each bill type code is followed by a _DEC field with its Chinese label, so a code and its
     * label sit side by side.
     */
    public static final String QUERY_BILL_SHIPMENT = "shipment";
    public static final String QUERY_BILL_SHIPMENT_DEC = "出货";
    public static final String QUERY_BILL_PAYMENT = "payment";
    public static final String QUERY_BILL_PAYMENT_DEC = "付款";
    public static final String QUERY_BILL_DISCOUNT = "discount";
    public static final String QUERY_BILL_DISCOUNT_DEC = "折扣";
    public static final String QUERY_BILL_REJECTED = "rejected";
    public static final String QUERY_BILL_REJECTED_DEC = "退货";

    public static final String ORDER = "order";
    /**
     * Status codes mix upper case ("OPEN", "PROCESSED", "SHIPPED") with mixed case ("Confirmed"),
     * so comparisons must use the exact case. Each code has a Chinese _DESC label.
     */
    public static final String ORDER_STATUS_PREPARE = "OPEN"; // 未处理
    public static final String ORDER_STATUS_PREPARE_DESC = "未处理";
    public static final String ORDER_STATUS_CONFIRMED = "Confirmed"; // 已确认
    public static final String ORDER_STATUS_CONFIRMED_DESC = "已确认";
    public static final String ORDER_STATUS_START = "PROCESSED"; // 已处理
    public static final String ORDER_STATUS_START_DESC = "已处理";
    public static final String ORDER_STATUS_FINISH = "SHIPPED"; // 已出货
    public static final String ORDER_STATUS_FINISH_DESC = "已出货";

    public static final String ORDER_TOTAL_PRICE = "order_total_price";

    public static final String CUSTOMER_PROFILE_ENTITY = "customer_profile_entity";
    public static final String CUSTOMER_PROFILE_VISIT_ENTITY = "customer_profile_visit_entity"; // 访问客户信息的参数名
    public static final String CUSTOMER_PROFILE_LIST = "customer_profile_list";
    public static final String VISIT_SALESMAN_ENTITY = "visit_salesman_entity"; // 查询在我的组里边，我拜访的信息
    public static final String VISIT_LIST_FIRST = "visit_list_first"; // 拜访的列表，是否第一次加载

    public static final String MSGSTR = "msgstr";
    /**
     * Date patterns in the SimpleDateFormat style: MM is month (mm would be minutes) and HH is a
     * 24-hour clock hour. The first two patterns differ only in their separator.
     */
    public static final String FORMAT_DATE_YMD_POINT = "yyyy.MM.dd";
    public static final String FORMAT_DATE_YMD = "yyyy-MM-dd";
    public static final String FORMAT_DATE_YMDHMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * These values equal MainQueryBill.KEY_QUERY_START_DATE and KEY_QUERY_END_DATE in NetConstats.
     */
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";

    /**
     * 联合账户的关系状态, ACTIVE:活动，强联合， INACTIVE:未激活，弱联合
     */
    public static final String UNION_ACCOUNT_RELATION_STATUS_ACTIVE = "active";
    public static final String UNION_ACCOUNT_RELATION_STATUS_INACTIVE = "inactive";

}
