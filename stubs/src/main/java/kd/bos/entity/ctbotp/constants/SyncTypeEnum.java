// Stand-in for the host platform's SyncTypeEnum, written from this project's calls.
package kd.bos.entity.ctbotp.constants;

public enum SyncTypeEnum {
    FORWARD("forward");

    private final String value;

    SyncTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() { return value; }
}
