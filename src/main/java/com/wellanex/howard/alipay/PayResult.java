/*
 * Copies the "resultStatus" and "result" entries out of the map returned by the payment call; a
 * missing key leaves its field null.
 */
package com.wellanex.howard.alipay;

import java.util.Map;

/**
 * The result of PayTask.payV2: resultStatus ("9000" paid, "6001" cancelled, other failed) and
 * result.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null instead of throwing.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
