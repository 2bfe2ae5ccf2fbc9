/*
 * Serializable holder for an avatar's url, name and MIME type.
 */
package com.brivofen.api.bean;

import java.io.Serializable;

public class AvatarBean implements Serializable {

    public String url;
    public String name;
    public String mime;
}
