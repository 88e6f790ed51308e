package com.ixrorio.hsp;

/** Stand-in for the game platform SDK (outside code): one member's score in a ranking. */
public class HSPScore {
	private final double score;
	private final String extraData;

	HSPScore(double score, String extraData) {
		this.score = score;
		this.extraData = extraData;
	}

	public double getScore() {
		return score;
	}

	public String getExtraData() {
		return extraData;
	}
}
