package bi.codes;

/**
 * 事件ID 枚举
 *
 */
@Deprecated
public enum EventId {
    ID_INSTALL_SUCCESS("100001"), // 安装成功

    ID_CLICK_LINK("111001"), // 点击链接事件

    ID_CLICK_LABEL("111002"), // 点击标签事件

    ID_REGISTER_SUCCESS("200101"), // 注册成功

    ID_SHARE("300001"), // 分享

    ID_SHARE_FAIL("300002"), // 分享失败

    ID_LIKE("300003"), // 点赞

    ID_COMMENT("300004"); // 评论


    public String value = null;

    /**
     * 构造
     */
    private EventId(String value) {
        this.value = value;
    }

    /**
     * 根据编码字符串查找对应的枚举常量, 忽略大小写.
     *
     * @param value 编码字符串
     * @return 对应的枚举常量, 无映射记录时返回null
     */
    public static EventId fromString(String value) {
        // Matches against the code returned by toString, not the constant name, so "300001" gives
        // ID_SHARE while "ID_SHARE" gives null. Null or unknown input also gives null.
        if (value != null) {
            for (EventId item : EventId.values()) {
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
