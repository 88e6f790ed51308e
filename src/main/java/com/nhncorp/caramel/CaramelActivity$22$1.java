/*
 * Handles the reply from the invite dialog opened by CaramelActivity$22. Message code 2 carries a
 * JSON result, which may be null. The recipient ids under data.recipient_user_ids become the new
 * CaramelActivity._inviteFriends. When there is no result, no data or no id array, that list is
 * cleared instead. Each of these paths then sends FinishNomad to the Unity object "Caramel
 * Controller".
 */
package com.nhncorp.caramel;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixrorio.hsp.HSPCore;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class CaramelActivity$22$1 extends Handler {
	CaramelActivity$22$1(CaramelActivity$22 outer) {}
	
	public void handleMessage(Message message) {
		// Other message codes are ignored, so they change neither the friend list nor Unity.
		if (message.what == 2) {
			JSONObject result = (JSONObject)message.obj;
			if (!HSPCore.getInstance().getConfiguration().getDebugLevel().equals("NONE")) {
				Log.i("Caramel", "InviteDialog.handleMessage,result=" + result);
			}
			if (result == null) {
				CaramelActivity._inviteFriends.clear();
				UnityPlayer.UnitySendMessage("Caramel Controller", "FinishNomad", "");
			} else {
				JSONObject resultData = result.optJSONObject("data");
				if (resultData == null) {
					CaramelActivity._inviteFriends.clear();
					UnityPlayer.UnitySendMessage("Caramel Controller", "FinishNomad", "");
				} else {
					JSONArray invited = resultData.optJSONArray("recipient_user_ids");
					if (invited != null) {
						// A fresh list replaces the shared one rather than refilling it. optString
						// turns a numeric id into its text form.
						ArrayList<String> friends = new ArrayList();
						for (int i = 0; i < invited.length(); i++) {
							friends.add(invited.optString(i));
						}
						CaramelActivity._inviteFriends = friends;
						UnityPlayer.UnitySendMessage("Caramel Controller", "FinishNomad", "");
					} else {
						CaramelActivity._inviteFriends.clear();
						UnityPlayer.UnitySendMessage("Caramel Controller", "FinishNomad", "");
					}
				}
			}
		}
	}
}
