/*
 * Declares a single callback, loadImage, taking a list of strings.
 */
package com.lanletix.tinyhour.widget;

import java.util.List;

public interface ILoadImage {
    void loadImage(List<String> url);
}
