// Stand-in for the host platform's BasedataProp, written from this project's calls.
package kd.bos.entity.property;

import standin.Prop;

public class BasedataProp extends Prop {
    private final String baseEntityId;

    public BasedataProp(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }
}
