/*
 * Serializable file attachment carrying a file URL and a name, neither of which can be set from
 * outside.
 */
package com.talnetec.ixvaren.model;

public class AttachFile extends BaseModel {
    private String fileUrl;
    private String name;

    public String getFileUrl() {
        return fileUrl;
    }

    public String getName() {
        return name;
    }
}
