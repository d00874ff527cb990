// Stand-in for the host platform's MetadataServiceHelper, written from this project's calls.
package kd.bos.servicehelper;

import kd.bos.entity.MainEntityType;
import standin.Meta;

public class MetadataServiceHelper {

    public static MainEntityType getDataEntityType(String entityNumber) {
        return Meta.get(entityNumber);
    }
}
