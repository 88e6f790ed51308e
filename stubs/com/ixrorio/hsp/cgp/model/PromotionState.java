package com.ixrorio.hsp.cgp.model;

/** Stand-in for the game platform SDK (outside code): whether a promotion is running for this member. */
public enum PromotionState {
	CGP_NONE,
	CGP_PROMOTION_EXISTS,
	CGP_REWARD_REQUIRED
}
