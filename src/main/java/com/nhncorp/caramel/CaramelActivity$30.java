package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPSocial;

import java.util.ArrayList;
import java.util.Map;

class CaramelActivity$30 implements HSPSocial.HSPQueryIdpIdsCB {
	public void onOauthIDsReceive(Map<Long, String> ids, HSPResult result) {
		if (!result.isSuccess()) {
			CaramelActivity._assoc._users = null;
		} else {
			CaramelActivity._assoc._ids = new ArrayList();
			// _users must hold at least two entries here. ids.get returns null for a member
			// missing from the map.
			CaramelActivity._assoc._ids.add(ids.get(CaramelActivity._assoc._users.get(0)));
			CaramelActivity._assoc._ids.add(ids.get(CaramelActivity._assoc._users.get(1)));
			CaramelActivity._assoc._users = null;
			CaramelActivity.callStatic("net.gree.asdk.api.GreeUser", "loadUserWithId", new Object[] { CaramelActivity._assoc._ids.get(0), CaramelActivity.proxyHandler("net.gree.asdk.api.GreeUser$GreeUserListener", new CaramelActivity$30$1(this)) });
		}
	}
}
