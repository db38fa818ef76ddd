/*
 * Holds LiveFour1V1 settings: a maximum duration, a detail flag, a forced watch time and tip text,
 * with plain accessors and toString.
 */
package com.tencent.authsdk.config.model;

public class LiveFour1V1 {

    /**
     * Boxed Integer, so an absent value stays null rather than 0; callers unboxing it into an int
     * must check for null first.
     */
    private Integer MaxDuration;
    /**
     * Despite its name this is a boolean, so only two states exist.
     */
    private boolean DetailType;
    private Integer ForceWatchVideoTime;
    private String  ImportantTips;

    public Integer getForceWatchVideoTime() { return ForceWatchVideoTime; }

    public String getImportantTips() { return ImportantTips; }

    public Integer getMaxDuration() { return MaxDuration; }

    public boolean isDetailType() { return DetailType; }

    public void setDetailType(boolean DetailType) { this.DetailType = DetailType; }

    public void setForceWatchVideoTime(Integer forceWatchVideoTime) { ForceWatchVideoTime = forceWatchVideoTime; }

    public void setImportantTips(String importantTips) { ImportantTips = importantTips; }

    public void setMaxDuration(Integer maxDuration) { MaxDuration = maxDuration; }

    @Override
    public String toString() {
        return "LiveFour1V1{" +
                "MaxDuration=" + MaxDuration +
                ", DetailType=" + DetailType +
                ", ForceWatchVideoTime=" + ForceWatchVideoTime +
                ", ImportantTips='" + ImportantTips + '\'' +
                '}';
    }
}
