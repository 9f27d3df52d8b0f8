// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the WeChat app is not here, so nothing is ever paid.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
