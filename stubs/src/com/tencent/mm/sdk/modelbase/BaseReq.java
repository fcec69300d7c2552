// Stand-in for a WeChat SDK request (a sign-in and pay service's message).
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
	public String transaction;

	@Override
	public String toString() {
		return "BaseReq{transaction=" + transaction + "}";
	}
}
