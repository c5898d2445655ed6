package com.prisaria.jyxteacher.bean;

import java.io.File;

/**
 * A voice clip at a local path (possibly not yet downloaded) with its length in seconds.
 */
public class VoiceMessageBody extends FileMessageBody {

    private int length;

    public VoiceMessageBody(File voiceFile, int length) {
        localUrl = voiceFile.getAbsolutePath();
        fileName = voiceFile.getName();
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
