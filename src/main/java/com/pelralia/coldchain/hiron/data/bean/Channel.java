package com.pelralia.coldchain.hiron.data.bean;

/** One channel of the three-level channel tree; pid is the parent's id (empty at the first level). */
public class Channel {
    private String id;
    private String name;
    private String pid;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getPid() { return pid; }
}
