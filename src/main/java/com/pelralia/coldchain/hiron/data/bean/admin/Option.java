package com.pelralia.coldchain.hiron.data.bean.admin;

/** A role or an area an account can be given (ids are numeric text). */
public class Option {
    private String id;
    private String name;

    public String getId() { return id; }
    public String getName() { return name; }
}
