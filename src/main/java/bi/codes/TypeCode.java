/*
 * Event type codes as four-digit strings, each kept in a public value field that toString returns.
 * fromString turns a code back into its constant.
 */
package bi.codes;

/**
 * 事件类型 枚举
 *
 */
public enum TypeCode {
    T_INSTALL("1000"), // 安装事件

    T_UNINSTALL("1001"), // 卸载事件

    T_COMMON_CLICK("1100"), // 普通点击事件

    T_COMMON_INPUT("1101"), // 普通输入事件

    T_SPECIAL_CLICK("1110"), // 特殊点击事件

    T_FUNCTIONAL("1200"), // 功能事件

    T_LOGON("2000"), // 登录事件

    T_REGISTER("2001"), // 注册事件

    T_SETUP("2010"), // 设置事件

    T_EXCEPTION("2100"), // 异常事件

    /**
     * Same code as BiData.SOCIAL_EVENT_TYPE, which PlatformLinkBuilder applies.
     */
    T_SOCIAL("3000"), // 社交事件

    T_CLASSPLAYER("4000"), // Class Player 事件

    T_CT("5000"),

    /**
     * Same code as BiData.TRACE_EVENT_TYPE.
     */
    T_TRACE("2503"); // 跟踪事件
    public String value = null;

    TypeCode(String value) {
        this.value = value;
    }

    /**
     * Compares the input with each constant's code through toString, not with its name, so
     * fromString("3000") gives T_SOCIAL while fromString("T_SOCIAL") gives null; null or an
     * unknown code also gives null.
     */
    public static TypeCode fromString(String value) {
        if (value != null) {
            for (TypeCode item : TypeCode.values()) {
                if (value.equalsIgnoreCase(item.toString())) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
