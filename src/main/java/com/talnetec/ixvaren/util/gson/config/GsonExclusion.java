package com.talnetec.ixvaren.util.gson.config;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Exclusion rule for the Gson that writes JSON for web pages. The maps the portal tab hands over
 * have no fields to leave out, so it excludes nothing beyond Gson's own rules (static, transient).
 */
public class GsonExclusion implements ExclusionStrategy {

    /**
     * Stateless, so one shared instance serves every Gson builder.
     */
    public static final ExclusionStrategy instance = new GsonExclusion();

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        // Returning false keeps every field Gson would serialize anyway.
        return false;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
