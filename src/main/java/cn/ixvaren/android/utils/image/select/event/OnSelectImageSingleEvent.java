/*
 * Posted when an image was picked, pairing the requester id from selectImageSingle() with the
 * chosen image.
 */
package cn.ixvaren.android.utils.image.select.event;

public class OnSelectImageSingleEvent {

    private final long requesterId;
    private final Image image;

    public OnSelectImageSingleEvent(long requesterId, Image image) {
        this.requesterId = requesterId;
        this.image = image;
    }

    public long getRequesterId() {
        return requesterId;
    }

    public Image getImage() {
        return image;
    }

    /** 选中的图片 */
    public static class Image {
        /**
         * A local file path: either the file uri's own path or a copy in the cache directory.
         */
        private final String realPath;

        public Image(String realPath) {
            this.realPath = realPath;
        }

        public String getRealPath() {
            return realPath;
        }
    }
}
