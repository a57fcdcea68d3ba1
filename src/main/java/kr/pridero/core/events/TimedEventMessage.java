/*
 * An EventMessage that also carries a long timestamp, 0 until set.
 */
package kr.pridero.core.events;

public class TimedEventMessage extends EventMessage {
    public long timestamp;

    public TimedEventMessage() {
        super();
        timestamp = 0;
    }
}
