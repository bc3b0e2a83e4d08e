// Stand-in for the WeChat SDK (BaseResp): WeChat's answer; getType() is the command it answers (5 = pay).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}
