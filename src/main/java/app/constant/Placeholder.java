package app.constant;

/**
 * 占位类
 */
public class Placeholder {
}
