// Stand-in for the host platform's IOperateInfo, written from this project's calls.
package kd.bos.entity.operate.result;

public interface IOperateInfo {
    Object getPkValue();

    String getMessage();
}
