package com.prisaria.jyxteacher.bean;

import java.io.File;

/**
 * An image, either a local file or a remote picture given by its thumbnail URL.
 */
public class ImageMessageBody extends FileMessageBody {

    private String thumbnailUrl;

    public ImageMessageBody() {
    }

    public ImageMessageBody(File imageFile) {
        localUrl = imageFile.getAbsolutePath();
        fileName = imageFile.getName();
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
