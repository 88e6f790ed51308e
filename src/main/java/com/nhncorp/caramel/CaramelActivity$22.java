package com.nhncorp.caramel;

import com.unity3d.player.UnityPlayer;

import java.util.TreeMap;

class CaramelActivity$22 implements Runnable {
	public void run() {
		Object greeDialog = CaramelActivity.newObject("net.gree.asdk.api.ui.InviteDialog", new Object[] { UnityPlayer.currentActivity });
		if (greeDialog != null) {
			TreeMap<String, Object> params = new TreeMap();
			params.put("body", CaramelActivity._inviteMessage);
			// Recipients are set only when earlier picks exist, so an empty list shows the dialog
			// with no preset users.
			if (CaramelActivity._inviteFriends.size() > 0) {
				params.put("to_user_id", CaramelActivity._inviteFriends.toArray());
			}
			CaramelActivity.callMethod(greeDialog, "setParams", new Object[] { params });
			CaramelActivity.callMethod(greeDialog, "setHandler", new Object[] { new CaramelActivity$22$1(this) });
			CaramelActivity.callMethod(greeDialog, "show", new Object[0]);
		}
	}
}
