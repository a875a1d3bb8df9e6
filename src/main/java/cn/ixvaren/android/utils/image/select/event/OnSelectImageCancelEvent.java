/*
 * Posted when image selection ends without an image, carrying the requester id from
 * selectImageSingle().
 */
package cn.ixvaren.android.utils.image.select.event;

public class OnSelectImageCancelEvent {

    private final long requesterId;

    public OnSelectImageCancelEvent(long requesterId) {
        this.requesterId = requesterId;
    }

    public long getRequesterId() {
        return requesterId;
    }
}
