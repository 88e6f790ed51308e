package com.ixrorio.hsp;

/** Stand-in for the game platform SDK (outside code): the result handed to each callback; code 0 is success. */
public class HSPResult {
	private final int code;
	private final int detailCode;
	private final String detail;

	public HSPResult(int code, int detailCode, String detail) {
		this.code = code;
		this.detailCode = detailCode;
		this.detail = detail;
	}

	public boolean isSuccess() {
		return code == 0;
	}

	public int getCode() {
		return code;
	}

	public int getDetailCode() {
		return detailCode;
	}

	public String getDetail() {
		return detail;
	}

	@Override
	public String toString() {
		return "HSPResult(code=" + code + ", detailCode=" + detailCode + ", detail=" + detail + ")";
	}
}
