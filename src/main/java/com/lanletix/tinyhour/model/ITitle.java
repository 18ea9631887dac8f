/*
 * Lets a list item be flagged and queried as a title row.
 */
package com.lanletix.tinyhour.model;

public interface ITitle {

    public boolean isTitle();

    public void setIsTitle(boolean isTitle);

}
