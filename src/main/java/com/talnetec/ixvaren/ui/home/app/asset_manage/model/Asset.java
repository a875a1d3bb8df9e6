/*
 * Serializable asset value with read-only serial number, name and location, so it can travel
 * between screens as an intent extra.
 */
package com.talnetec.ixvaren.ui.home.app.asset_manage.model;

import java.io.Serializable;

/**
 * 资产
 */
public class Asset implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sn;
    private String name;
    private String location;

    public String getSn() {
        return sn;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }
}
