/*
 * Teaching space as gson builds it from the studied-course list, with flags for locked, first-load
 * display and added state; hasAdded is the only one that can change after loading.
 */
package com.talnetec.ixvaren.ui.teaching.model;

import java.io.Serializable;

/**
 * 教学空间（已学课程）；按 sortIndex 排序，id 相同即同一空间
 */
public class TSpace implements Serializable, Comparable<TSpace> {
    private long id;
    private String name;
    // 锁定的空间总在关注列表中
    private boolean locked;
    private boolean displayOnFirstGet;
    private boolean hasAdded;
    private int sortIndex;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean needDisplayOnFirstGet() {
        return displayOnFirstGet;
    }

    public boolean hasAdded() {
        return hasAdded;
    }

    public void setHasAdded(boolean hasAdded) {
        this.hasAdded = hasAdded;
    }

    @Override
    public int compareTo(TSpace another) {
        // Orders by sortIndex, then by id as a tie-break, so spaces with equal indexes still sort
        // the same way every time; Integer.compare avoids the overflow that subtracting indexes
        // could cause.
        return sortIndex != another.sortIndex ? Integer.compare(sortIndex, another.sortIndex)
                : Long.compare(id, another.id);
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the id alone, so two copies with different flags or sortIndex are equal.
        return o instanceof TSpace && ((TSpace) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits: id 5 hashes to 5, and id 4294967297, whose high and
        // low halves are both 1, hashes to 0.
        return (int) (id ^ (id >>> 32));
    }
}
