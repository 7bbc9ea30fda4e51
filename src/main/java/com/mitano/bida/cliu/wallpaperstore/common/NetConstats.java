/*
 * Collects the relative REST endpoint paths of the server API together with the request and header
 * key names sent with them. Top-level fields hold keys and HTTP headers shared across calls. Each
 * nested static final class groups one feature's path with the parameter names it takes, so a
 * caller reads, for example, Login.PATH together with Login.KEY_USERNAME. Paths start with "/", so
 * a scheme and host must be prefixed before a request is made. No member holds state; every field
 * is a compile-time String constant.
 */
package com.mitano.bida.cliu.wallpaperstore.common;

public class NetConstats {

    public static final String KEY_PASSWORD = "password";
    public static final String KEY_USERID = "userId";
    public static final String KEY_CUSTOMER_ID = "customerId";
    public static final String KEY_QUERY_TRADEID = "traderId";

    /**
     * Standard HTTP header names with JSON media type values. Accept asks for a JSON response, and
     * Content-Type marks the request body as JSON.
     */
    public static final String HEAD_KEY_ACCEPT = "Accept";
    public static final String HEAD_VALUE_ACCEPT = "application/json";
    public static final String HEAD_KEY_CONTENT_TYPE = "Content-Type";
    public static final String HEAD_VALUE_CONTENT_TYPE = "application/json";

    /**
     * Same value, "tokens", as the KEY_TOKENS copies in IndividualChPwd, IndividualEditInfo,
     * MainTraderInventoryQuery, MainQueryBill and the shopping cart classes, so any of these
     * references produces the same key.
     */
    public static final String KEY_TOKENS = "tokens";

    public static final class Login {

        public static final String PATH = "/services/rest/employee/loginEmployee"; // 用户登陆路径

        /**
         * Lower-case "username". IndividualEditInfo.KEY_USERNAME is "userName", and because JSON
         * keys are case-sensitive the two cannot stand in for each other.
         */
        public static final String KEY_USERNAME = "username"; // 用户名称
    }

    public static final class Register {
        public static final String PATH = "/services/rest/user/registerUser"; // 用户注册路径

        public static final String KEY_USERNAME = "username"; // 用户名称

    }

    public static final class UpdateVersion {
        public static final String PATH = "/services/rest/resource/getBeedaLastestVersion"; // 版本升级检查
        public static final String KEY_SOURCE = "source"; // 来源
        public static final String KEY_MOBILE_VERSION = "mobileVersion"; // 版本
    }

    public static final class IndividualChPwd {
        public static final String PATH = "/services/rest/employee/modifyPassword"; // 用户修改密码路径
        public static final String KEY_OLD_PASSWORD = "oldpassword"; // 旧密码
        public static final String KEY_NEW_PASSWORD = "newpassword"; // 新密码
        /**
         * KEY_PASSWORDS ("passwords") differs by one letter from the top-level KEY_PASSWORD
         * ("password"), so use the constant that belongs to the endpoint being called.
         */
        public static final String KEY_PASSWORDS = "passwords";
        public static final String KEY_TOKENS = "tokens";

    }

    public static final class IndividualMessage {
        public static final String PATH = "/services/rest/pushMessage/queryMessage"; // 个人中心--消息推送
    }

    public static final class IndividualEditInfo {
        public static final String PATH = "/services/rest/user/amendUserInfo"; // 修改用户信息
        public static final String KEY_USER_INFO = "userInfo"; //(string)用户信息
        public static final String KEY_REALNAME = "realName"; //(string)用户真实名称
        public static final String KEY_USERNAME = "userName"; //(string)用户登录名
        public static final String KEY_USERMOBILE = "userMobile"; //(string)用户手机号
        public static final String KEY_USERPHONE = "userPhone"; //(string)用户固定电话
        public static final String KEY_EMAIL = "email"; //(string)用户邮箱
        public static final String KEY_COMPANYNAME = "companyName"; //(string)公司名称
        public static final String KEY_COMPANYADDRESS = "companyAddress"; //(string)公司地址
        public static final String KEY_CONTACT = "contact"; //(string)公司联系人
        public static final String KEY_ROLENO = "roleNo";
        public static final String KEY_TOKENS = "tokens";
    }

    public static final class MainTraderList {
        public static final String PATH = "/services/rest/trader/queryTraders"; // 查客户
    }

    public static final class MainTraderInventoryQuery {
        public static final String PATH = "/services/rest/inventory/queryInventory"; // 查库存

        /**
         * KEY_QUERY_PN is "pn", the same string as the pn key in both shopping cart order classes.
         */
        public static final String KEY_QUERY_PN = "pn";
        public static final String KEY_QUERY_CONDITIONS = "queryConditions";
        public static final String KEY_TOKENS = "tokens";
    }

    public static final class MainTraderQueryInfo {
        public static final String PATH = "/services/rest/information/queryInformation"; // 查消息资料

        public static final String KEY_INFO_TYPE = "infoType";
    }

    public static final class MainTraderQueryInfoDetail {
        public static final String PATH = "/services/rest/information/queryInfoDetail"; // 查消息资料详情

        public static final String KEY_INFO_ID = "infoId";
    }

    public static final class MainQueryBill {
        public static final String PATH = "/services/rest/bill/queryBill"; // 查对账单

        public static final String KEY_TOKENS = "tokens";
        /**
         * "queryConditions" is also the key value in MainTraderInventoryQuery, BOSS, GROUP and
         * MainQueryBillDeatil.
         */
        public static final String KEY_QUERY_CONDITIONS = "queryConditions";
        public static final String KEY_QUERY_START_DATE = "startDate";
        public static final String KEY_QUERY_END_DATE = "endDate";
    }

    /**
     * The check and submit classes share the keys tokens, orders, bn, pn, warehouseId and number
     * with identical values. Submit adds line and delivery fields such as pname, price, unit,
     * spec, address, contact, tel and freight.
     */
    public static final class SHOPPING_CART_CHECK_ORDERS {
        public static final String PATH = "/services/test/mobileService/checkOrder"; // 提交前校验

        public static final String KEY_TOKENS = "tokens";
        public static final String KEY_ORDERS = "orders";
        public static final String KEY_BN = "bn";
        public static final String KEY_PN = "pn";
        public static final String KEY_WAREHOUSE_ID = "warehouseId";
        public static final String KEY_NUMBER = "number";

    }

    public static final class SHOPPING_CART_SUBMIT_ORDERS {
        public static final String PATH = "/services/rest/bdorder/order"; // 提交订单

        public static final String KEY_TOKENS = "tokens";
        public static final String KEY_ORDERS = "orders";
        public static final String KEY_BN = "bn";
        public static final String KEY_PN = "pn";
        public static final String KEY_PNAME = "pname";
        public static final String KEY_NUMBER = "number";
        public static final String KEY_PRICE = "price";
        public static final String KEY_REMARK = "remark";
        public static final String KEY_WAREHOUSE_ID = "warehouseId";
        /**
         * Lower-case "totalprice", which is a different string from Constants.ORDER_TOTAL_PRICE
         * ("order_total_price"); one cannot replace the other.
         */
        public static final String KEY_TOTAL_PRICE = "totalprice";
        public static final String KEY_ADDRESS = "address";
        public static final String KEY_CONTACT = "contact";
        public static final String KEY_TEL = "tel";
        public static final String KEY_UNIT = "unit";
        public static final String KEY_SPEC = "spec";
        public static final String KEY_FREIGHT = "freight";
    }

    public static final class SHOPPING_CART_TRACK_TYPE {
        public static final String PATH = "/services/rest/dict/trackType"; // 运费方式

        public static final String KEY_TOKENS = "tokens";
    }

    /**
     * BOSS and GROUP hold identical values for TODAY_SALE_PATH, PATH, KEY_QUERY_CONDITIONS and
     * PAGE_INFO and differ only in RANK_PATH (customer rank versus group rank). PATH is also the
     * same gainSales path as SALESMAN.PATH, so all three roles reach one statistics route.
     */
    public static final class BOSS {
        public static final String TODAY_SALE_PATH = "/services/rest/statistics/queryTodaySale";// 老板端的今日出货
        public static final String RANK_PATH = "/services/rest/customer/queryCustomerRank";// 客户排名查询
        public static final String PATH = "/services/rest/statistics/gainSales"; // 获取销量统计
        public static final String KEY_QUERY_CONDITIONS = "queryConditions";
        public static final String PAGE_INFO = "pageInfo";
    }

    public static final class GROUP {
        public static final String TODAY_SALE_PATH = "/services/rest/statistics/queryTodaySale";// 组长端今日出货
        public static final String RANK_PATH = "/services/rest/statistics/queryGroupRank";// 组长端排名查询
        public static final String PATH = "/services/rest/statistics/gainSales"; // 获取销量统计
        public static final String KEY_QUERY_CONDITIONS = "queryConditions";
        public static final String PAGE_INFO = "pageInfo";
    }

    public static final class SALESMAN {
        public static final String TODAY_BUSINESS_PATH = "/services/rest/statistics/queryTodayBusiness";// 业务员端的今日业务查询
        public static final String SALES_MAN_STATICS_PATH = "/services/rest/salesMan/querySalesmanStatistics";// 业务员端的统计分析查询
        public static final String PATH = "/services/rest/statistics/gainSales"; // 获取销量统计
        public static final String RANK_PATH = "/services/test/mobileService/queryCustomerRank";
    }

    public static final class UNION_ACCOUNT_GAIN_ACCOUNT_INFO {
        public static final String PATH = "/services/rest/user/gainOneAccInfo"; // 查询单个账户的信息查询
    }

    public static final class UNION_ACCOUNT_QUERY_RELATIONS {
        public static final String PATH = "/services/rest/user/queryRelations"; // 查询客户可联合的账户列表
    }

    /**
     * Adding a relation carries the user names and passwords of both the source and target
     * accounts, plus a relation value. Removal carries only removeId and relation, and both
     * classes use the same "relation" key.
     */
    public static final class UNION_ACCOUNT_ADD_RELATION {
        public static final String PATH = "/services/rest/user/addRelation"; // 添加两个账户的联合关系
        public static final String KEY_SOURCE_USER = "sourceuser";
        public static final String KEY_SOURCE_USER_PASSWORD = "sourcepassword";
        public static final String KEY_TARGET_USER = "targetuser";
        public static final String KEY_TARGET_USER_PASSWORD = "targetpassword";
        public static final String KEY_RELATION = "relation";
    }

    public static final class UNION_ACCOUNT_REMOVE_RELATION {
        public static final String PATH = "/services/rest/user/removeRelation"; // 撤销两个账户之间的联合关系
        public static final String KEY_REMOVE_ID = "removeId";
        public static final String KEY_RELATION = "relation";
    }

    public static final class UNION_ACCOUNT_CREATE {
        public static final String PATH = "/services/rest/user/registerOneAcc"; // 创建一个单独的客户账户

        /**
         * LINDED reads as a value rather than a key: its "linked" string equals
         * Constants.ACCOUNT_TYPE_LINKED, while the fields below are request key names.
         */
        public static final String LINDED = "linked"; // 强联合账户

        public static final String STORENAME = "storeName";// 店铺名称
        public static final String CONTACT = "contact";// 联系人
        public static final String USERNAME = "username";// 账号
        public static final String PASSWORD = "password";// 密码
        public static final String CONTACT_WAY = "contactWay";// 联系方式
        public static final String ADDRESS = "address";// 店面地址
    }

    /**
     * One class holds three routes: the order list, a single order's detail, and package tracking.
     * The keys orderId, wayBillNo and wayBillCode serve these calls.
     */
    public static final class MainQueryOrder {
        public static final String PATH = "/services/rest/bdorder/queryOrder"; // 查询订单
        public static final String DETAIL_PATH = "/services/rest/bdorder/queryOrderDetail"; // 查询订单详情
        public static final String TRACK_PATH = "/services/rest/express/trackPackage"; // 追踪包裹

        public static final String KEY_ORDER_ID = "orderId";
        public static final String KEY_WAYBILL_NO = "wayBillNo";
        public static final String KEY_WAYBILL_CODE = "wayBillCode";
    }

    public static final class MainQueryBillDeatil {
        public static final String PATH = "/services/rest/bill/queryShipmentDetail"; // 查询出货单详情

        public static final String KEY_QUERY_CONDITIONS = "queryConditions";
        /**
         * The shipment detail call has its own serialNumber key in addition to the shared
         * queryConditions name.
         */
        public static final String KEY_SERIAL_NUMBER = "serialNumber";
    }

}
