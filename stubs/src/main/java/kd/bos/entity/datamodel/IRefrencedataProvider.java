// Stand-in for the host platform's IRefrencedataProvider, written from this project's calls.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.metadata.IDataEntityType;

public interface IRefrencedataProvider {
    void fillReferenceData(Object[] dataArray, IDataEntityType dataEntityType);
}
