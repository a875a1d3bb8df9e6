/*
 * Picture attachment whose URL is fixed at construction; its description can be set later and
 * stays null until then.
 */
package com.talnetec.ixvaren.model;

public class AttachPic extends BaseModel {
    private String url;
    private String desc;

    public AttachPic(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
