/*
 * Runs one platform operation over a group of bills and records a failure message per bill id into
 * a shared BatchOpExecuteResult. One executeOp overload runs the operation locally through
 * OperationServiceHelper; the other posts a JSON body to URL_EXCUTE_OPERATION for a given tenant
 * and account through CtBotpApiUtils. Unsuccessful results are turned into per-bill messages by
 * handleFailInfo, and anything that cannot be tied to single bills goes through handleErrorInfo.
 * Bills that succeed add nothing to the result. Subclasses decide how bills are grouped and in
 * what order these methods are called.
 */
package kd.scmc.iscc.ism.model.flow.sequence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.scmc.iscc.business.CtBotpApiUtils;
import kd.scmc.iscc.ism.common.result.BatchOpExecuteResult;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.common.utils.OperationUtil;
import kd.scmc.iscc.ism.lang.ModelLang;

public abstract class AbstractSequenceExecutor implements ISequenceExecutor {

  private static final Log logger = LogFactory.getLog(AbstractSequenceExecutor.class);

  private static final String ERR_CODE_SYS_EX = "999";

  /**
   * Endpoint path used by the tenant/account overload, and also quoted in the message written when
   * the post returns null.
   */
  public static final String URL_EXCUTE_OPERATION = "/v2/iscc/excuteOperation";

  /**
   * 执行操作
   * 
   * @param op 操作名
   * @param billEntity 实体名
   * @param billInfos 参与操作的单据（单据id-单据）
   * @param result 批量执行结果
   */
  protected void executeOp(String op, String billEntity, Map<Long, DynamicObject> billInfos,
      BatchOpExecuteResult result) {
    if (CommonUtils.mapIsEmpty(billInfos)) {
      return;
    }
    // The handle is opened in not-supported mode, named after the operation, and closed by
    // try-with-resources, so the operation runs apart from any transaction the caller holds.
    try (TXHandle tx = TX.notSupported("BillGroupHandle-" + op)) {
      try {
        OperationResult opResult = null;
        OperateOption operateOption = getOptionByOper(op);
        // Save receives the bill objects themselves, with their current field values, while every
        // other operation receives only the primary keys taken from the map.
        if ("save".equals(op)) {
          Collection<DynamicObject> billObjs = billInfos.values();
          opResult = OperationServiceHelper.executeOperate(op, billEntity,
              billObjs.toArray(new DynamicObject[billObjs.size()]), operateOption);
        } else {
          Collection<Long> billIds = billInfos.keySet();
          opResult = OperationServiceHelper.executeOperate(op, billEntity,
              billIds.toArray(new Object[billIds.size()]), operateOption);
        }

        // Only an unsuccessful result produces messages, and handleFailInfo leaves out bills the
        // result reports as succeeded.
        if (!opResult.isSuccess()) {
          Map<Long, String> failedBillMessage = handleFailInfo(op, opResult, billInfos);
          result.addFailBillMessages(failedBillMessage);
        }
      } catch (Exception e) {
        // An exception cannot be tied to single bills, so every bill in the group gets the same
        // text: the operation prefix followed by the stack trace message.
        Map<Long, String> failedBillMessage = new HashMap<>(billInfos.size());
        for (Long pkInfo : billInfos.keySet()) {
          failedBillMessage.put(pkInfo,
              ModelLang.billExecuteOperErro(op) + ExceptionUtils.getExceptionStackTraceMessage(e));
        }
        result.addFailBillMessages(failedBillMessage);
      }
    }
  }

  /**
   * Remote variant with the same contract; the body sent is {"op", "billEntity", "params":
   * {"billIds": [...]}}, and the call runs in the given tenant's account.
   */
  protected void executeOp(String tenantId, String accountId, String op, String billEntity,
      Map<Long, DynamicObject> billInfos, BatchOpExecuteResult result) {
    if (CommonUtils.mapIsEmpty(billInfos)) {
      return;
    }
    try (TXHandle tx = TX.notSupported("BillGroupHandle-" + op)) {
      try {
        List<Long> billIds = new ArrayList<>(16);
        for (Map.Entry<Long, DynamicObject> entryEntity : billInfos.entrySet()) {
          billIds.add(entryEntity.getKey());
        }

        if (billIds.size() == 0) {
          logger.info("--------传入单据id集合为空，默认执行操作结果成功----------");
          return;
        }

        Map<String, Object> body = new HashMap<>();
        Map<String, Object> params = new HashMap<>(2);
        body.put("op", op);
        body.put("billEntity", billEntity);
        params.put("billIds", billIds);
        body.put("params", params);

        logger.info(
            "--------开始调用API接口 SettleBillOperationExcuteService.excuteOperation： body = "
                + SerializationUtils.toJsonString(body));
        String postResponse = CtBotpApiUtils.post(tenantId, accountId, URL_EXCUTE_OPERATION,
            SerializationUtils.toJsonString(body));
        // A null response fails all bills with the API-call message, and a false status fails them
        // all with the returned message. A true status parses the data string as an
        // OperationResult, and only a non-null, unsuccessful one reaches handleFailInfo; a null
        // parse counts as success.
        if (postResponse != null) {
          CustomApiResult openApiResult =
              SerializationUtils.fromJsonString(postResponse, CustomApiResult.class);
          if (!openApiResult.isStatus()) {
            logger.info("--------调用API接口失败：ErrorCode = " + openApiResult.getErrorCode()
                + " ,Message = " + openApiResult.getMessage());
            handleErrorInfo(op, result, billInfos, openApiResult.getMessage());
          } else {
            OperationResult opResult = SerializationUtils
                .fromJsonString((String) openApiResult.getData(), OperationResult.class);
            if (opResult == null || opResult.isSuccess()) {
              // 正常完成操作，否则需要提示调用操作失败
              return;
            }
            logger.info("--------调用API执行 {0} 操作失败 ", op);
            Map<Long, String> failedBillMessage = handleFailInfo(op, opResult, billInfos);
            result.addFailBillMessages(failedBillMessage);
          }
        } else {
          handleErrorInfo(op, result, billInfos, ModelLang.apiCallException(URL_EXCUTE_OPERATION));
        }
      } catch (Exception e) {
        // Exceptions from serialisation, the post or parsing all fail the whole group with the
        // stack trace text.
        handleErrorInfo(op, result, billInfos,
            ExceptionUtils.getExceptionStackTraceMessage(e));
      }
    }
  }

  /**
   * 根据操作名获取操作选项
   * 
   * 保存和提交使用不互斥的回调选项，其它操作使用回调选项
   * 
   * @param op 操作名
   * @return 操作选项
   */
  private OperateOption getOptionByOper(String op) {
    OperateOption option = null;
    if ("save".equals(op) || "submit".equals(op)) {
      option = OperationUtil.getBackCallsNoMutexOption();
    } else {
      option = OperationUtil.getBackCallsOption();
    }
    return option;
  }

  /**
   * Gives every bill in the group the same message, the operation prefix followed by errMessage;
   * it is used where an error cannot be attributed to single bills.
   */
  private void handleErrorInfo(String op, BatchOpExecuteResult result,
      Map<Long, DynamicObject> billInfos, String errMessage) {
    Map<Long, String> failedBillMessage = new HashMap<>(billInfos.size());
    for (Long pkInfo : billInfos.keySet()) {
      failedBillMessage.put(pkInfo, ModelLang.billExecuteOperErro(op) + errMessage);
    }
    result.addFailBillMessages(failedBillMessage);
  }

  /**
   * 处理失败信息
   * 
   * @param op 操作名
   * @param result 操作结果
   * @param billInfos 单据id-单据
   * @return 操作失败信息
   */
  protected Map<Long, String> handleFailInfo(String op, OperationResult result,
      Map<Long, DynamicObject> billInfos) {
    // From here on, op holds the operation's display name, which is used only inside the messages
    // built below.
    op = ModelLang.getOperName(op);
    List<IOperateInfo> allErrorOrValidateInfo = result.getAllErrorOrValidateInfo();
    Map<Long, String> failedBillMessage = new HashMap<>(allErrorOrValidateInfo.size());

    // With no detailed infos, failed bills are inferred from the success list. For example, bills
    // 1, 2 and 3 with successPkIds [1] give messages for 2 and 3, each built from its billno, the
    // operation name and the overall message.
    if (allErrorOrValidateInfo.isEmpty()) {
      String errorMessage = result.getMessage();
      List<Object> successPkIds = result.getSuccessPkIds();
      for (Map.Entry<Long, DynamicObject> entryEntity : billInfos.entrySet()) {
        Long billId = entryEntity.getKey();
        if (!successPkIds.contains(billId)) {
          String billNo = entryEntity.getValue().getString("billno");
          failedBillMessage.put(billId, ModelLang.billExecuteOperUnSuccess(billNo, op, errorMessage));
        }
      }
    } else {
      // 校验信息pk值为空则直接失败
      boolean isNullId = false;
      StringBuilder nullIdFailReason = new StringBuilder();

      for (IOperateInfo iOperateInfo : allErrorOrValidateInfo) {
        if (iOperateInfo == null) {
          continue;
        }
        if (iOperateInfo.getPkValue() == null) {
          isNullId = true;
          nullIdFailReason.append(iOperateInfo.getMessage());
        } else {
          // The pk goes through toString, so numeric and string keys both become Long; a
          // non-numeric pk would throw here.
          Long billId = Long.valueOf(iOperateInfo.getPkValue().toString());
          String failInfo = failedBillMessage.get(billId);
          // Messages accumulate per bill: the first is prefixed with the result's overall message
          // when there is one, and later ones are appended after a space, each ending in three
          // spaces. With overall message "M" and infos "a" then "b" for bill 5, the text is "Ma
          // b   ".
          if (StringUtils.isEmpty(failInfo)) {
            if (StringUtils.isEmpty(result.getMessage())) {
              failInfo = iOperateInfo.getMessage() + "   ";
            } else {
              failInfo = result.getMessage() + iOperateInfo.getMessage() + "   ";
            }
          } else {
            failInfo += " " + iOperateInfo.getMessage() + "   ";
          }
          failedBillMessage.put(billId, failInfo);
        }
      }

      // A single info without a pk fails the whole group: every bill, including those already
      // holding their own message, is overwritten with the null-id message carrying all
      // unattributed texts joined together.
      if (isNullId) {
        for (Long allId : billInfos.keySet()) {
          failedBillMessage.put(allId,
              ModelLang.operValiInfoIdIsNull(op, nullIdFailReason.toString()));
        }
      }
    }

    return failedBillMessage;
  }

}
