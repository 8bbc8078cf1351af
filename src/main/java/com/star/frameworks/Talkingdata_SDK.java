/*
 * Analytics facade whose methods take event data but report nothing. init stores the activity, and
 * the event and lifecycle hooks have empty bodies. onChargeRequest parses its JSON fields and
 * discards them, so malformed input only prints a stack trace.
 */
package com.star.frameworks;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计接口，目前各事件均不上报
 */
public class Talkingdata_SDK {
	private static  Cocos2dxActivity context = null;

	/**
	 * 初始化
	 * @param activity
	 * @param appId
	 * @param channelId
	 */
    public static void init(Cocos2dxActivity activity, String appId, String channelId) {
    	context = activity;
    }

    public static void onBegin(String k) {
    }

    public static void onCompleted(String k) {
    }

    public static void onFailed(String k) {
    }

    public static void onReward(String k) {
    }

    public static  void onEvent(String k) {
    }

    public static void onAccount(String k) {
    }

	public static void onChargeSuccess(String k) {
	}

	/**
	 * Reads the fields in order. The first missing or mistyped field throws JSONException, which
	 * is caught, so nothing propagates to the caller.
	 */
	public static void onChargeRequest(String data) {

		try {
			JSONObject jsonObject = new JSONObject(data);
			jsonObject.getString("orderId");
			jsonObject.getString("productId");
			jsonObject.getString("iapId");
			jsonObject.getInt("currencyAmount");
			jsonObject.getString("currencyType");
			jsonObject.getInt("virtualCurrencyAmount");
			jsonObject.getString("paymentType");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void onPurchase(String data) {
	}
	
	public static void onUse(String data) {
	}
	

	public static void onPause() {
	}

	public static void onResume() {
	}
}
