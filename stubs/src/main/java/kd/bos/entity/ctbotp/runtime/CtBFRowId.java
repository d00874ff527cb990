// Stand-in for the host platform's CtBFRowId, written from this project's calls.
package kd.bos.entity.ctbotp.runtime;

import java.util.Objects;

public class CtBFRowId {
    private final String tenantId;
    private final String accountId;

    public CtBFRowId(String tenantId, String accountId) {
        this.tenantId = tenantId;
        this.accountId = accountId;
    }

    public String getTenantId() { return tenantId; }

    public String getAccountId() { return accountId; }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CtBFRowId)) {
            return false;
        }
        CtBFRowId other = (CtBFRowId) o;
        return Objects.equals(tenantId, other.tenantId) && Objects.equals(accountId, other.accountId);
    }

    @Override
    public int hashCode() { return Objects.hash(tenantId, accountId); }
}
