package com.caltavia.tools.tiprings.model;

/**
 * An album of the home page: imgurl is its grid image, imgurl1 its wide line image.
 */
public class HomeAlbum {
    private String id;
    private String name;
    private String imgurl;
    private String imgurl1;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getImgurl1() {
        return imgurl1;
    }
}
