/*
 * Holds the tapped image and the image list around it, read from the JSON keys "current" and
 * "urls". The getters change imageList as a side effect, so that the current image can be found in
 * the list.
 */
package com.talnetec.ixvaren.util.ui.model;

import com.google.gson.annotations.SerializedName;
import com.talnetec.ixvaren.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class HuaTengImagePram extends BaseModel {

    private static final long serialVersionUID = 1L;
    @SerializedName("current")
    private String currentImage;            //当前点击的图片
    @SerializedName("urls")
    private List<String> imageList;  //图片集合

    public String getCurrentImage() {
        return currentImage;
    }

    public void setCurrentImage(String currentImage) {
        this.currentImage = currentImage;
    }

    public List<String> getImageList() {
        // A null or empty list is filled with a single entry, currentImage, which may itself be
        // null. Callers then get a non-null list.
        if (imageList == null || imageList.size() == 0) {
            if (imageList == null) {
                imageList = new ArrayList<String>();
            }
            imageList.add(currentImage);
        }
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public int getCurrentImageIndex() {
        int index = getImageList().indexOf(currentImage);
        // If currentImage is not in the list, it is inserted at the front and 0 is returned. For
        // example, urls [a, b] with current c becomes [c, a, b].
        if (index == -1) {
            imageList.add(0, currentImage);

            return 0;
        }
        return index;
    }
}
