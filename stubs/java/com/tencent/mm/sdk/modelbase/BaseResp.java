// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the WeChat app is not here, so nothing is ever paid.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
	private final int type;

	public BaseResp(int type, int errCode) {
		this.type = type;
		this.errCode = errCode;
	}

	public int getType() {
		return type;
	}
}
