// Stand-in for the host platform's OperationStatus, written from this project's calls.
package kd.bos.bill;

public enum OperationStatus {
    VIEW
}
