// Stand-in for the host platform's TX, written from this project's calls.
package kd.bos.db.tx;

public final class TX {
    private TX() {
    }

    public static TXHandle notSupported(String name) { return new TXHandle(); }

    public static TXHandle requiresNew(String name) { return new TXHandle(); }
}
