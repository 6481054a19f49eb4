/*
 * Holds one discount rule's ids, cycle range and fee fields as text. The same type serves the
 * three answers named in its comment.
 */
package com.welvaza.propertybaseservice.module.bill.model;

/**
 * A discount rule: on the bills of a house (7004's disInfo), as a prepay rule (7010) and as the
 * discount matched to the chosen bills (7006).
 */
public class BillEntry {
    public String groupId;
    public String ruleId;
    public String ruleName;
    public String houseId;
    public String acctItemTypeId;
    public String feeItemTypeId;
    public String disFee;
    public String disLfree;
    public String cycles;
    public String disType;
    public String billList;
    public String disInstId;
    public String ruleEndCycleId;
    public String ruleBeginCycleId;
    public String ruleConditionId;
}
