package zeal.wa.download.item;

import android.graphics.drawable.Drawable;

/**
 * Mutable holder whose setters store values unchecked, null included; url and filePath have no
 * getters, so only this package can read them.
 */
public class DownloadItem {

    String url;

    String title;

    String filePath;

    String mimeType;

    Drawable icon;

    public String getTitle() {
        return title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setFilePath(String path) {
        this.filePath = path;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
