package com.ixrorio.hsp;

import java.util.List;
import java.util.Map;

/** Stand-in for the game platform SDK (outside code): the members' relations (ids, follow, block). Only the declarations so far: nothing answers yet. */
public class HSPSocial {
	public interface HSPQueryIdpIdsCB {
		void onOauthIDsReceive(Map<Long, String> idpIds, HSPResult result);
	}

	public interface HSPQueryHSPMemeberNosCB {
		void onHSPMemberNosReceive(Map<String, Long> memberNos, HSPResult result);
	}

	public interface HSPAddFollowingListener {
		void onFollowingAdd(List<Long> followingList);
	}

	public interface HSPRemoveFollowingListener {
		void onFollowingRemove(List<Long> followingList);
	}

	public interface HSPAddBlockingListener {
		void onBlockingAdd(List<Long> blockingList);
	}

	public interface HSPRemoveBlockingListener {
		void onBlockingRemove(List<Long> blockingList);
	}

	public interface HSPFollowMembersCB {
		void onMembersFollow(List<Long> memberNoList, HSPResult result);
	}

	public interface HSPBlockMembersCB {
		void onMembersBlock(List<Long> memberNoList, HSPResult result);
	}

	public static void queryIdpIds(List<Long> memberNos, HSPQueryIdpIdsCB cb) {
	}

	public static void queryHSPMemberNos(List<String> idpIds, HSPQueryHSPMemeberNosCB cb) {
	}

	public static void addFollowingAddListener(HSPAddFollowingListener listener) {
	}

	public static void addFollowingRemoveListener(HSPRemoveFollowingListener listener) {
	}

	public static void addBlockingAddListener(HSPAddBlockingListener listener) {
	}

	public static void addBlockingRemoveListener(HSPRemoveBlockingListener listener) {
	}

	public static void followMembers(List<Long> memberNos, HSPFollowMembersCB cb) {
	}

	public static void blockMembers(List<Long> memberNos, HSPBlockMembersCB cb) {
	}
}
