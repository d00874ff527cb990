// Stand-in for the host platform's IDataEntityProperty, written from this project's calls.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IDataEntityProperty {
    LocaleString getDisplayName();

    IDataEntityType getParent();

    void setValueFast(Object dataEntity, Object value);
}
