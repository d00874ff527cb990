// Stand-in for the host platform's TXHandle, written from this project's calls.
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {
    private boolean rollback;

    TXHandle() {
    }

    public void markRollback() { rollback = true; }

    public boolean isRollback() { return rollback; }

    @Override
    public void close() {
    }
}
