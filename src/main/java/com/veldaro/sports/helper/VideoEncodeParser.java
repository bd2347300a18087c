package com.veldaro.sports.helper;

import com.veldaro.sports.utils.Utils;

import java.io.File;
import java.io.IOException;

public class VideoEncodeParser {

    private File mFile;
    private int mWidth;
    private int mHeight;
    private int mFps;
    VideoEncoderCore mEncodeCore;

    public VideoEncodeParser(File outputfile,String  inputFilePath, int width, int height, int fps) throws IOException {
        mEncodeCore = new VideoEncoderCore(outputfile.getAbsolutePath(), inputFilePath, width, height, fps);
        mFile = outputfile;
        mWidth = width;
        mHeight = height;
        mFps = fps;
        if (width%8!=0 || height%8!=0) {
            Utils.printLog("@", "Width/Height("+width+"/"+height+") is not 8x !!!");
        }
    }



    public void drainEncoder() {

    }
}
