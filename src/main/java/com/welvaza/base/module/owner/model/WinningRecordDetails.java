/*
 * Plain Serializable holder whose prizeType carries a PrizeType code; that kind decides which of
 * the recharge, card and receiver fields matter.
 */
package com.welvaza.base.module.owner.model;

import java.io.Serializable;

/** A prize won: what it is, and how it reaches the user (topped-up phone, card, delivery). */
public class WinningRecordDetails implements Serializable {
	/**
	 * A long here, while PrizeInfo keeps winnerId as a String.
	 */
	public long winnerId;
	public String prizeName;
	public String sendStatus;
	public String actName;
	public int winnerTime;
	public String prizeType;
	public String rechargeTel;
	public String acceptNum;
	public String comp;
	public String compNum;
	public String cardNum;
	public String cardPass;
	public String receiveName;
	public String receiveTel;
	public String receiveAddr;
	public int isInvalid;
	public long prizeTime;
}
