// Stand-in for the host platform's EntityMetadataCache, written from this project's calls.
package kd.bos.entity;

import standin.Meta;

public class EntityMetadataCache {

    public static MainEntityType getDataEntityType(String entityNumber) {
        return Meta.get(entityNumber);
    }
}
