// Stand-in for the host platform's LocaleString, written from this project's calls.
package kd.bos.dataentity.entity;

/** One text for every language: the stand-in keeps no translations. */
public class LocaleString implements ILocaleString {
    private final String text;

    public LocaleString(String text) {
        this.text = text;
    }

    public String get(String lang) {
        return text;
    }

    @Override
    public String getLocaleValue() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
