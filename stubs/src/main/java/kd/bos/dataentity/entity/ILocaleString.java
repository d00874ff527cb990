// Stand-in for the host platform's ILocaleString, written from this project's calls.
package kd.bos.dataentity.entity;

public interface ILocaleString {
    String getLocaleValue();
}
