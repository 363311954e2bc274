package com.pelralia.coldchain.hiron.data.bean.approval;

import java.util.List;

/** A brand (name) with its freezer models. */
public class GetModelBean {
    private String name;
    private List<String> models;

    public String getName() { return name; }
    public List<String> getModels() { return models; }
}
