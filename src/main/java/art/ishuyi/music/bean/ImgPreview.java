/*
 * Holds an image URL and a name. The URL can be changed afterwards, but the name has no setter.
 */
package art.ishuyi.music.bean;

/**
 * 图片预览项
 */
public class ImgPreview {
    private String url;
    private String name;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }
}
