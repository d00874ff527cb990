// Stand-in for the host platform's KDException, written from this project's calls.
package kd.bos.exception;

public class KDException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final ErrorCode errorCode;

    /** The error code is then one without a code whose message is the given text. */
    public KDException(String message) {
        super(message);
        this.errorCode = new ErrorCode(null, message);
    }

    public KDException(ErrorCode errorCode, Object... args) {
        super(format(errorCode, args));
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() { return errorCode; }

    private static String format(ErrorCode errorCode, Object[] args) {
        if (errorCode == null) {
            return null;
        }
        String message = errorCode.getMessage();
        return args == null || args.length == 0 || message == null ? message : String.format(message, args);
    }
}
