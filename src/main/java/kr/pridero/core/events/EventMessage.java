/*
 * Payload handed to Kernel observers: an Event id, two ints and data.
 */
package kr.pridero.core.events;

public class EventMessage {
    public int id;
	public int arg1;
	public int arg2;
	public Object data;

    public EventMessage() {
        id = arg1 = arg2 = 0;
        data = null;
    }
}
