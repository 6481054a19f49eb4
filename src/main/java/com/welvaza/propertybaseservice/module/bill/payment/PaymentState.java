/*
 * Lists payment states, each with a server code and a display text. The three-letter codes repeat
 * the constant names, while NO_PAYMENT, FINISH_PAYMENT and PART_OF_PAYMENT use "0", "1" and "2".
 */
package com.welvaza.propertybaseservice.module.bill.payment;

/** 
 * @ClassName: PaymentState
 * @Description: 支付结果类型
 * 
 */
public enum PaymentState
{
    PWT("PWT", "等待支付"),            // 等待支付
    PFA("PFA", "支付失败"),            // 支付失败
    PNO("PNO", "未缴 "),                // 未缴
    PBL("PBL", "等待批扣"),            // 等待批扣
    POT("POT", "银行托收"),            // 银行托收
    POK("POK", "已缴"),                // 已缴
    
    NO_PAYMENT("0", "未缴清"),        // 未缴清
    FINISH_PAYMENT("1", "已缴清"),    // 已缴清
    /**
     * The description contains a %s placeholder, which getDescription returns unformatted.
     */
    PART_OF_PAYMENT("2", "已缴%s");   // 已缴%s
    
    private final String code;
    private final String description;
    
    private PaymentState(String code, String description) {
        this.code = code;
        this.description = description;   
    }

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
