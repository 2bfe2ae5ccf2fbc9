/*
 * Holds six-digit local error codes as int constants; the purchase-order group shares the prefix
 * 101 and numbers its four check codes 001 to 004.
 */
package com.brivofen.ptutu.global;

public class KErrorCode
{
	/******************************************************************************
	 * 本地错误码(定义6位数)
	 *****************************************************************************/

	/**************************
	 * 1.进货单
	 *************************/
	public static final int ERR_ORDER_CHECK = 101001;
	public static final int ERR_REPLENISH_ORDER_CHECK = 101002;
	public static final int ERR_STOCK_TRANSFER_CHECK = 101003;
	public static final int ERR_STOCK_CHECK_CHECK = 101004;
} // class
