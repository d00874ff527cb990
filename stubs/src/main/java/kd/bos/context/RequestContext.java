// Stand-in for the host platform's RequestContext, written from this project's calls.
package kd.bos.context;

import kd.bos.lang.Lang;

/** The current user, org, tenant and account; the runner sets it from the data file's context. */
public class RequestContext {
    private static RequestContext current = new RequestContext(0L, 0L, "", "");
    private static final ThreadLocal<RequestContext> LOCAL = new ThreadLocal<>();

    private final long userId;
    private final long orgId;
    private final String tenantId;
    private final String accountId;

    public RequestContext(long userId, long orgId, String tenantId, String accountId) {
        this.userId = userId;
        this.orgId = orgId;
        this.tenantId = tenantId;
        this.accountId = accountId;
    }

    public static void set(RequestContext context) {
        current = context;
    }

    /** Gives this thread a context of its own (null: the common one again). */
    public static void setLocal(RequestContext context) {
        LOCAL.set(context);
    }

    public static RequestContext get() {
        return LOCAL.get() != null ? LOCAL.get() : current;
    }

    public static RequestContext getOrCreate() {
        return get();
    }

    public String getAccountId() {
        return accountId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getClient() {
        return "127.0.0.1";
    }

    public long getCurrUserId() {
        return userId;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getTraceId() {
        return Long.toHexString(Thread.currentThread().getId());
    }

    public Lang getLang() {
        return Lang.get();
    }
}
