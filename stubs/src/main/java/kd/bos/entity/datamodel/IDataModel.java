// Stand-in for the host platform's IDataModel, written from this project's calls.
package kd.bos.entity.datamodel;

public interface IDataModel {
    void setDataChanged(boolean changed);
}
