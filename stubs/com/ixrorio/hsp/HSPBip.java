package com.ixrorio.hsp;

/** Stand-in for the game platform SDK (outside code): its usage reports, each printed as one line. */
public class HSPBip {
	public interface HSPReportConnectedInfoCB {
		void onConnectedInfoReport(HSPResult result);
	}

	public interface HSPReportInflowStepCB {
		void onInflowStepReport(HSPResult result);
	}

	public static void reportConnectedInfo(HSPReportConnectedInfoCB cb) {
		HSPCore core = HSPCore.getInstance();
		System.out.println("HSP report connected, game " + core.getGameNo() + " member " + core.getMemberNo());
		if (cb != null)
			core.answer(() -> cb.onConnectedInfoReport(new HSPResult(0, 0, null)));
	}

	public static void reportInflowStep(int step, HSPReportInflowStepCB cb) {
		HSPCore core = HSPCore.getInstance();
		System.out.println("HSP report inflow step " + step + ", game " + core.getGameNo() + " member " + core.getMemberNo());
		if (cb != null)
			core.answer(() -> cb.onInflowStepReport(new HSPResult(0, 0, null)));
	}
}
