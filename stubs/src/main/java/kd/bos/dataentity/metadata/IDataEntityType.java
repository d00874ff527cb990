// Stand-in for the host platform's IDataEntityType, written from this project's calls.
package kd.bos.dataentity.metadata;

public interface IDataEntityType {
    String getName();
}
