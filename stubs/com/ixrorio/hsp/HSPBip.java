package com.ixrorio.hsp;

/** Stand-in for the game platform SDK (outside code): its usage reports. Only the declarations so far: nothing is kept yet. */
public class HSPBip {
	public interface HSPReportConnectedInfoCB {
		void onConnectedInfoReport(HSPResult result);
	}

	public interface HSPReportInflowStepCB {
		void onInflowStepReport(HSPResult result);
	}

	public static void reportConnectedInfo(HSPReportConnectedInfoCB cb) {
	}

	public static void reportInflowStep(int step, HSPReportInflowStepCB cb) {
	}
}
