/*
 * Organization identified only by its id: equals and hashCode both use id, so two objects with
 * different names still compare equal.
 */
package com.talnetec.ixvaren.model;

public class Organization extends BaseModel {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Organization && ((Organization) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
