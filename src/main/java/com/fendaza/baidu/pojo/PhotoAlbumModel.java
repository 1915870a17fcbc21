/*
 * Serializable album that keeps public and secret photos in separate lists.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;
import java.util.List;

public class PhotoAlbumModel implements Serializable{
    public List<PhotoModel> publicPhotos;
    public List<PhotoModel> secretPhotos;
}
