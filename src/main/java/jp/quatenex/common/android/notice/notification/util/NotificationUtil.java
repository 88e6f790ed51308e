package jp.quatenex.common.android.notice.notification.util;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.commons.LogObject;
import jp.quatenex.common.android.notice.notification.NotificationConfig;
import jp.quatenex.common.android.notice.notification.control.NotificationDataManager;
import jp.quatenex.common.android.notice.notification.db.NotificationPrefDBHelper;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.NotificationStatus;
import jp.quatenex.common.android.notice.notification.model.NotificationTarget;
import jp.quatenex.common.android.notice.notification.model.NotificationTargetType;
import jp.quatenex.common.android.notice.notification.model.NotificationType;
import jp.quatenex.common.android.notice.util.DeviceUtil;
import jp.quatenex.common.android.notice.util.NoticePreference;
import jp.quatenex.common.android.notice.util.VersionUtil;

/**
 * 공지사항 관련 각종 필터용 Utility.
 */
public class NotificationUtil {

	/**
	 * 공지사항 Filter를 위한 Interface
	 */
	public static interface AdditionalPopupNoticeFilter {
		public boolean isAvailable(NotificationData noticeData);
	}

	/**
	 * 팝업확인시에 노출이 되어선 안되는 노티공지사항을 필터링하는 기능을 가진 Filter Class.
	 */
	public static class ShowingOptionFilter implements AdditionalPopupNoticeFilter {
		
		public List<NotificationType> typeList = null;

		// constructor
		public ShowingOptionFilter(List<NotificationType> typeList) {
			this.typeList = typeList;
		}

		/**
		 * 파라미터로 받은 데이터를 Filtering하여 사용가능여부를 판단한다.
		 */
		@Override
		public boolean isAvailable(NotificationData notice) {
			boolean result = true;
			// A null typeList disables this filter, so every type passes; an empty list instead
			// rejects everything.
			if (typeList != null && !typeList.contains(notice.getType())) {
				log.debug("filtered by ShowingOptionFilter. id:" + notice.getId()
						+ " type:" + notice.getType() + " title:" + notice.getTitle());
				result = false;
			}
			return result;
		}

	}

	/**
	 * 현재 SDK에서 제공한 default노출 타입 기능. 무조건적으로 노출시켜야 되는 데이터를 필터링함.
	 */
	public static class ImmediatelyFilter implements AdditionalPopupNoticeFilter {

		/**
		 * 파라미터로 받은 데이터를 Filtering하여 사용가능여부를 판단한다.
		 */
		@Override
		public boolean isAvailable(NotificationData notice) {
			boolean result = true;
			NotificationType noticeType = notice.getType();
			// Maintenance and forceupdate notices always pass this filter, even when
			// isImmediately() is false.
			if ((notice.isImmediately()
					|| noticeType == NotificationType.maintenance || noticeType == NotificationType.forceupdate) == false) {
				log.debug("filtered by ImmediatelyFilter. id:" + notice.getId()
						+ " type:" + notice.getType() + " title:" + notice.getTitle());
				result = false;
			}
			return result;
		}

	}

	/**
	 * 기본 사용되어지는 filter를 이용하여 유요한 데이터를 판별받는다.
	 * 
	 * @param list
	 * 	필터링될 대상 List
	 * @return
	 * 	최종 필터링된 결과 List
	 */
	public static List<NotificationData> filterNoticeList(List<NotificationData> list) {
		return filterNoticeList(list, null);
	}

	/**
	 * 내부적으로 정의된 Filter에 개발, 파트너사에서 추가정의된 Filter까지
	 * 활용하여 노출이 가능한 데이터만 걸러져 최종적으로 리턴받는다.
	 * 
	 * @param list
	 * 	원본 notice List
	 * @param filter
	 * 	추가로 파라미터로 넘어온 추가 필터
	 * @return
	 * 	파라미터로 넘버온 리스트를 유효성 체크를 1차적으로 하고 필터를 적용하여
	 * 	마지막에 필터링된 결과 List를 최종 리턴한다.
	 */
	public static List<NotificationData> filterNoticeList(List<NotificationData> list,
			AdditionalPopupNoticeFilter filter) {
		List<NotificationData> filteredList = new ArrayList<NotificationData>();
		// Null or empty input yields a new empty list, never null, so callers can iterate without
		// checking.
		if (list != null && list.size() > 0) {
			for (NotificationData notice : list) {
				// The caller's filter runs before the built-in checks; a notice is kept only if
				// both accept it.
				if ((filter != null && !filter.isAvailable(notice))
					|| !isAvailableShowing(notice)) {
					continue;
				}
				log.debug("filterNoticeList add" + getSimpleNotiInfo(notice));
				filteredList.add(notice);
			}
		}
		return filteredList;
	}

	/*
	 * noticeData에 대하여 NOTIFICATION 용 유효성을 검사합니다.
	 */
	public static boolean isValidNotification(NotificationData notice) {
		boolean isValid = false;
		if (notice == null) {
			log.debug("isValidNotification notice is filtered by null.");
		} else if (isValidStatus(notice.getStatus()) == false) {
			log.debug("isValidNotification filtered by status."
					+ getSimpleNotiInfo(notice) + " status:" + notice.getStatus());
		} else if (isValidDate(notice.getOpen(), notice.getClose(), 1) == false) {
			log.debug("isValidNotification filtered by close timestamp."
					+ getSimpleNotiInfo(notice) + " open:" + notice.getOpen()
					+ " close:" + notice.getClose());
		} else if (isValidVersion(notice, false) == false) {
			log.debug("isValidNotification filtered by version.:"
					+ getSimpleNotiInfo(notice));
		} else {
			isValid = true;
		}
		return isValid;
	}

	/*
	 * noticeData에 대하여 Showing 유효성을 검사합니다.
	 */
	public static boolean isAvailableShowing(NotificationData notice) {
		boolean isValid = false;
		if (notice == null) {
			log.debug("isAvailableShowing :  notice is filtered by null.");
		} else if (isValidStatus(notice.getStatus()) == false) {
			log.debug("isAvailableShowing filtered by opened status:"
					+ getSimpleNotiInfo(notice));
		} else if (isValidDate(notice.getOpen(), notice.getClose(), 2) == false) {
			log.debug("isAvailableShowing filtered by date."
					+ getSimpleNotiInfo(notice));
		} else if (isValidInterval(notice.getId(), notice.isRepeat(), notice.getInterval()) == false){
			log.debug("isAvailableShowing filtered by Interval." + getSimpleNotiInfo(notice));
		} else if (isValidVersion(notice, true) == false) {
			log.debug("isAvailableShowing filtered by version."
					+ getSimpleNotiInfo(notice));
		} else if (notice.isImmediately() == false && isValidStarupOnly(notice.isStartupOnly()) == false) {
			log.debug("isAvailableShowing filtered by startup only."
					+ getSimpleNotiInfo(notice));
		}else if(isWhiteListMaintenance(notice)){
			log.debug("isAvailableShowing filtered by whitelist."
					+ getSimpleNotiInfo(notice));
		} else {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * 반복 설정이 되어질 경우 최초 수행된 시간(Reaed 시간)을 기준으로 intervalTime을 계산하여
	 * 노출여부를 판단한다. 최초는 저장되어진 값이 0 인 상태로 찍혀있을 것이다. (readTimstamp = 0)
	 */
	private static boolean isValidInterval(long notiId, boolean isInfinity, long setIntervalHour) {
		
		// Non-repeating notices are never throttled by interval.
		if(isInfinity == false){
			return true;
		}
		
		NotificationPrefDBHelper dbHelper = new NotificationPrefDBHelper(LineNoticeConfig.getContext());
		NotificationPrefDBHelper.NoticePrefData selectData = dbHelper.select(notiId);
		
		if(selectData != null){
			
			long readTimestamp = selectData.notiReadTimestamp;
			// A zero read time means the notice was never read, so it is shown at once.
			if(readTimestamp == 0){
				return true;
			}
			
			// Interval is in hours, e.g. 24 * intervalUnit (3,600,000 ms) = 86,400,000 ms after
			// the last read.
			long setInterval = setIntervalHour * NotificationUtil.intervalUnit;
			long currentTimestamp = System.currentTimeMillis();
			
			if(currentTimestamp >= (setInterval + readTimestamp)){
				return true;
			}
		}else{
			// A repeating notice with no stored row is rejected, not shown.
			log.debug("isValidInterval : not exist DB!, notification id -> " + notiId);
		}
		
		return false;
	}
	
	/**
	 * 기본적으로 isStartupOnly가 true일 경우 isStartup도 true여야 true를 리턴한다.
	 * @param isStartupOnly
	 */
	private static boolean isValidStarupOnly(boolean isStartupOnly) {
		// Passes only when isStartupOnly equals NotificationConfig.isStartup(): startup-only
		// notices appear at startup, others only outside it.
		return (NotificationConfig.isStartup() == false) ? isStartupOnly == false : isStartupOnly;
	}
	/**
	 * OPENED 일때만 true를 리턴한다.
	 * @param status
	 */
	public static boolean isValidStatus(NotificationStatus status) {
		return status == NotificationStatus.OPENED;
	}

	private static String getSimpleNotiInfo(NotificationData notice) {
		return " id:" + notice.getId() + " type:" + notice.getType()
				+ " title:" + notice.getTitle();
	}

	/**
	 * Open date와 Close date를 비교하여 현재 시간이 open- close 사이에 위치하는지 판별한다.
	 * @param open
	 * @param close
	 * @param timeStampType 타임스탬프 타입 (1 : close에 대한 검증, 2: open과 close에 대한 검증)
	 * @return
	 * 	true : 사이에 위치함. 유효한 값, false : 그렇지않음
	 */
	public static boolean isValidDate(long open, long close, int timeStampType) {

		long cTimeStampServer = 0;
		long cTimeStampClient = 0;
		long cTimeStamp = 0;
		long currentTimeStamp = 0;
		
		// 서버와 클라이언트 타임스탬프
		cTimeStampServer = NotificationDataManager.getServerTimeStampAtPreference();
		cTimeStampClient = NotificationDataManager.getClientTimeStampAtPreference();
		currentTimeStamp = System.currentTimeMillis(); // GMT기준임.
		// Shifts the device clock by the saved server-minus-client offset, e.g. client 1000,
		// server 1500 adds 500 ms to now.
		cTimeStamp = currentTimeStamp + (cTimeStampServer - cTimeStampClient);
		
		// A close value equal to the adjusted time is still valid; only later times are rejected.
		if(cTimeStamp > close){
			log.debug("filtered by close timestamp!!");
			return false;
		}
		if(timeStampType == 2 && cTimeStamp < open){
			return false;
		}
		return true;
	}
	
	/**
	 * Notification Data ID와 repeat 여부를 전달받고.
	 * repeat 설정이 되어있을 경우 시간을 추출하여 DB에 Insert한다.
	 * @param notiId
	 * @param isRepeat
	 */
	public static void notifytReadNotification(long notiId, boolean isRepeat) {
		
		NotificationPrefDBHelper dbHelper = new NotificationPrefDBHelper(LineNoticeConfig.getContext());
		// Repeating notices keep their read time so isValidInterval can measure the next showing;
		// others drop their row.
		if (isRepeat) {
			long currentTimestamp = System.currentTimeMillis();
			dbHelper.insertOrUpdate(notiId, null, currentTimestamp);
		} else {
			dbHelper.deleteNotification(notiId);
			log.debug("delete db data. noticeId -> " + notiId);
		}
	}
	
	////////////////////////////////////// target version에 대한 유효성 검사 공통 파트
	
	/**
	 * 공지사항의 모든 target version 조건을 만족하는지 검사한다.
	 * @param notice
	 * @param isStartupTiming
	 */
	public static boolean isValidVersion(NotificationData notice,
			boolean isStartupTiming) {
		boolean isValid = true;

		List<NotificationTarget> targetList = notice.getTargets();
		// A null target list places no version limit on the notice.
		if (targetList != null) {
			for (NotificationTarget target : targetList) {
				// All targets must pass; the first failure stops the check.
				if (isValidTarget(target, isStartupTiming) == false) {
					isValid = false;
					break;
				}
			}
		}
		return isValid;
	}

	/**
	 * 점검사항에 사용되는 화이트 리스트에 대한 검증
	 * 노티사항의 타입이 NotificationType.maintenance 일 경우만 유효성 체크를 진행함.(true일 경우만)
	 * @param notice
	 */
	public static boolean isWhiteListMaintenance(NotificationData notice) {
		
		boolean isShowing = false;
		
		if (notice.getType() == NotificationType.maintenance) {
			isShowing = NoticePreference.loadBoolean("white_list", false);
		}
		return isShowing;
	}

	/**
	 * 실제로 NotificationTargetVersion 데이터를 이용해 버젼비교후 유효한지를 체크한다.
	 * @param target
	 * @param isStartupTiming
	 */
	public static boolean isValidTarget(NotificationTarget target,
			boolean isStartupTiming) {

		boolean isValid = true;

		String deviceVersion = null;
		int comparableType = 0;

		if (target != null) {

			// App versions compare with comparableType 3 and platform versions with 2, passed to
			// VersionUtil.compareVersion.
			if (target.getType() == NotificationTargetType.appVer) {
				deviceVersion = DeviceUtil.getAppVer();
				comparableType = 3;
			} else {
				deviceVersion = DeviceUtil.getPlatformVer();
				comparableType = 2;
			}

			String noticeVersion = target.getValue();
			int compResult = VersionUtil.compareVersion(deviceVersion,
					noticeVersion, comparableType);

			// getCondition() must be non-null or this throws; an unknown condition leaves the
			// target valid.
			if (target.getCondition().equalsIgnoreCase("le")) {
				if (compResult > 0) {
					log.debug("filtered by " + target.getType()
							+ " version! " + deviceVersion + " le " + noticeVersion);
					isValid = false;
				}
			} else if (target.getCondition().equalsIgnoreCase("eq")) {
				// At startup "eq" needs an exact match; at other times only a device version above
				// the notice version fails.
				if ((isStartupTiming || compResult >= 0) && compResult != 0) {
					log.debug("filtered by " + target.getType()
							+ " version! " + deviceVersion + " eq " + noticeVersion);
					isValid = false;
				}
			} else if (target.getCondition().equalsIgnoreCase("ge")) {
				// "ge" is enforced only at startup timing; outside it a lower device version still
				// passes.
				if (isStartupTiming && compResult < 0) {
					log.debug("filtered by " + target.getType()
							+ " version! " + deviceVersion + " ge " + noticeVersion);
					isValid = false;
				}
			}
		}
		return isValid;
	}
	////////////////////////////////////// target version에 대한 유효성 검사 공통 파트

	protected static final long ONE_HOUR = 60 * 60 * 1000; //  (1000 * 60 = 1분을 의미함)
	
	/**
	 * Public and mutable so the interval unit can be changed at runtime; isValidInterval reads it
	 * on every call.
	 */
	public static long intervalUnit = ONE_HOUR;
	
	// utility class constructor
	private NotificationUtil() {
	}
	
	/** logger */
	private static LogObject log = new LogObject("LAN-NotificationUtil");
	
}
