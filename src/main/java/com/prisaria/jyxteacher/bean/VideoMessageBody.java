package com.prisaria.jyxteacher.bean;

import java.io.File;

/**
 * A video: the local file with its thumbnail and length in seconds, or only a remote URL kept as
 * the thumbnail URL. The file size is not kept.
 */
public class VideoMessageBody extends FileMessageBody {

    private String thumbnailUrl;
    private String localThumb;
    private int length;

    public VideoMessageBody() {
    }

    public VideoMessageBody(File videoFile, String localThumbPath, int length, long fileSize) {
        localUrl = videoFile.getAbsolutePath();
        fileName = videoFile.getName();
        localThumb = localThumbPath;
        this.length = length;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public int getLength() {
        return length;
    }
}
