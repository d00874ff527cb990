// Stand-in for the host platform's MainEntityType, written from this project's calls.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

public class MainEntityType extends EntityType {
    private final String caption;
    private final String mainOrg;

    public MainEntityType(String name, String caption, String mainOrg) {
        super(name);
        this.caption = caption == null ? name : caption;
        this.mainOrg = mainOrg;
    }

    public String getMainOrg() {
        return mainOrg;
    }

    public LocaleString getDisplayName() {
        return new LocaleString(caption);
    }
}
