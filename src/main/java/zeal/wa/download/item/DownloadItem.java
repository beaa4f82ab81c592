package zeal.wa.download.item;

import android.graphics.drawable.Drawable;

/**
 * Mutable holder whose setters store values unchecked, null included; sourceDir and size have no
 * getters, so only this package can read them.
 */
public class DownloadItem {

    String sourceDir;

    String title;

    String size;

    String packageName;

    Drawable icon;

    public String getTitle() {
        return title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
