// Stand-in for the host platform's FieldEdit, written from this project's calls.
package kd.bos.form.field;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class FieldEdit {
    private final String key;
    private final IDataEntityProperty property;

    public FieldEdit(String key, IDataEntityProperty property) {
        this.key = key;
        this.property = property;
    }

    public String getKey() { return key; }

    public IDataEntityProperty getProperty() { return property; }
}
