/*
 * Wraps a Calendar as an entity whose id is its time in milliseconds, fixed at construction.
 */
package com.galredor.app.model;

import java.util.Calendar;

public class CalendarEntity extends BaseEntity {

    long id;
    Calendar calendar;

    public CalendarEntity(Calendar calendar){
        // A null calendar throws NullPointerException here.
        this.id = calendar.getTimeInMillis();
        this.calendar = calendar;
    }

    @Override
    public long getId() {
        return this.id;
    }

    public Calendar getCalendar(){
        return this.calendar;
    }
}
