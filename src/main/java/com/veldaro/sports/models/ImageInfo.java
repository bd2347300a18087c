/*
 * Describes a stored image by sid, extension, MIME type, width, height and size.
 */
package com.veldaro.sports.models;

public class ImageInfo {
    public String sid;
    public String extension;
    public String mime;
    public Integer width;
    public Integer height;
    public Integer size;
}
