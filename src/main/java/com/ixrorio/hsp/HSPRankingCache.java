package com.ixrorio.hsp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/***
 * HSPRanking의 SQLite Cache Class
 *
 */

final class HSPRankingCache {
	private static final String TAG = "HSPRankingCache";
	private final SQLiteOpenHelper sDbHelper;	
	private static HSPRankingCache sCache = null;
    private static String[] COLUMS = {
        "factor", "period", "name", "unit", "reservedData", "gameNo", "repRanking"
    };
	
    
	/**
	 * The helper comes from HSPCacheManager, so this cache shares its database helper rather than
	 * owning one; each operation opens a database and hands it back through
	 * HSPCacheManager.dbClose.
	 */
	private HSPRankingCache(Context context) {
		this.sDbHelper = HSPCacheManager.getDbHelper(context);
    	Log.d(TAG, "HSPRankingCache");
	}

	/***
	 * instance 생성 및 instance 반환
	 * @param context 생성을하기위한 context
	 * @return  HSPRankingCache instance
	 */
	
	public static synchronized HSPRankingCache getInstance(Context context){
		// Lazily creates the single instance. The context is used only on the first call; later
		// calls return the existing cache whatever context they pass.
		if( sCache == null ){
			sCache = new HSPRankingCache(context);
	    	Log.d(TAG, "getInstance");
		}
		return sCache;
	}
		
	/**
	 * DB 에 insert를 한다
	 * <br>insert가 된 id를 반환
	 *
	 * @param rank insert 할 HSPRanking
	 * @param period insert 할 HSPRankPeriod
	 * @param repRanking 대표 랭킹
	 * @return 추가된 레코드 아이디
	 */
	public long insert( HSPRanking rank, HSPRanking.HSPRankingPeriod period, boolean repRanking ){
    	// The table stores one row per ranking and period pair. A ranking with several periods is
    	// written as several rows, one insert per period.
    	Log.d(TAG, "HSPRankingCache Insert: " + rank + ":" + period.getValue() + ":" + repRanking);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		// The period argument here is only logged. The stored period is the first entry of
		// rank.getPeriods().
		ContentValues rankingValues = makeContentValues(rank, period, repRanking);
		// SQLiteDatabase.insert returns -1 when the row could not be inserted, so callers should
		// check for that value.
		long rowId = db.insert("HSPRanking", null, rankingValues);
		HSPCacheManager.dbClose(db);
		return rowId;
	}
	
	
	/**
	 * 모든 Ranking 리스트를 가져온다.
	 * @return Ranking list
	 */
	public List<HSPRanking> select(){
    	Log.d(TAG, "HSPRankingCache select All");
    	SQLiteDatabase db = sDbHelper.getReadableDatabase();		 

    	Cursor cur = db.query(
    			"HSPRanking", COLUMS, 
    			null,  
    			null, null, null, null);
    	
        // Stays null when the table is empty, so callers must handle null rather than an empty
        // list.
        List<HSPRanking> rankingList = null;
    	if (cur != null) {
			if (cur.moveToFirst()) {
				rankingList = new ArrayList<HSPRanking>();
				do {
					HSPRanking ranking = loadData(cur);
					rankingList.add(ranking);
				} while (cur.moveToNext());
			}
    		cur.close();
    	}
    	
    	HSPCacheManager.dbClose(db);
		return rankingList;
	}		
	
	/**
	 * GameNo에 해당하는 Ranking 리스트를 가져온다.
	 * @param gameNo 조회할 GameNo
	 * @return Ranking list
	 */
	public List<HSPRanking> select(int gameNo){
    	Log.d(TAG, "HSPRankingCache select: " + gameNo);
    	SQLiteDatabase db = sDbHelper.getReadableDatabase();		 

    	Cursor cur = db.query(
    			"HSPRanking", COLUMS, 
    			"gameNo=" + gameNo,  
    			null, null, null, null);
    	
        // Null when no row matches gameNo. That null passes through to the return value unchanged.
        List<HSPRanking> rankingList = null;
    	if (cur != null) {
			if (cur.moveToFirst()) {
				rankingList = new ArrayList<HSPRanking>();
				do {
					HSPRanking ranking = loadData(cur);
					rankingList.add(ranking);
				} while (cur.moveToNext());
			}
    		cur.close();
    	}
    	
    	HSPCacheManager.dbClose(db);
    	
    	// Rows come back one per period. They are merged below so that each factor appears once,
    	// with all its periods. For example, rows (factor 3, period 1) and (factor 3, period 2)
    	// become one ranking for factor 3 with periods [1, 2].
    	List<HSPRanking> rankingArray = rankingList == null ? null : new ArrayList<HSPRanking>();
    	if(rankingArray != null) {
        	for(HSPRanking rankingInfo:rankingList) {
        		HSPRanking findedRanking = null;
				for(HSPRanking ri:rankingArray) {
					// Linear search, so merging is quadratic in the number of distinct factors.
					// The first row seen for a factor becomes the kept instance.
					if(ri.mFactor == rankingInfo.mFactor) {
						findedRanking = ri;
						break;
					}
								
				}
				if(findedRanking != null) {
					// Each loaded row holds exactly one period (see loadData), so get(0) is that
					// row's period.
					findedRanking.mPeriods.add(rankingInfo.getPeriods().get(0));
				} else {
					rankingArray.add(rankingInfo);
				}
        	}
		    for (HSPRanking ranking : rankingArray) {
				Comparator<HSPRanking.HSPRankingPeriod> comperator = new Comparator<HSPRanking.HSPRankingPeriod>() {
					public int compare(HSPRanking.HSPRankingPeriod object1,
							HSPRanking.HSPRankingPeriod object2) {
						// Orders periods by ascending value; equal values compare as equal.
						return (object1.value > object2.value) ? 1 : (object1.value < object2.value) ? -1 : 0;
					}
				};
				Collections.sort(ranking.mPeriods, comperator);
			}
    	}
		return rankingArray;
	}		

	/**
	 * GameNo,Factor 에 해당하는 Ranking를 가져온다.
	 * @param gameNo 조회할 GameNo
	 * @param factor 조회할 Factor
	 * @return Ranking
	 */
	public HSPRanking select(int gameNo, int factor){
    	Log.d(TAG, "HSPRankingCache select: " + gameNo + ":" + factor);
    	SQLiteDatabase db = sDbHelper.getReadableDatabase();		 

    	Cursor cur = db.query(
    			"HSPRanking", COLUMS, 
    			"gameNo=" + gameNo + " AND factor=" + factor, 
    			null, null, null, null);
    	
        List<HSPRanking> rankingList = null;
    	if (cur != null) {
			if (cur.moveToFirst()) {
				rankingList = new ArrayList<HSPRanking>();
				do {
					HSPRanking ranking = loadData(cur);
					rankingList.add(ranking);
				} while (cur.moveToNext());
			}
    		cur.close();
    	}
    	
    	HSPCacheManager.dbClose(db);
    	
    	// Holds the merged ranking: the first matching row, plus the periods of later rows with
    	// the same factor.
    	HSPRanking rankingArray = null;
		if(rankingList != null) {
        	for(HSPRanking rankingInfo:rankingList) {
        		// The query already filters on factor, so this check holds for every row.
        		if(rankingInfo.mFactor == factor) {
    				if(rankingArray != null) {
    					rankingArray.mPeriods.add(rankingInfo.getPeriods().get(0));
    				} else {
    					rankingArray = rankingInfo;
    				}
        		}
        	}
    	}
		
		// Null when no row matches. Otherwise its periods are sorted in ascending value order, as
		// in select(int).
		if (rankingArray != null) {
			Comparator<HSPRanking.HSPRankingPeriod> comperator = new Comparator<HSPRanking.HSPRankingPeriod>() {
				public int compare(HSPRanking.HSPRankingPeriod object1,	HSPRanking.HSPRankingPeriod object2) {
					return (object1.value > object2.value) ? 1 : -1;
				}
			};
			Collections.sort(rankingArray.mPeriods, comperator);
		}
		return rankingArray;
	}

	
	/**
	 * 지정된 gameNo의 대표 ranking factor를 반환
	 * @param gameNo 조회할 gameNo
	 * @return 대표 ranking factor, 없으면 -1
	 */
	public int selectRepRainking(int gameNo){
    	Log.d(TAG, "HSPRankingCache selectRepRainking: " + gameNo);
    	SQLiteDatabase db = sDbHelper.getReadableDatabase();		 

    	Cursor cur = db.query(
    			"HSPRanking", COLUMS, 
    			"gameNo=" + gameNo + " AND repRanking=1",  
    			null, null, null, null);
    	
        // Stays -1 when the game has no row flagged as the representative ranking. If several rows
        // are flagged, the first row the cursor returns wins.
        int reultRankingFactor = -1;
    	if (cur != null) {
			if (cur.moveToFirst()) {
				reultRankingFactor = cur.getInt(cur.getColumnIndex("factor"));
			}
    		cur.close();
    	}
    	
    	HSPCacheManager.dbClose(db);
		return reultRankingFactor;
	}			
	
	
	/**
	 * 지정된 factor의 ranking 정보를 삭제
	 * @param factor 삭제할 ranking factor
	 * @return 성공여부
	 */
	public boolean delete(int factor){
    	Log.d(TAG, "HSPRankingCache Delete: " + factor);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
        // Deletes rows for this factor across every gameNo and period. Returns false when nothing
        // matched.
        boolean result = (db.delete("HSPRanking", 
        		"factor=" + factor, null) > 0);
		HSPCacheManager.dbClose(db);
        return result;
	}
	
	/**
	 * 모든 랭킹 정보를 삭제
	 * @return 성공여부
	 */
	public boolean deleteAll(){
    	Log.d(TAG, "HSPRankingCache Delete All");
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
        // Returns false when the table was already empty, not only on failure.
        boolean result = (db.delete("HSPRanking", null, null) > 0);
		HSPCacheManager.dbClose(db);
        return result;
	}	

	
	/***
	 * 
	 * Cursor를 새로운 HSPRanking instance로 생성한다.
	 * @param c	데이터를 읽어을 Cursor
	 * @return 데이터를 읽어서 생성 된 HSPRanking instance
	 */
	
	private HSPRanking loadData(Cursor c){
		
		// Builds a ranking with exactly one period, taken from this row. The select methods rely
		// on that when merging rows.
		HSPRanking ranking = new HSPRanking();
		ranking.mFactor = c.getInt(c.getColumnIndex("factor"));
		ranking.mPeriods = new ArrayList<HSPRanking.HSPRankingPeriod>();
		ranking.mPeriods.add(HSPCacheManager.getRankingPeriod(c.getInt(c.getColumnIndex("period"))));
		ranking.mName = c.getString(c.getColumnIndex("name"));
		ranking.mUnit = c.getString(c.getColumnIndex("unit"));
		ranking.mGameNo = c.getInt(c.getColumnIndex("gameNo"));
		ranking.mReserved = c.getString(c.getColumnIndex("reservedData"));
    	Log.d(TAG, "HSPRankingCache: " + ranking.toString());
		
		return ranking;
		
	}
	
	/***
	 * HSPRanking 인스턴스 정보를 Content value로 생성한다.
	 * @param ranking 기반정보가 될 HSPRanking instance
	 * @param period 로그에 남길 HSPRankingPeriod
	 * @param repRanking 대표 랭킹
	 * @return Content values
	 */
	private ContentValues makeContentValues(HSPRanking ranking, HSPRanking.HSPRankingPeriod period, boolean repRanking){
    	Log.d(TAG, "HSPRankingCache: " + ranking.toString() + ":::" + period.getValue());
		ContentValues cv = new ContentValues();
		cv.put( "factor", ranking.getFactor());
		// The given period is stored; a ranking with several periods is inserted once per period.
		if(ranking.getPeriods() != null) {
			cv.put("period", period.getValue());
		}
		cv.put("name", ranking.getName());
		cv.put("unit", ranking.getUnit());
		// The column is left out when there is no reserved data.
		if(ranking.mReserved != null)
			cv.put("reservedData", ranking.mReserved);
		cv.put("gameNo", ranking.mGameNo);
		// The boolean is stored as 1 or 0, which is what selectRepRainking's "repRanking=1" filter
		// matches.
		cv.put("repRanking", repRanking);
		return cv;
		
	}
}
