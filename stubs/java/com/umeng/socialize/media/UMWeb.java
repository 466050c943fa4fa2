// Stand-in for the Umeng share SDK (com.umeng.socialize.media.UMWeb): a link to share. Own code
// written from the app's calls.
package com.umeng.socialize.media;

/**
 * A web link with title, description and thumbnail.
 */
public class UMWeb {

    final String url;
    String title = "";
    String description = "";
    UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /**
     * The text handed to the target app: title, description and url, one a line.
     */
    public String toText() {
        return title + "\n" + description + "\n" + url;
    }
}
