// Stand-in for the host platform's Row, written from this project's calls.
package kd.bos.algo;

public interface Row {
    Long getLong(String field);

    String getString(String field);
}
