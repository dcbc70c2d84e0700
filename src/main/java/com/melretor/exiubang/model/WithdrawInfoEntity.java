/*
 * Carries withdrawal figures as settable fields: three text values preset to empty strings and two
 * float bounds.
 */
package com.melretor.exiubang.model;

public class WithdrawInfoEntity {
	
    /**
     * Initialised to "" so the getters return an empty string, not null, before a setter runs; the
     * float bounds below start at 0.
     */
    private String AccountBalance = "";				//账户余额
    private String WithdrawAmountLimit = "";		//提现金额限额
    private String WithdrawEntryLeft = "";			//本月剩余提现次数
    
	/**
	 * No check ties these bounds to each other or to the balance; the setters accept any float.
	 */
	private float withdrawMinVal;			//可提现的最小值
	private float withdrawMaxVal;			//可提现的最大值

	public String getWithdrawEntryLeft() {
		return WithdrawEntryLeft;
	}
	public void setWithdrawEntryLeft(String withdrawEntryLeft) {
		this.WithdrawEntryLeft = withdrawEntryLeft;
	}
	public String getAccountBalance() {
		return AccountBalance;
	}
	public void setAccountBalance(String accountBalance) {
		this.AccountBalance = accountBalance;
	}
	public String getWithdrawAmountLimit() {
		return WithdrawAmountLimit;
	}
	public void setWithdrawAmountLimit(String withdrawAmountLimit) {
		this.WithdrawAmountLimit = withdrawAmountLimit;
	}

	public float getWithdrawMinVal() {
		return withdrawMinVal;
	}
	public void setWithdrawMinVal(float withdrawMinVal) {
		this.withdrawMinVal = withdrawMinVal;
	}
	public float getWithdrawMaxVal() {
		return withdrawMaxVal;
	}
	public void setWithdrawMaxVal(float withdrawMaxVal) {
		this.withdrawMaxVal = withdrawMaxVal;
	}
    
	
    
}
