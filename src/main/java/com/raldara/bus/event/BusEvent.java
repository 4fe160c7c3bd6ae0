/*
 * Immutable message carried over the event bus, pairing an event id with a success flag;
 * EVENT_NEWS_UPDATED is the only id constant this class defines.
 */
package com.raldara.bus.event;

public class BusEvent {

    //************************************************************
    //*                       CONST                              *
    //************************************************************
    public static final int EVENT_NEWS_UPDATED = 1;

    //************************************************************
    //*                       FIELDS                             *
    //************************************************************

    public final int id;
    public final boolean result;

    //************************************************************
    //*                       CONSTRUCTORS                       *
    //************************************************************

    public BusEvent(final int id, final boolean result) {
        this.id = id;
        this.result = result;
    }

    @Override
    public String toString() {
        // A news update that succeeded prints as BusEvent{id=1, result=true}.
        return "BusEvent{" +
               "id=" + id +
               ", result=" + result +
               '}';
    }
}
