/*
 * Carries one event: a type string, an id for deletion and a JSON form payload, each with plain
 * accessors.
 */
package com.cyviro.honeybee.model;

import org.json.JSONObject;

public class EventBean {

    private String type;

    private String deleteid;

    /**
     * Uses an org.json object; the getter returns this same reference, so changes made by a caller
     * show up here.
     */
    private JSONObject formdata;


    public void setDeleteid(String deleteid) {
        this.deleteid = deleteid;
    }

    public JSONObject getFormdata() {
        return formdata;
    }

    public void setFormdata(JSONObject formdata) {
        this.formdata = formdata;
    }

    public String getType() {
        return type;
    }

    public String getDeleteid() {
        return deleteid;
    }

    public void setType(String type) {
        this.type = type;
    }
}
