/*
 * Serializable record that ties a page number to a start time and an end time; the no-arg
 * constructor leaves all three at 0.
 */
package app.config;

import java.io.Serializable;

public class PageTiming implements Serializable {

    public int pageNumber;
    public int startTime;
    public int endTime;

    public PageTiming() {
    }

    public PageTiming(int pageNumber, int startTime, int endTime) {
        this.pageNumber = pageNumber;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
