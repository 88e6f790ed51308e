package com.ixrorio.hsp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game platform SDK (outside code): the members' ids at the identity provider and the
 * signed-in member's follows and blocks, as {@link HSPCore} keeps them. Nothing is ever unfollowed or
 * unblocked here, so the remove listeners are never told anything.
 */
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

	/** The ids of the known members among those asked for. */
	public static void queryIdpIds(List<Long> memberNos, HSPQueryIdpIdsCB cb) {
		HSPCore core = HSPCore.getInstance();
		HSPResult result = core.session();
		Map<Long, String> ids = result.isSuccess() ? new HashMap<Long, String>() : null;
		for (int i = 0; ids != null && i < memberNos.size(); i++) {
			HSPProfile member = core.members.get(memberNos.get(i));
			if (member != null && member.id != null)
				ids.put(member.memberNo, member.id);
		}
		core.answer(() -> cb.onOauthIDsReceive(ids, result));
	}

	/** The member numbers of the members among those ids; unknown ids are absent. */
	public static void queryHSPMemberNos(List<String> idpIds, HSPQueryHSPMemeberNosCB cb) {
		HSPCore core = HSPCore.getInstance();
		HSPResult result = core.session();
		Map<String, Long> memberNos = result.isSuccess() ? new HashMap<String, Long>() : null;
		for (HSPProfile member : core.members.values())
			if (memberNos != null && idpIds.contains(member.id))
				memberNos.put(member.id, member.memberNo);
		core.answer(() -> cb.onHSPMemberNosReceive(memberNos, result));
	}

	public static void addFollowingAddListener(HSPAddFollowingListener listener) {
		HSPCore.getInstance().followingListeners.add(listener);
	}

	public static void addFollowingRemoveListener(HSPRemoveFollowingListener listener) {
	}

	public static void addBlockingAddListener(HSPAddBlockingListener listener) {
		HSPCore.getInstance().blockingListeners.add(listener);
	}

	public static void addBlockingRemoveListener(HSPRemoveBlockingListener listener) {
	}

	public static void followMembers(List<Long> memberNos, HSPFollowMembersCB cb) {
		HSPCore core = HSPCore.getInstance();
		HSPResult result = check(core, memberNos);
		List<Long> added = new ArrayList<Long>();
		for (Long memberNo : memberNos)
			if (result.isSuccess() && core.following.add(memberNo))
				added.add(memberNo);
		core.answer(() -> {
			cb.onMembersFollow(memberNos, result);
			if (!added.isEmpty())
				for (HSPAddFollowingListener listener : new ArrayList<HSPAddFollowingListener>(core.followingListeners))
					listener.onFollowingAdd(added);
		});
	}

	public static void blockMembers(List<Long> memberNos, HSPBlockMembersCB cb) {
		HSPCore core = HSPCore.getInstance();
		HSPResult result = check(core, memberNos);
		List<Long> added = new ArrayList<Long>();
		for (Long memberNo : memberNos)
			if (result.isSuccess() && core.blocking.add(memberNo))
				added.add(memberNo);
		core.answer(() -> {
			cb.onMembersBlock(memberNos, result);
			if (!added.isEmpty())
				for (HSPAddBlockingListener listener : new ArrayList<HSPAddBlockingListener>(core.blockingListeners))
					listener.onBlockingAdd(added);
		});
	}

	/** A follow or block is for other known members only, all or none. */
	private static HSPResult check(HSPCore core, List<Long> memberNos) {
		HSPResult result = core.session();
		for (Long memberNo : memberNos)
			if (result.isSuccess() && (!core.members.containsKey(memberNo) || memberNo == core.getMemberNo()))
				result = new HSPResult(HSPCore.INVALID_ARGUMENT, 0, "not another member: " + memberNo);
		return result;
	}
}
