/*
 * Stand-in for the Umeng share/sign-in SDK (an outside sign-in and share service, not served):
 * no platform is reachable, so every sign-in and share is reported to its listener as an error.
 */
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
