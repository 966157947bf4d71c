/*
 * Holds one dated schedule entry: a ScheduleType plus two start and end time pairs, all as
 * java.util.Date.
 */
package com.galredor.app.model;

import java.util.Date;

public class Schedule {

    protected Date scheduleDate;

    protected ScheduleType type;

    protected Date startHour1;

    protected Date endHour1;

    protected Date startHour2;

    protected Date endHour2;

    public enum ScheduleType {
        COMPLETE,
        PARTIAL
    }

    /**
     * Reads the scheduleDate field; these accessors drop the "schedule" prefix.
     */
    public Date getDate() {
        return this.scheduleDate;
    }

    /**
     * Stores the given Date reference, so later changes to that object alter this schedule; the
     * time setters behave the same way.
     */
    public void setDate(Date scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public ScheduleType getType() {
        return this.type;
    }

    public void setType(ScheduleType type) {
        this.type = type;
    }

    /**
     * No field has a default, so each getter returns null until its setter runs.
     */
    public Date getStartHour1() {
        return this.startHour1;
    }

    public void setStartHour1(Date startHour1) {
        this.startHour1 = startHour1;
    }

    public Date getEndHour1() {
        return this.endHour1;
    }

    public void setEndHour1(Date endHour1) {
        this.endHour1 = endHour1;
    }

    public Date getStartHour2() {
        return this.startHour2;
    }

    public void setStartHour2(Date startHour2) {
        this.startHour2 = startHour2;
    }

    public Date getEndHour2() {
        return this.endHour2;
    }

    public void setEndHour2(Date endHour2) {
        this.endHour2 = endHour2;
    }

}
