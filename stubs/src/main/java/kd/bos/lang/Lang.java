// Stand-in for the host platform's Lang, written from this project's calls.
package kd.bos.lang;

public enum Lang {
    zh_CN, en_US;

    /** The current language; the stand-in always works in zh_CN. */
    public static Lang get() { return zh_CN; }
}
