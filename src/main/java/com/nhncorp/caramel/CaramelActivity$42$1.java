package com.nhncorp.caramel;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

class CaramelActivity$42$1 implements KakaoActivity.Handler {
	CaramelActivity$42$1(CaramelActivity$42 outer) {
	}

	public void handle(boolean success, JSONObject result) {
		if (success) {
			ArrayList<String> photos = new ArrayList();
			photos.add(result.optString("profile_image_url"));
			CaramelActivity._photos = photos;
			CaramelActivity._messageBlock = result.optBoolean("message_blocked");
			Log.i("Caramel", "requestUser,messageBlock="
					+ CaramelActivity._messageBlock);
			CaramelActivity._nick = result.optString("nickname");
			Log.i("Caramel", "requestUser,nick=" + CaramelActivity._nick);
			CaramelActivity._uiId = result.optString("user_id");
			Log.i("Caramel", "requestUser,uiId=" + CaramelActivity._uiId);
			// _id mirrors _uiId, so both hold the same user id after success.
			CaramelActivity._id = CaramelActivity._uiId;
			Log.i("Caramel", "requestUser,id=" + CaramelActivity._id);
		} else {
			CaramelActivity._photos = new ArrayList();
			CaramelActivity._nick = "";
			CaramelActivity._uiId = null;
			CaramelActivity._id = "";
		}
	}
}
