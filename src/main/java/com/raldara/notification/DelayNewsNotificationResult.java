/*
 * Decides when a news notification may show. It shows at once if the local hour is in [17, 20);
 * otherwise it is set for 17:00 today when earlier, or 17:00 tomorrow when later. create reads the
 * current time once and stores the decision in an immutable value object; equals and hashCode
 * compare both fields.
 */
package com.raldara.notification;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 
 * результат отложки уведы, чтобы уведа показывалась только с 17 до 20 часов.
 * либо notifyNow=true, либо указано время на которое назначить уведу. 
 */
public class DelayNewsNotificationResult {
    
    /**
     * The window includes hour 17 and excludes hour 20, because create tests < BEGIN and >= END.
     */
    public static final int HOUR_NEWS_SHOW_BEGIN = 17;// 5pm
    public static final int HOUR_NEWS_SHOW_END = 20;// 8pm
    
    public final boolean notifyNow;
    public final long timeInMillis;
    
    private DelayNewsNotificationResult(boolean notifyNow, long timeInMillis) {
        super();
        this.notifyNow = notifyNow;
        this.timeInMillis = timeInMillis;
    }

    /**
     * At 14:30 it returns notifyNow false with today at 17:00. At 21:10 it returns tomorrow at
     * 17:00. At 18:45 it returns notifyNow true with the current instant. Only the hour and minute
     * are reset, so the current seconds and milliseconds carry into the scheduled time.
     */
    public static DelayNewsNotificationResult create(){
        
        GregorianCalendar calendar = new GregorianCalendar();
        
        final boolean notifyThisDayLater = calendar.get(Calendar.HOUR_OF_DAY) < HOUR_NEWS_SHOW_BEGIN;
        final boolean notifyNextDay = calendar.get(Calendar.HOUR_OF_DAY) >= HOUR_NEWS_SHOW_END;
        
        final boolean notifyNow = !(notifyThisDayLater || notifyNextDay);
        if ( !notifyNow ) {
            calendar.set(Calendar.HOUR_OF_DAY, HOUR_NEWS_SHOW_BEGIN);//5pm
            calendar.set(Calendar.MINUTE, 0);
            
            if ( notifyNextDay ) {
                // Calendar.add rolls the month and year over as needed, for example from the last
                // day of a year to the first day of the next.
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
        }
        
        return new DelayNewsNotificationResult(notifyNow, calendar.getTimeInMillis());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same scheme as Boolean.hashCode and Long.hashCode: 1231 or 1237 for the flag,
        // and the XOR of the long's high and low halves.
        result = prime * result + ( notifyNow ? 1231 : 1237 );
        result = prime * result + (int) ( timeInMillis ^ ( timeInMillis >>> 32 ) );
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        
        boolean result = false;
        
        // Two objects are equal only when both fields match and the classes are identical, so a
        // subclass instance never compares equal.
        if ( this == obj ) {
            result = true;
        }
        else if ( obj != null && getClass() == obj.getClass() ) {
            
            DelayNewsNotificationResult other = (DelayNewsNotificationResult) obj;
            if ( notifyNow == other.notifyNow ) {
                result = timeInMillis != other.timeInMillis ? false : true;
            }
        }
            
        return result;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [notifyNow=" + notifyNow + ", timeInMillis=" + timeInMillis + "]";
    }

    
}
