// Stand-in for the host platform's ValueMapItem, written from this project's calls.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

public class ValueMapItem {
    private final String value;
    private final String name;

    public ValueMapItem(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public LocaleString getName() {
        return new LocaleString(name);
    }

    public String getValue() {
        return value;
    }
}
