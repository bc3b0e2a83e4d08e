/*
 * Receives WeChat Pay results in an activity. onCreate and onNewIntent hand the incoming intent to
 * the IWXAPI, which calls back onResp. onResp chooses one of three handlers by the global
 * Constant.PAY_TYPE, which must be set before the payment starts, since the response itself is not
 * checked for a type. Each handler sends a local broadcast with its own action and result code,
 * opens a success screen on code 0, finishes the activity and logs the codes.
 */
package com.wellanex.howard.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wellanex.howard.activity.DepositSuccessActivity;
import com.wellanex.howard.activity.InfoPerfectSuccessActivity;
import com.wellanex.howard.activity.WantFlowcardActivity;
import com.wellanex.howard.base.Constant;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static String TAG = "WXPayEntryActivity";
	
    /**
     * Created in onCreate, and onNewIntent relies on it already existing.
     */
    private IWXAPI api;
    //微信支付类型，1：账户钱包充值，2：余额中购买设备或流量卡,3:话费充值
   	public static final int ACCOUNT_DEPOSIT = 1;
   	public static final int BUY_DEPOSIT = 2;
   	public static final int PHONE_DEPOSIT = 3;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);	
    	api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);
        // handleIntent reads the callback intent and calls onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
        
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() pointing at the latest callback when this running instance
		// is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	/**
	 * Requests from WeChat are ignored; only payment responses are handled.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// If PAY_TYPE matches none of the three values, nothing is broadcast and the activity is
		// not finished.
		if(Constant.PAY_TYPE==ACCOUNT_DEPOSIT){
			accountDeposit(resp);
		}else if(Constant.PAY_TYPE==BUY_DEPOSIT){
			buyDeposit(resp);
		}else if(Constant.PAY_TYPE==PHONE_DEPOSIT){
			phoneDeposit(resp);
		}
		
	}
	
	/**
	 * 接收微信支付结果请求，支付类型为余额充值
	 */
	public void accountDeposit(BaseResp resp){
		// The broadcast is still sent when the type is not 5 or the code is not listed; then it
		// carries no state extra, so receivers must handle a missing value.
		Intent intent = new Intent();   
        intent.setAction("com.wellanex.flow.wallet_deposit_state");   
		// 5: WeChat pay response
		if (resp.getType() == 5) {
			// In the WeChat SDK, 0 means success, -1 a general error and -2 that the user
			// cancelled.
			switch (resp.errCode) {
			case 0:
				intent.putExtra("state", 0);
				Intent successIntent=new Intent(this, DepositSuccessActivity.class);
				// phoneDeposit opens the same screen with type "phone" instead of "wallet".
				successIntent.putExtra("type", "wallet");
				startActivity(successIntent);
				break;
			case -1:
				intent.putExtra("state", -1);
				break;
			case -2:
				intent.putExtra("state", -2);
				break;

			default:
				break;
			}
		}

		// The broadcast stays inside this app and reaches only receivers registered for this
		// action.
		LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getApplicationContext());  
        bm.sendBroadcast(intent);
        
        // finish() only schedules the close, so the log line below still runs.
        finish();
		Log.d(TAG, "微信支付结果码：" + resp.getType() + "---微信支付状态码："
				+ String.valueOf(resp.errCode));
	}
	
	/**
	 * 接收微信支付结果请求，支付类型为购买设备或流量卡
	 */
	public void buyDeposit(BaseResp resp){
		Intent intent = new Intent();   
        // This handler uses the extra key payState, while the other two use state.
        intent.setAction("com.wellanex.flow.pay_device_or_card_state");   
		// 5: WeChat pay response
		if (resp.getType() == 5) {
			switch (resp.errCode) {
			case 0:
				intent.putExtra("payState", 0);
				Intent successIntent=new Intent(this, InfoPerfectSuccessActivity.class);
				// Reads the static specType from WantFlowcardActivity, so that value must be set
				// before the payment.
				successIntent.putExtra("specType", WantFlowcardActivity.specType);
				startActivity(successIntent);
				break;
			case -1:
				intent.putExtra("payState", -1);
				break;
			case -2:
				intent.putExtra("payState", -2);
				break;

			default:
				break;
			}
		}

		LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getApplicationContext());  
        bm.sendBroadcast(intent);
        
        finish();
		Log.d(TAG, "微信支付结果码：" + resp.getType() + "---微信支付状态码："
				+ String.valueOf(resp.errCode));
	}

	/**
	 * 接收微信支付结果请求，支付类型为话费充值
	 */
	private void phoneDeposit(BaseResp resp){
		Intent intent = new Intent();   
        // Same flow as accountDeposit, but with its own action for phone top-ups.
        intent.setAction("com.wellanex.flow.phone_deposit_state");   
		// 5: WeChat pay response
		if (resp.getType() == 5) {
			switch (resp.errCode) {
			case 0:
				intent.putExtra("state", 0);
				Intent successIntent=new Intent(this, DepositSuccessActivity.class);
				successIntent.putExtra("type", "phone");
				startActivity(successIntent);
				break;
			case -1:
				intent.putExtra("state", -1);
				break;
			case -2:
				intent.putExtra("state", -2);
				break;
			default:
				break;
			}
		}
			
			
		LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getApplicationContext());  
        bm.sendBroadcast(intent);
        
        finish();
		Log.d(TAG, "微信支付结果码：" + resp.getType() + "---微信支付状态码："
				+ String.valueOf(resp.errCode));
		
	}
}
