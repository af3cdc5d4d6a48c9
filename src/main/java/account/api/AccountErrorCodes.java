/*
 * Holds the integer result codes used by the account module as constants on an interface, so other
 * classes can refer to them by name. The codes fall into groups by their leading digits, from the
 * 10000s to the 61000s, followed by zero and a few negative values. In the code shown,
 * AccountResponseHandler compares a response's code against UNKNOWN_ERROR, ACCESS_DENIED,
 * EXCEED_QUOTA, ANONYMOUS_DISALLOWED, NO_ACTIVE and INVALID_ACCESS_TOKEN to pick a toast message.
 */
package account.api;

public interface AccountErrorCodes {

    /**
     * Each CODE_ constant's name repeats its own value, so changing a value without renaming it
     * leaves the name misleading.
     */
    public static final int CODE_30000 = 30000;

    public static final int CODE_20102 = 20102;

    public static final int CODE_20103 = 20103;

    public static final int CODE_30001 = 30001;

    public static final int CODE_30003 = 30003;

    public static final int CODE_30002 = 30002;

    public static final int CODE_40000 = 40000;
    public static final int CODE_40001 = 40001;

    public static final int CODE_40003 = 40003;

    public static final int CODE_40002 = 40002;

    public static final int CODE_41200 = 41200;

    public static final int CODE_40004 = 40004;
    public static final int CODE_40005 = 40005;

    public static final int CODE_40006 = 40006;
    public static final int CODE_40007 = 40007;

    public static final int CODE_10000 = 10000;
    public static final int CODE_10001 = 10001;
    public static final int CODE_10003 = 10003;
    public static final int CODE_10004 = 10004;
    public static final int CODE_10005 = 10005;
    public static final int CODE_10006 = 10006;
    public static final int CODE_10007 = 10007;
    public static final int CODE_10008 = 10008;

    public static final int CODE_20000 = 20000;
    public static final int CODE_20001 = 20001;
    public static final int CODE_20002 = 20002;
    public static final int CODE_20003 = 20003;
    public static final int CODE_20004 = 20004;
    public static final int CODE_20005 = 20005;
    public static final int CODE_20006 = 20006;
    public static final int CODE_20007 = 20007;
    public static final int CODE_20008 = 20008;
    public static final int CODE_20016 = 20016;
    public static final int CODE_20100 = 20100;
    public static final int CODE_20101 = 20101;

    public static final int CODE_30004 = 30004;
    public static final int CODE_50001 = 50001;
    public static final int CODE_50002 = 50002;
    public static final int CODE_50003 = 50003;
    public static final int CODE_50100 = 50100;
    public static final int CODE_50101 = 50101;
    public static final int CODE_50201 = 50201;
    public static final int CODE_50300 = 50300;

    public static final int CODE_61000 = 61000;
    public static final int CODE_61001 = 61001;

    public static final int CODE_61002 = 61002;

    /**
     * 未知错误
     */
    public static final int UNKNOWN_ERROR = -1;

    public static final int SUCCESS = 0;

    /**
     * 无权操作.
     */
    public static final int ACCESS_DENIED = -8193;

    /**
     * 限额已满.
     */
    public static final int EXCEED_QUOTA = -8194;

    public static final int ANONYMOUS_DISALLOWED = -8196;

    /**
     * 账号尚未激活，无法操作.
     */
    public static final int NO_ACTIVE = -8197;
    /**
     * AccountResponseHandler.isInvalidToken returns true only for this exact value. It sits in the
     * same 5xxxx range as CODE_50001 and its neighbours, but those codes, for example 50001, do
     * not count as an invalid token.
     */
    public static final int INVALID_ACCESS_TOKEN = 50000;
}
