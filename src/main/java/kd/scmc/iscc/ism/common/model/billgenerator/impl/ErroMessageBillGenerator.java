/*
 * Generator that always fails, carrying a fixed message taken either from an exception's stack
 * trace or from ready-made text. The factory returns it when no rule or processor is configured,
 * or when a processor class cannot be created.
 */
package kd.scmc.iscc.ism.common.model.billgenerator.impl;

import kd.bos.util.ExceptionUtils;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.model.args.GenerateBillArgs;
import kd.scmc.iscc.ism.common.model.args.GenerateResult;
import kd.scmc.iscc.ism.common.model.billgenerator.BillGenerator;

/**
 * 报错信息生成器
 */
public class ErroMessageBillGenerator extends BillGenerator {

    /**
     * 报错信息
     */
    private String message;

    public ErroMessageBillGenerator(Exception exception) {
        this.message = ExceptionUtils.getExceptionStackTraceMessage(exception);
    }


    public ErroMessageBillGenerator(String exceptionMessage){
        this.message = exceptionMessage;
    }

    @Override
    public GenerateResult generateBill(ISMServiceContext service, GenerateBillArgs args,boolean isCtGenerate) {
        // The service, arguments and mode flag are ignored.
        return GenerateResult.createFailResult(this.message);
    }
}
