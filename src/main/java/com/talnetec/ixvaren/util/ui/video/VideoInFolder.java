/*
 * Holds one video's id, path, duration, name and a selection flag. Being Serializable, it can be
 * placed in an Intent or Bundle. Equality and hash use the path alone, so two objects for the same
 * file match in lists and sets whatever their selection.
 */
package com.talnetec.ixvaren.util.ui.video;

import java.io.Serializable;

/**
 * One video of the media store, as listed and picked in VideoSelectActivity; equal by path.
 */
public class VideoInFolder implements Serializable {

    private static final long serialVersionUID = 1L;
    private int id;
    private String path;
    private long duration;
    private String name;
    private boolean selected;

    public VideoInFolder(int id, String path, long duration, String name) {
        this.id = id;
        this.path = path;
        this.duration = duration;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VideoInFolder && path.equals(((VideoInFolder) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
