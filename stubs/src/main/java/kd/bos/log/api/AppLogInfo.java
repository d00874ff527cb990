// Stand-in for the host platform's AppLogInfo, written from this project's calls.
package kd.bos.log.api;

import java.util.Date;

public class AppLogInfo {
    private String bizAppID;
    private String bizObjID;
    private String modifyBillID;
    private String modifyBillNo;
    private String opDescription;
    private String opName;
    private Date opTime;
    private Long userID;
    private String clientIP;
    private String accountId;

    public String getBizAppID() { return bizAppID; }

    public void setBizAppID(String bizAppID) { this.bizAppID = bizAppID; }

    public String getBizObjID() { return bizObjID; }

    public void setBizObjID(String bizObjID) { this.bizObjID = bizObjID; }

    public String getModifyBillID() { return modifyBillID; }

    public void setModifyBillID(String modifyBillID) { this.modifyBillID = modifyBillID; }

    public String getModifyBillNo() { return modifyBillNo; }

    public void setModifyBillNo(String modifyBillNo) { this.modifyBillNo = modifyBillNo; }

    public String getOpDescription() { return opDescription; }

    public void setOpDescription(String opDescription) { this.opDescription = opDescription; }

    public String getOpName() { return opName; }

    public void setOpName(String opName) { this.opName = opName; }

    public Date getOpTime() { return opTime; }

    public void setOpTime(Date opTime) { this.opTime = opTime; }

    public Long getUserID() { return userID; }

    public void setUserID(Long userID) { this.userID = userID; }

    public String getClientIP() { return clientIP; }

    public void setClientIP(String clientIP) { this.clientIP = clientIP; }

    public String getAccountId() { return accountId; }

    public void setAccountId(String accountId) { this.accountId = accountId; }
}
