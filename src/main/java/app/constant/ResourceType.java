package app.constant;

/**
 * Resource.
 */
public enum ResourceType {
    // 接口
    INTERFACE,

    // 媒体
    MEDIA,

    // 元件
    ELEMENT,

    // 上传
    UPLOAD
}
