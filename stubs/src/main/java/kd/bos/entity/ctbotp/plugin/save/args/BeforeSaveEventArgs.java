// Stand-in for the host platform's BeforeSaveEventArgs, written from this project's calls.
package kd.bos.entity.ctbotp.plugin.save.args;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class BeforeSaveEventArgs {
    private final List<DynamicObject> dynamicObjects;

    public BeforeSaveEventArgs(List<DynamicObject> dynamicObjects) {
        this.dynamicObjects = dynamicObjects;
    }

    public List<DynamicObject> getDynamicObjects() { return dynamicObjects; }
}
