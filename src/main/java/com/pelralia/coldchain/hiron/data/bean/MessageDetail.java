/*
 * Holds one message's name and time as plain strings with no parsing; either may be null until
 * set.
 */
package com.pelralia.coldchain.hiron.data.bean;

/** One message of a message group. */
public class MessageDetail {
    private String name;
    private String time;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
