package com.brivofen.api.bean.settings;

import com.brivofen.api.bean.ImageInfo;

/**
 * An image setting; entity is the image it points to, null when none is set.
 */
public class ImageSettings {
    public ImageInfo entity;
}
