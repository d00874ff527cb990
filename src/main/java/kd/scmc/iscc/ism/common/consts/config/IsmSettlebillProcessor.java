/*
 * Deprecated field keys for the settle bill processor ism_settlebillprocessor: processor type,
 * processor class, remark and a system-initialized flag.
 */
package kd.scmc.iscc.ism.common.consts.config;

/**
 * 实体:结算单据处理器单据 标识:ism_settlebillprocessor 名称:结算单据处理器
 * 
 *
 */
@Deprecated
public interface IsmSettlebillProcessor {
	String P_name = "ism_settlebillprocessor";
	String F_number = "number";
	String F_name = "name";
	String F_processortype = "processortype";// 处理器类型　
	String F_processorclass = "processorclass";// 处理器
	String F_remark = "remark";// 说明
	String F_issysinit = "issysinit";// 是否系统初始化

}
