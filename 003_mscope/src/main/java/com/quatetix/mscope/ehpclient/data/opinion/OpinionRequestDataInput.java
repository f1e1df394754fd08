package com.quatetix.mscope.ehpclient.data.opinion;

/**
 * What is given to request an opinion on a case.
 */
public class OpinionRequestDataInput {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
