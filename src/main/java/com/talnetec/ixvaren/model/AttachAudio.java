/*
 * Serializable audio attachment exposing its url and name through read-only getters.
 */
package com.talnetec.ixvaren.model;

public class AttachAudio extends BaseModel {
    private String url;
    private String name;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
