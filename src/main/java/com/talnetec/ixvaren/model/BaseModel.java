/*
 * Common Serializable root for the app's models, fixing serialVersionUID at 1.
 */
package com.talnetec.ixvaren.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
