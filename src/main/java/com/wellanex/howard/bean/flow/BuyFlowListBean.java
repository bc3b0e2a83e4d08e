package com.wellanex.howard.bean.flow;

/**
 * One entry of FlowInfo's buyFlowList. Nothing reads its content, so fastjson creates it and
 * skips the keys.
 */
public class BuyFlowListBean {
}
