// Stand-in for the host platform's OperateErrorInfo, written from this project's calls.
package kd.bos.entity.operate.result;

public class OperateErrorInfo implements IOperateInfo {
    private Object pkValue;
    private String message;

    public OperateErrorInfo() {
    }

    public OperateErrorInfo(Object pkValue, String message) {
        this.pkValue = pkValue;
        this.message = message;
    }

    @Override
    public Object getPkValue() { return pkValue; }

    public void setPkValue(Object pkValue) { this.pkValue = pkValue; }

    @Override
    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }
}
