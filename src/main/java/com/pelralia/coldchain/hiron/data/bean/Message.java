package com.pelralia.coldchain.hiron.data.bean;

/** One message group of the message list: its name, unread count and latest message. */
public class Message {
    private String id;
    private String name;
    private int num;
    private String time;
    private String message;

    public String getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
