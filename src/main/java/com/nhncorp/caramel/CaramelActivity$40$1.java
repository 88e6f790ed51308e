package com.nhncorp.caramel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class CaramelActivity$40$1 implements KakaoActivity.Handler {
	CaramelActivity$40$1(CaramelActivity$40 outer) {
	}

	public void handle(boolean success, JSONObject result) {
		if (success) {
			ArrayList<JSONObject> friends = new ArrayList();
			ArrayList<Integer> mateFriends = new ArrayList();
			// When result is non-null, both arrays must be present, since length() is called on
			// them directly. A null result leaves both lists empty. Example: two friends_info
			// entries and one app entry give _mateFriends [0, 0, 1].
			if (result != null) {
				JSONArray infos = result.optJSONArray("friends_info");
				for (int i = 0; i < infos.length(); i++) {
					friends.add(infos.optJSONObject(i));
					mateFriends.add(Integer.valueOf(0));
				}
				infos = result.optJSONArray("app_friends_info");
				for (int i = 0; i < infos.length(); i++) {
					friends.add(infos.optJSONObject(i));
					mateFriends.add(Integer.valueOf(1));
				}
			}
			CaramelActivity._friends = friends;
			CaramelActivity._mateFriends = mateFriends;
		} else {
			// On failure _users becomes the single value -1 and _friends becomes empty, while
			// _mateFriends keeps its old value.
			ArrayList<Long> users = new ArrayList();
			users.add(Long.valueOf(-1L));
			CaramelActivity._users = users;
			CaramelActivity._friends = new ArrayList();
		}
	}
}
