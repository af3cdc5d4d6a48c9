package ocs.courseware.util;

public final class Constants {
    public static final int STATUS_OK = 200;

    private Constants() {
    }
}
