// Stand-in for the host platform's DataSet, written from this project's calls.
package kd.bos.algo;

public interface DataSet extends Iterable<Row>, AutoCloseable {
    @Override
    void close();
}
