// Stand-in for the host platform's BasedataEntityType, written from this project's calls.
package kd.bos.entity;

public class BasedataEntityType extends MainEntityType {

    public BasedataEntityType(String name, String caption, String mainOrg) {
        super(name, caption, mainOrg);
    }

    public String getMasteridPropName() {
        return "masterid";
    }
}
