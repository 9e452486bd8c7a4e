// Stand-in for the Alipay payment SDK, which is not rebuilt here: it always answers unpaid unless a test sets it with setPaidForTest(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paid = false;

	public PayTask(Activity activity) {
	}

	/** 返回支付结果：9000 已支付，6001 未支付（用户取消） */
	public String pay(String orderInfo) {
		return paid ? "resultStatus={9000}" : "resultStatus={6001}";
	}

	public static void setPaidForTest(boolean value) {
		paid = value;
	}
}
