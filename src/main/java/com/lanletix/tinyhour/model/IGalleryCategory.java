/*
 * Gallery entry that exposes a numeric kind and the text shown as its title.
 */
package com.lanletix.tinyhour.model;

public interface IGalleryCategory {

    public int getType();

    public String getTitle();

}
