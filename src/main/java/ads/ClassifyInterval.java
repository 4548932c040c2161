/*
 * Plain mutable holder for one scene's interval settings: a classify string, two counts, a banner
 * string and an int of flags, with getters, setters and a debug toString. Nothing here checks or
 * derives values.
 */
package ads;

/**
 * 广告场景间隔
 */
public class ClassifyInterval {
    private String classify;
    private int mainCount;
    private int extraCount;
    private String banner;
    private int flags;

    public String getBanner() {
        return banner;
    }

    public String getClassify() {
        return classify;
    }

    public int getExtraCount() {
        return extraCount;
    }

    public int getFlags() {
        return flags;
    }

    public int getMainCount() {
        return mainCount;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setExtraCount(int count) {
        this.extraCount = count;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setMainCount(int count) {
        this.mainCount = count;
    }

    @Override
    public String toString() {
        // Only classify is wrapped in single quotes. banner prints bare, so a null banner appears
        // as null.
        return "ClassifyInterval{" +
                "classify='" + classify + '\'' +
                ", mainCount=" + mainCount +
                ", extraCount=" + extraCount +
                ", banner=" + banner +
                ", flags=" + flags +
                '}';
    }
}
