package com.wellanex.howard.bean.flow;

/**
 * Package spec under FlowInfo's SpecList / SpecListY. Nothing reads its content, so fastjson
 * creates it and skips the keys.
 */
public class SpecListBean {
}
