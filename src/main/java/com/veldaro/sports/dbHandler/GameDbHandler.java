/*
 * Keeps the app's local state in one SQLite database: drafts, favorite teams, likes, a download
 * queue and download records, search counts, video history and favorites, program subscriptions,
 * sport and nav lists, and game TV entries. Most public methods get a connection from
 * SQLiteOpenHelper, run one small query or write, and close it before returning. The helpers that
 * take a SQLiteDatabase run existence checks on a connection the caller already holds, so a check
 * and the write that follows share one connection. Many writers query for a matching key first and
 * insert only when nothing matches, and some update the existing row instead. Video history and
 * video favorites share one table and are told apart only by the status column, which every
 * history method filters on.
 */
package com.veldaro.sports.dbHandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.veldaro.sports.cards.BaseMatchCard;
import com.veldaro.sports.models.DownloadQueueItem;
import com.veldaro.sports.models.Draft;
import com.veldaro.sports.models.GameCategory;
import com.veldaro.sports.models.GameNewNav;
import com.veldaro.sports.models.GameSport;
import com.veldaro.sports.models.GameTv;
import com.veldaro.sports.models.SimpleGame;
import com.veldaro.sports.models.Team;
import com.veldaro.sports.models.VideoHistory;
import com.veldaro.sports.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * Wraps the "tortefen" SQLite database. Public methods open their own connection and close it
 * before returning. Helpers that take a SQLiteDatabase argument leave it open, and the caller owns
 * it.
 */
public class GameDbHandler extends SQLiteOpenHelper {
	private static final String TAG = "GameDbHandler";
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 36;
 
    // Database Name
    private static final String DATABASE_NAME = "tortefen";
    /**
     * Table names used both by onCreate and by every query, so renaming one here renames it
     * everywhere, but an installed database keeps the old table until onUpgrade rebuilds it.
     */
    private static final String TABLE_GAME = "game";
    private static final String TABLE_GAME_TV = "game_tv";
    private static final String TABLE_NAV_INFO = "game_nav";
    private static final String TABLE_SPORT_INFO = "sport_info";
    private static final String TABLE_SPORT_ID_INFO = "sport_id_info";
    private static final String TABLE_TEAM = "team";
    private static final String TABLE_SUBSCRIBE_INFO = "subscribe_info";
    private static final String TABLE_DOWNLOAD_INFO = "download_info";
    private static final String TABLE_VIDEO_HISTORY = "video_history";
    private static final String TABLE_SIDE_MENU_NAV = "side_menu_nav";
    private static final String TABLE_DOWNLOAD_QUEUE = "download_queue";
    private static final String TABLE_SEARCH_HISTORY = "search_history";
    private static final String TABLE_TEAM_FAV_INFO = "team_fav_info";
    private static final String TABLE_COMMENT_MESSAGE = "comment_msg";
	private static final String TABLE_LIKE_INFO = "like_info";
	private static final String TABLE_DRAFT = "draft";

    // Table Columns
    private static final String KEY_ID = "id";
    /**
     * Column names are shared across tables; for example KEY_STATUS exists in game, download_info,
     * video_history, side_menu_nav and download_queue, so the same constant means different things
     * depending on the table it is used with.
     */
    private static final String KEY_BBBOOID = "bbboo_id";
    private static final String KEY_SID = "sid";
    private static final String KEY_SPORT_ID = "sport_id";
    private static final String KEY_SPORT = "sport";
    private static final String KEY_LEAGUE = "league";
    private static final String KEY_NAME = "name";
    private static final String KEY_TIME = "time";
    private static final String KEY_SPORT_DESC = "sport_desc";
    private static final String KEY_LEAGUE_DESC = "league_desc";
    private static final String KEY_ENDTIME = "endtime";
    private static final String KEY_IID = "iid";
    private static final String KEY_TEAM_ID = "team_id";
    private static final String KEY_GAME_ID = "game_id";
    private static final String KEY_ENAME = "ename";
    private static final String KEY_HOSTNAME = "host_name";
    private static final String KEY_GUESTNAME = "guest_name";
    private static final String KEY_PATH = "path";
    private static final String KEY_INDEX = "sp_index";
    private static final String KEY_TYPE = "type";
    private static final String KEY_LOGO = "logo";
    private static final String KEY_IMG_ID = "img_id";
    private static final String KEY_HOSTSCORE = "host_score";
    private static final String KEY_GUESTSCORE = "guest_score";
    private static final String KEY_RANK = "rank";
    private static final String KEY_STATUS = "status";
    private static final String KEY_URL = "url";
    private static final String KEY_NAV = "nav";
    private static final String KEY_ORDER = "nav_order";
    private static final String KEY_PROGRAM_ID = "program_id";
    private static final String KEY_IS_SUBSC = "is_subsc";
    private static final String KEY_TOTAL_BYTES = "total_bytes";
    private static final String KEY_CUR_BYTES = "cur_bytes";
    private static final String KEY_MEDIA_TYPE = "media_type";
    private static final String KEY_DATE = "date";
    private static final String KEY_REASON = "reason";
    private static final String KEY_VIDEO_SID = "video_sid";
    private static final String KEY_VIDEO_URL = "video_url";
    private static final String KEY_FINISH_MUTASK_NUM = "finish_mutask_num";
    private static final String KEY_MUTASK_NUM = "mutask_num";
    private static final String KEY_TITLE = "title";
    private static final String KEY_LOCAL_URI = "local_uri";
    private static final String KEY_LAST_POS = "last_pos";
    private static final String KEY__ID = "_id";
    private static final String KEY_DEST_DIR = "dest_dir";
    private static final String KEY_FILE_NAME = "file_name";
    private static final String KEY_TASK_ID = "task_id";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_THUMB_URL = "thumb_url";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_WEB_URL = "web_url";
    private static final String KEY_ICON = "icon";
    private static final String KEY_DETAILTIME = "detailtime";
    private static final String KEY_DATETIME = "datetime";
    private static final String KEY_ADD_TIME = "add_time";
    private static final String KEY_SEARCH_COUNT = "search_count";
    private static final String KEY_RES_ID = "res_id";
    
	/**
	 * Columns of the comment_msg and team_fav_info tables; KEY_COMMNET_SID also names a column of
	 * the game table.
	 */
	private static final String KEY_TEAM_SID = "team_sid";
	private static final String KEY_COMMNET_SID = "commentSid";
	private static final String KEY_AVATAR = "avatar";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_CONTENT = "content";
	private static final String KEY_GOOD = "good";
	private static final String KEY_BAD = "bad";
	private static final String KEY_REPLY_CONTENT = "reply_content";
	private static final String KEY_REPLY_USERNAME = "reply_username";
	private static final String KEY_RES_NAME = "res_name";
	private static final String KEY_RES_TYPE = "res_type";
	private static final String KEY_RES_SID = "res_sid";
	private static final String KEY_RES_COMM_COUNT = "res_comm_count";
	private static final String KEY_RES_TIME = "res_time";
	private static final String KEY_ITEM_SID = "item_sid";
	private static final String KEY_DESC = "desc";
	private static final String KEY_IS_READ = "is_read";
	private static final String KEY_IS_PARENT = "is_parent";
	
	/**
	 * Columns of like_info and draft. The constant KEY_VS_INFO maps to the column name "vs_type",
	 * so queries must go through the constant, not the field name.
	 */
	private static final String KEY_VS_INFO = "vs_type";
	private static final String KEY_IS_LIKE = "is_like";
	private static final String KEY_LIKE_TIME = "like_time";
	private static final String KEY_REPLY_TO = "reply_to";
	private static final String KEY_FILE_PATH = "file_path";
	
	/**
	 * Integer flag columns of the game table, one for each kind of game page named by the
	 * constant.
	 */
	private static final String KEY_NAV_TVS = "tvs";
	private static final String KEY_NAV_RECORDING = "recording";
	private static final String KEY_NAV_NBS = "nbaBoxscore";
	private static final String KEY_NAV_CAST = "liveCast";
	private static final String KEY_NAV_CHAT = "comment";
	private static final String KEY_NAV_HIGHLIGHT = "highlights";

    /**
     * SQLiteOpenHelper opens nothing here; the file is created or upgraded on the first
     * getReadableDatabase or getWritableDatabase call, which runs onCreate or onUpgrade against
     * DATABASE_VERSION.
     */
    public GameDbHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // KEY_ID is a plain INTEGER PRIMARY KEY without autoincrement, so it is an alias of the
        // SQLite rowid and a caller may supply its own id value.
        String CREATE_GAME_TABLE = "CREATE TABLE " + TABLE_GAME + "("
                + KEY_ID + " INTEGER PRIMARY KEY," 
                + KEY_BBBOOID + " INT," 
                + KEY_SID + " TEXT," 
                + KEY_SPORT + " INT," 
                + KEY_LEAGUE + " TEXT," 
                + KEY_STATUS + " INT," 
                + KEY_NAME + " TEXT," 
                + KEY_TIME + " TEXT," 
                + KEY_ENDTIME + " TEXT," 
                + KEY_HOSTNAME + " TEXT," 
                + KEY_GUESTNAME + " TEXT," 
                + KEY_HOSTSCORE + " TEXT," 
                + KEY_GUESTSCORE + " TEXT," 
                + KEY_DATETIME + " TEXT," 
                + KEY_DETAILTIME + " TEXT," 
                + KEY_NAV_TVS + " INT," 
                + KEY_NAV_HIGHLIGHT + " INT," 
                + KEY_NAV_RECORDING + " INT," 
                + KEY_NAV_NBS + " INT," 
                + KEY_NAV_CAST + " INT," 
                + KEY_COMMNET_SID + " TEXT,"
                + KEY_NAV_CHAT + " INT)";
        db.execSQL(CREATE_GAME_TABLE);
        
        // Rows are tied to a game only through game_id; nothing in the schema links the two
        // tables.
        String CREATE_TV_TABLE = "CREATE TABLE " + TABLE_GAME_TV + "("
                + KEY_ID + " INTEGER PRIMARY KEY autoincrement,"    
                + KEY_GAME_ID + " INT," 
                + KEY_NAME + " TEXT," 
                + KEY_RANK + " INT," 
                + KEY_TYPE + " TEXT," 
                + KEY_URL + " TEXT)";
        db.execSQL(CREATE_TV_TABLE);
        
        String CREATE_TEAM_TABLE = "CREATE TABLE " + TABLE_TEAM + "("
                + KEY_ID + " INTEGER PRIMARY KEY autoincrement,"    
                + KEY_IID + " TEXT,"    
                + KEY_NAME + " TEXT,"   
                + KEY_SPORT + " INT,"    
                + KEY_LOGO + " TEXT)";
        db.execSQL(CREATE_TEAM_TABLE);
        
        // Uses _id as its key; lookups and deletes go by team_sid, which has no unique constraint,
        // so uniqueness depends on addFavTeamInfo checking first.
        String CREATE_TEAM_FAV_TABLE = "CREATE TABLE " + TABLE_TEAM_FAV_INFO + "("
                + KEY__ID + " INTEGER PRIMARY KEY autoincrement,"  
                + KEY_TEAM_ID + " INT,"  
                + KEY_TEAM_SID + " TEXT,"   
                + KEY_NAME + " TEXT,"    
                + KEY_LOGO + " TEXT,"    
                + KEY_SPORT + " INT," 
                + KEY_SPORT_DESC + " TEXT," 
                + KEY_LEAGUE + " INT," 
                + KEY_LEAGUE_DESC + " TEXT)";
        db.execSQL(CREATE_TEAM_FAV_TABLE);
      
        // Holds both parent category rows and child sport rows, distinguished by is_parent (1 or
        // 0); addSportCategory writes a parent and its children with the same sp_index.
        String CREATE_SPORT_TABLE = "CREATE TABLE " + TABLE_SPORT_INFO + "("
                + KEY_ID + " INTEGER PRIMARY KEY autoincrement,"    
                + KEY_NAME + " TEXT," 
                + KEY_PATH + " TEXT,"
                + KEY_ENAME + " TEXT,"     
                + KEY_IMG_ID + " TEXT,"      
                + KEY_INDEX + " INTEGER," 
                + KEY_TYPE + " INTEGER," 
                + KEY_IS_PARENT + " INTEGER)";
        db.execSQL(CREATE_SPORT_TABLE);
        
        String CREATE_SPORT_ID_TABLE = "CREATE TABLE " + TABLE_SPORT_ID_INFO + "("
                + KEY_ID + " INTEGER PRIMARY KEY autoincrement,"    
                + KEY_SPORT_ID + " INTEGER)";
        db.execSQL(CREATE_SPORT_ID_TABLE);
        
        String CREATE_NAV_TABLE = "CREATE TABLE " + TABLE_NAV_INFO + "("
                + KEY_ID + " INTEGER PRIMARY KEY autoincrement," 
                + KEY_PATH + " TEXT,"    
                + KEY_NAV + " TEXT,"    
                + KEY_DESC + " TEXT,"    
                + KEY_URL + " TEXT,"
                + KEY_ORDER + " INTEGER)";
        db.execSQL(CREATE_NAV_TABLE);
        
		// program_id is declared INT, not INTEGER, so it is not a rowid alias, but the primary key
		// still keeps one row per program; is_subsc holds 1 or 0.
		String CREATE_SUBSCRIBE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_SUBSCRIBE_INFO + "(" + KEY_PROGRAM_ID
				+ " INT PRIMARY KEY," + KEY_IS_SUBSC + " INT)";
        db.execSQL(CREATE_SUBSCRIBE_TABLE);
        
		// _id is a caller-supplied BIGINT key rather than an autoincrement value;
		// addDownloadInfoById passes it in.
		String CREATE_DOWNLOAD_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_DOWNLOAD_INFO + " (" 
				+ KEY__ID + " BIGINT PRIMARY KEY," 
				+ KEY_STATUS + " INT,"
				+ KEY_TYPE + " INT," 
				+ KEY_TOTAL_BYTES + " BIGINT," 
				+ KEY_CUR_BYTES + " BIGINT," 
				+ KEY_MEDIA_TYPE + " TEXT,"
				+ KEY_DATE + " BIGINT," 
				+ KEY_TITLE + " TEXT," 
				+ KEY_LOCAL_URI + " TEXT," 
				+ KEY_REASON + " INT," 
				+ KEY_VIDEO_SID + " TEXT," 
				+ KEY_VIDEO_URL + " TEXT,"
				+ KEY_MUTASK_NUM + " INT, " 
				+ KEY_FINISH_MUTASK_NUM
				+ " INT)";
        db.execSQL(CREATE_DOWNLOAD_TABLE);
        
		// One table for both playback history and favorites: favorites are rows with status 3,
		// history rows use 1 or 2, and deleteAllVideoHistory moves history rows to 0.
		String CREATE_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_VIDEO_HISTORY + "(" 
				+ KEY_ID + " INTEGER PRIMARY KEY autoincrement," 
				+ KEY_VIDEO_SID + " TEXT," 
				+ KEY_STATUS + " INT," 
				+ KEY_TITLE + " TEXT," 
				+ KEY_SOURCE + " TEXT," 
				+ KEY_THUMB_URL + " TEXT," 
				+ KEY_LAST_POS + " INT," 
				+ KEY_DURATION + " INT)";
        db.execSQL(CREATE_HISTORY_TABLE);
        
        // clearSideMenuNav recreates this table with its own copy of this statement, so a column
        // change must be made in both places.
        String CREATE_SIDE_MENU_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SIDE_MENU_NAV + "("
                + KEY_ID + " INTEGER PRIMARY KEY autoincrement,"  
                + KEY_RES_ID + " INT," 
                + KEY_NAME + " TEXT," 
                + KEY_WEB_URL + " TEXT," 
                + KEY_ICON + " TEXT," 
				+ KEY_LEVEL + " INT," 
				+ KEY_STATUS + " INT)";
        db.execSQL(CREATE_SIDE_MENU_TABLE);
        
		// add_time holds whole seconds, written by addDownloadQueueTask and used by
		// getLatestDownloadQueueItem to pick the newest entry.
		String CREATE_DOWNLOAD_QUEUE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_DOWNLOAD_QUEUE + "(" 
				+ KEY__ID + " INTEGER PRIMARY KEY autoincrement,"
				+ KEY_VIDEO_URL + " TEXT," 
				+ KEY_NAME + " TEXT," 
				+ KEY_DEST_DIR + " TEXT," 
				+ KEY_FILE_NAME + " TEXT," 
				+ KEY_TASK_ID + " TEXT," 
				+ KEY_THUMB_URL + " TEXT," 
				+ KEY_STATUS + " INT," 
				+ KEY_ADD_TIME + " INT," 
				+ KEY_TYPE + " INT)";
        db.execSQL(CREATE_DOWNLOAD_QUEUE_TABLE);
        
        String CREATE_SEARCH_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SEARCH_HISTORY + "("
                + KEY__ID + " INTEGER PRIMARY KEY autoincrement,"  
                + KEY_NAME + " TEXT," 
                + KEY_PATH + " TEXT," 
                + KEY_LOGO + " TEXT," 
                + KEY_SEARCH_COUNT + " INT)";
        db.execSQL(CREATE_SEARCH_HISTORY_TABLE);
        
		// id is INTEGER PRIMARY KEY without autoincrement, so ids are taken from the caller when
		// supplied.
		String CREATE_COMMENT_MSG_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_COMMENT_MESSAGE + "(" 
				+ KEY_ID + " INTEGER PRIMARY KEY," 
				+ KEY_AVATAR + " TEXT," 
				+ KEY_USERNAME + " TEXT," 
				+ KEY_CONTENT + " TEXT,"
				+ KEY_IS_READ + " INTEGER, " 
				+ KEY_TIME + " TEXT, " 
				+ KEY_GOOD + " INTEGER, " 
				+ KEY_BAD + " INTEGER,"
				+ KEY_REPLY_CONTENT + " TEXT," 
				+ KEY_REPLY_USERNAME + " TEXT," 
				+ KEY_RES_NAME + " TEXT," 
				+ KEY_RES_TYPE + " TEXT,"
				+ KEY_RES_SID + " TEXT, " 
				+ KEY_RES_COMM_COUNT + " INTEGER, " 
				+ KEY_RES_TIME + " TEXT,"
				+ KEY_ITEM_SID + " TEXT)";
        db.execSQL(CREATE_COMMENT_MSG_TABLE);
        
		String CREATE_LIKE_INFO_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_LIKE_INFO + "(" 
				+ KEY__ID
				+ " INTEGER PRIMARY KEY autoincrement," 
				+ KEY_RES_TYPE + " TEXT,"
				+ KEY_RES_SID + " TEXT," 
				+ KEY_VS_INFO + " INTEGER,"
				+ KEY_IS_LIKE + " INTEGER," 
				+ KEY_LIKE_TIME + " INTEGER)";
        db.execSQL(CREATE_LIKE_INFO_TABLE);
        
        // file_path is declared INTEGER but stores the comma-joined path list from insertDraft;
        // SQLite's type affinity keeps a value that does not read as a number as text.
        String CREATE_DRAFT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_DRAFT + "("
                + KEY__ID + " INTEGER PRIMARY KEY autoincrement,"  
                + KEY_SID + " TEXT," 
                + KEY_TYPE + " TEXT," 
                + KEY_CONTENT + " TEXT," 
                + KEY_FILE_PATH + " INTEGER,"
                + KEY_REPLY_TO + " TEXT)";
        db.execSQL(CREATE_DRAFT_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GAME_TV);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEAM);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SPORT_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SPORT_ID_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAV_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBSCRIBE_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SIDE_MENU_NAV);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD_QUEUE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCH_HISTORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEAM_FAV_INFO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DRAFT);
        
        // Create tables again
        onCreate(db);
    }
    
	/**
	 * Counts top-level side menu rows (level 1) that have status 1; returns true when there are
	 * none, including right after clearSideMenuNav.
	 */
	public boolean isSideMenuEmpty() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.query(TABLE_SIDE_MENU_NAV, new String[] { KEY_STATUS,
				KEY_ID }, KEY_LEVEL + " = 1  and " + KEY_STATUS + " = 1",
				null, null, null, null);
		// Only the row count is used; the selected columns are never read.
		boolean isEmpty = cur.getCount() > 0 ? false : true;

		cur.close();
		db.close();

		return isEmpty;
	}
	
	/**
	 * Saves one draft per (type, sid) pair: a new pair is inserted, an existing pair is
	 * overwritten in place, so a second save of the same pair replaces content, paths and replyTo.
	 */
	public void insertDraft(Draft draft) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		// An empty path list is stored as the empty string, which getCircleDraft turns back into
		// an empty list. draft.filePath must not be null, or isEmpty throws.
		String filePathArr = "";
		if (!draft.filePath.isEmpty()) {
			StringBuilder filePathWithComma = new StringBuilder();
			// draft.filePath is only read here, so the caller's list keeps all its paths.
			filePathWithComma.append(draft.filePath.get(0));

			// Joins paths with commas, e.g. ["a.jpg", "b.jpg"] becomes "a.jpg,b.jpg"; a path
			// containing a comma would be split in two when read back.
			for (int i = 1; i < draft.filePath.size(); i++) {
				filePathWithComma.append(",");
				filePathWithComma.append(draft.filePath.get(i));
			}

			filePathArr = filePathWithComma.toString();
		}

		cv.put(KEY_TYPE, draft.type);
		cv.put(KEY_CONTENT, draft.content);
		cv.put(KEY_SID, draft.sid);
		cv.put(KEY_FILE_PATH, filePathArr);
		cv.put(KEY_REPLY_TO, draft.replyTo);

		// The existence check runs on this same connection, so it must come before db.close.
		if (!isDraftExist(db, draft)) {
			db.insert(TABLE_DRAFT, null, cv);
		} else {
			db.update(TABLE_DRAFT, cv, KEY_TYPE + " = ? and " + KEY_SID
					+ " = ?", new String[] { draft.type, draft.sid });
		}

		db.close();
	}
	
	/**
	 * Returns the first draft whose type is "circle", or null when there is none; several circle
	 * rows with different sids can exist, and which one comes first is left to SQLite.
	 */
	public Draft getCircleDraft(){
		SQLiteDatabase db = this.getReadableDatabase();
		Draft draft = null;
		Cursor circleCursor = db.query(TABLE_DRAFT, new String[]{
				KEY_SID, KEY_TYPE, KEY_CONTENT, KEY_FILE_PATH, KEY_REPLY_TO}, 
				KEY_TYPE + "= ?", new String[]{ "circle" }, null, null, null, null);
		if(circleCursor.moveToFirst()){
			draft = new Draft();
			draft.sid = circleCursor.getString(circleCursor.getColumnIndex(KEY_SID));
			draft.type = circleCursor.getString(circleCursor.getColumnIndex(KEY_TYPE));
			draft.content = circleCursor.getString(circleCursor.getColumnIndex(KEY_CONTENT));
			draft.replyTo = circleCursor.getString(circleCursor.getColumnIndex(KEY_REPLY_TO));
			
			// Splitting the stored string reverses insertDraft's join. For "" split yields one
			// empty element, which the check below skips, giving an empty list.
			String[] split = circleCursor.getString(circleCursor.getColumnIndex(KEY_FILE_PATH)).split(",");
			List<String> filePathList = new ArrayList<String>();
			for(int i=0; i<split.length;i++){
				// Paths are kept only if the file still exists on disk, so deleted attachments
				// drop out silently; e.g. "a.jpg,b.jpg" with b.jpg gone yields ["a.jpg"].
				if(!split[i].equals("")){
					File f = new File(split[i]);	
					if(f.exists()){
						filePathList.add(split[i]);
					}
				}
			}
			draft.filePath = filePathList;
		}	
		circleCursor.close();
		db.close();
		return draft;
	}
	
	/**
	 * Removes every circle draft, whatever its sid.
	 */
	public void clearCircleDraft(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_DRAFT, KEY_TYPE + "= ?", new String[]{ "circle" });
		db.close();
	}
	
	/**
	 * Matches on type and sid together. The caller's connection is left open; closing it is the
	 * caller's job.
	 */
	public boolean isDraftExist(SQLiteDatabase db, Draft draft) {

		boolean isExist = false;
		Cursor cursor = db.query(TABLE_DRAFT, new String[] { KEY__ID },
				KEY_TYPE + " = ? and " + KEY_SID + " = ?", new String[] {
						draft.type, draft.sid }, null, null, null);

		if (cursor.getCount() > 0) {
			isExist = true;
		}

		cursor.close();
		return isExist;
	}
    
    /**
     * Inserts only when no favorite with this teamSid exists; a repeated call with new name or
     * logo changes nothing, so changed details need deleteFavTeamInfo first.
     */
    public void addFavTeamInfo(Integer teamId, String teamSid, String teamName, String logo, 
    		int sportId, int leagueId, String sportDesc, String leagueDesc){
    	SQLiteDatabase db = this.getWritableDatabase();
        if(!isTeamFavInfoExistById(db, teamSid)){
        	ContentValues cv = new ContentValues();
            cv.put(KEY_TEAM_ID, teamId);
            cv.put(KEY_TEAM_SID, teamSid);
            cv.put(KEY_NAME, teamName);
            cv.put(KEY_LOGO, logo);
            cv.put(KEY_SPORT, sportId);
            cv.put(KEY_LEAGUE, leagueId);
            cv.put(KEY_LEAGUE_DESC, leagueDesc);
            cv.put(KEY_SPORT_DESC, sportDesc);
             
            db.insert(TABLE_TEAM_FAV_INFO, null, cv);
    	}
        db.close();
    }
    
    /**
     * Deletes every favorite row with this sid; an unknown sid deletes nothing.
     */
    public void deleteFavTeamInfo(String teamSid){
    	SQLiteDatabase db = this.getWritableDatabase();
    	
        db.delete(TABLE_TEAM_FAV_INFO, KEY_TEAM_SID + " = ?",
                new String[] { teamSid });
    	db.close();
    }
    
    /**
     * Returns every favorite team in table order; an empty table gives an empty list, never null.
     */
    public List<Team> getAllFavTeams(){
    	List<Team> favTeams = new ArrayList<Team>();
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	Cursor cursor = db.query(TABLE_TEAM_FAV_INFO, new String[]{
    			KEY_TEAM_ID, KEY_TEAM_SID, KEY_NAME, KEY_LOGO, KEY_SPORT, KEY_LEAGUE, KEY_SPORT_DESC, KEY_LEAGUE_DESC}, 
    			null, null, null, null, null);
    	while(cursor.moveToNext()){
    		Integer id = cursor.getInt(cursor.getColumnIndex(KEY_TEAM_ID));
    		String sid = cursor.getString(cursor.getColumnIndex(KEY_TEAM_SID));
    		String name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
    		String logo = cursor.getString(cursor.getColumnIndex(KEY_LOGO));
    		String sportDesc = cursor.getString(cursor.getColumnIndex(KEY_SPORT_DESC));
    		String leagueDesc = cursor.getString(cursor.getColumnIndex(KEY_LEAGUE_DESC));
    		int leagueId = cursor.getInt(cursor.getColumnIndex(KEY_LEAGUE));
    		int sportId = cursor.getInt(cursor.getColumnIndex(KEY_SPORT));
    		// The two empty strings fill Team constructor slots that this table does not store.
    		favTeams.add(new Team(id, sid, "", name, "", sportId, leagueId, leagueDesc, sportDesc, logo));
    	}

    	cursor.close();
    	db.close();
    	
    	return favTeams;
    }
    
    /**
     * Opens a read connection only to share isTeamFavInfoExistById with addFavTeamInfo, then
     * closes it.
     */
    public boolean isFavTeamExist(String teamSid){
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	boolean isExist = isTeamFavInfoExistById(db, teamSid);
    	
        db.close();
    	
    	return isExist;
    }
    
    /**
     * Existence test on the caller's open connection; any row with this teamSid counts.
     */
    private boolean isTeamFavInfoExistById(SQLiteDatabase db, String teamSid){
    	boolean isExist = false;
    	
    	Cursor cursor = db.query(TABLE_TEAM_FAV_INFO,
                new String[] { KEY__ID }, KEY_TEAM_SID + " = ? ",
                    new String[] { teamSid }, null,
                    null, null);
    	
    	if(cursor.getCount() > 0){
    		isExist = true;
    	}
    	
    	cursor.close();
    	
    	return isExist;
    }
    

	/**
	 * Records a like only the first time a (resType, resSid) pair is seen; later calls with other
	 * vsInfo or isLike values leave the first row as it is.
	 */
	public void addLikeInfo(String resType, String resSid, Integer vsInfo,
			Integer isLike) {

		SQLiteDatabase db = this.getWritableDatabase();
		if (!isLikeResBySid(db, resType, resSid)) {
			ContentValues cv = new ContentValues();
			cv.put(KEY_RES_TYPE, resType);
			cv.put(KEY_RES_SID, resSid);
			cv.put(KEY_VS_INFO, vsInfo);
			cv.put(KEY_IS_LIKE, isLike);

			db.insert(TABLE_LIKE_INFO, null, cv);
		}
		db.close();
	}
	
	/**
	 * Returns the vs_type of the first row for this resource whose is_like is 1, and 0 when there
	 * is no such row, so a stored dislike reads the same as no record.
	 */
	public Integer getVsLikeInfoByRes(String resType, String resSid){
		
		Integer isVsLike = 0;

		SQLiteDatabase db = this.getReadableDatabase();
    	
    	Cursor cursor = db.query(TABLE_LIKE_INFO, new String[]{
    			KEY_VS_INFO}, 
    			KEY_RES_TYPE + " = ? and " + KEY_RES_SID + " = ? and " + KEY_IS_LIKE + " = 1", 
    			new String[]{ resType, resSid }, null, null, null);
    	
    	if(cursor.moveToFirst()){
    		isVsLike = cursor.getInt(cursor.getColumnIndex(KEY_VS_INFO));
    	}
    	cursor.close();
    	
    	db.close();
    	
		return isVsLike;
	}

	/**
	 * Unlike getVsLikeInfoByRes this ignores is_like, so any recorded like or dislike blocks a new
	 * insert.
	 */
	private boolean isLikeResBySid(SQLiteDatabase db, String resType,
			String resSid) {
		boolean isExist = false;

		Cursor cursor = db.query(TABLE_LIKE_INFO, new String[] { KEY__ID },
				KEY_RES_TYPE + " = ? and " + KEY_RES_SID + " = ? ",
				new String[] { resType, resSid }, null, null, null);

		if (cursor.getCount() > 0) {
			isExist = true;
		}
		cursor.close();

		return isExist;
	}


    
    /**
     * The duplicate check opens and closes its own connection before the write connection opens,
     * so nothing is written when a task with the same url, type and task id is already queued.
     */
    public void addDownloadQueueTask(String videoUrl, String videoName, String destDir, 
    		String filename, String taskId, String thumbUrl, Integer type){
    	
    	if(!isDownloadQueueTaskExist(videoUrl, type, taskId)){
        	
    		SQLiteDatabase db = this.getWritableDatabase();
        	
        	ContentValues cv = new ContentValues();
            cv.put(KEY_VIDEO_URL, videoUrl);
            cv.put(KEY_DEST_DIR, destDir);
            cv.put(KEY_NAME, videoName);
            cv.put(KEY_FILE_NAME, filename);
        	cv.put(KEY_TASK_ID, taskId);
            cv.put(KEY_THUMB_URL, thumbUrl);
        	// Every new queue entry starts with status 190; nothing else in this class changes it.
        	cv.put(KEY_STATUS, 190);
        	// Stores whole seconds cast to int, e.g. 5,432 ms becomes 5;
        	// getLatestDownloadQueueItem orders on this value, so two tasks added in the same
        	// second tie.
        	cv.put(KEY_ADD_TIME, (int)(System.currentTimeMillis()/1000));
    		cv.put(KEY_TYPE, type);
    		
        	Utils.printLog(TAG, "KEY_VIDEO_URL >> " + videoUrl);
        	Utils.printLog(TAG, "KEY_TASK_ID >> " + taskId);
        	db.insert(TABLE_DOWNLOAD_QUEUE, null, cv);
        	
        	db.close();
    	}
    }
    
    /**
     * A task matches only if url, type and taskId all agree. type is unboxed by toString, so a
     * null type throws; its text form is compared against the INT column, which SQLite converts by
     * the column's affinity.
     */
    public boolean isDownloadQueueTaskExist(String videoUrl, Integer type, String taskId){
    	
    	boolean isExist = false;
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	Cursor cursor = db.query(TABLE_DOWNLOAD_QUEUE, new String[]{KEY__ID}, 
    			KEY_VIDEO_URL + " = ? and " + KEY_TYPE + " = ? and " + KEY_TASK_ID + " = ?", 
    			new String[]{videoUrl, type.toString(), taskId}, null, null, null);
    	
    	if(cursor.getCount()>0){
    		isExist = true;
    	}
    	cursor.close();
    	
    	db.close();
    	
    	return isExist;
    	
    }
    
    /**
     * Removes every queued task with both this url and taskId; rows of any type match.
     */
    public void deleteQueueTaskByUrl(String url, String taskId){
    	SQLiteDatabase db = this.getWritableDatabase();
    	
        db.delete(TABLE_DOWNLOAD_QUEUE, KEY_VIDEO_URL + " = ? and " + KEY_TASK_ID + " = ?",
                new String[] { url, taskId });
    	
    	db.close();
    }
    
    /**
     * Deletes by the row's own _id, as returned in the item from getLatestDownloadQueueItem.
     */
    public void deleteQueueTaskById(Integer id){
    	SQLiteDatabase db = this.getWritableDatabase();
    	
        db.delete(TABLE_DOWNLOAD_QUEUE, KEY__ID + " = ?",
                new String[] { id.toString() });
    	
    	db.close();
    }
    
    /**
     * Keeps one row per search word and counts repeat searches: a new word is inserted with count
     * 0, and each later search adds 1, so the third search of a word leaves its count at 2.
     */
    public void addAndUpdateSearchHistory(String name, String path, String logoId){
    	SQLiteDatabase db = this.getWritableDatabase();
    	
    	Utils.printLog(TAG, "db.isOpen() " + db.isOpen());
    	
    	ContentValues cv = new ContentValues();
     
    	// For an existing word only search_count is updated; path and logo keep the values from
    	// the first search.
    	if(isSearchWordExist(db, name)){
    		int searchCount = 0;
    		Cursor cursor = db.query(TABLE_SEARCH_HISTORY, new String[]{KEY_SEARCH_COUNT}, KEY_NAME + " = ? ", 
    				new String[]{ name }, null, null, null);
    		if(cursor.moveToFirst()){
    			searchCount = cursor.getInt(cursor.getColumnIndex(KEY_SEARCH_COUNT));
    		}
    		
			cursor.close();
			
            cv.put(KEY_SEARCH_COUNT, searchCount + 1);
        	db.update(TABLE_SEARCH_HISTORY, cv, KEY_NAME + " = ? ",
        			new String[]{ name });
    	}else{
            cv.put(KEY_NAME, name);
            cv.put(KEY_PATH, path);
            cv.put(KEY_LOGO, logoId);
            cv.put(KEY_SEARCH_COUNT, 0);
        	db.insert(TABLE_SEARCH_HISTORY, null, cv);
    	}
    	
    	
    	db.close();
    }
    
    /**
     * Returns up to limit words, most-searched first; words with equal counts come back in an
     * order SQLite chooses. GameCategory gets an empty string and null for the fields this table
     * does not store.
     */
    public List<GameCategory> getSearchHistoryListSortByCountByLimit(int limit){
    	
    	List<GameCategory> catList = new ArrayList<GameCategory>();
    	
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	Cursor cursor = db.query(TABLE_SEARCH_HISTORY, new String[]{KEY_NAME, KEY_PATH, KEY_LOGO},
    			null, null, null, null, KEY_SEARCH_COUNT + " desc", String.valueOf(limit));
    	
    	while(cursor.moveToNext()){
    		String name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
    		String path = cursor.getString(cursor.getColumnIndex(KEY_PATH));
    		String logo = cursor.getString(cursor.getColumnIndex(KEY_LOGO));
    		Utils.printLog(TAG, "logo >> "+ logo);
    		catList.add(new GameCategory(name, path, "", logo, null));
    	}
    	
    	cursor.close();
    	db.close();
    	
    	return catList;
    }
    
    /**
     * Exact, case-sensitive match on name, run on the caller's connection, which stays open.
     */
    private boolean isSearchWordExist(SQLiteDatabase db, String word){
    	boolean isExist = false;
    	Cursor cursor = db.query(TABLE_SEARCH_HISTORY, new String[]{KEY__ID}, KEY_NAME + " = ? ", new String[]{
    			word}, null, null, null);
    	if(cursor.getCount() > 0){
    		isExist = true;
    	}
		cursor.close();
		
		return isExist;
    }
    
    /**
     * Looks up the first queued task with this taskId and returns it without its id or task id;
     * returns null when none matches.
     */
    public DownloadQueueItem getDownloadQueueItemByTaskId(String taskId){
    	
    	Utils.printLog(TAG, "getDownloadQueueItemByTaskId");
    	
    	DownloadQueueItem dqi = null;
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	Cursor cursor = db.query(TABLE_DOWNLOAD_QUEUE, new String[]{
    			KEY__ID, KEY_VIDEO_URL, KEY_NAME, KEY_DEST_DIR, KEY_FILE_NAME, KEY_STATUS}, 
    			KEY_TASK_ID + " = ?", new String[]{taskId}, null, null, null);
    	Utils.printLog(TAG, "[getDownloadQueueItemByTaskId]cursor getCount >> " + cursor.getCount());
    	
    	if(cursor.moveToFirst()){
    		String url = cursor.getString(cursor.getColumnIndex(KEY_VIDEO_URL));
    		String name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
    		String destdir = cursor.getString(cursor.getColumnIndex(KEY_DEST_DIR));
    		String filename = cursor.getString(cursor.getColumnIndex(KEY_FILE_NAME));
    		int status = cursor.getInt(cursor.getColumnIndex(KEY_STATUS));
    		
    		dqi = new DownloadQueueItem(url, name, destdir, filename, status);
    	}
    	
    	Utils.printLog(TAG, "[getDownloadQueueItemByTaskId]dqi is null >> " + Boolean.toString((dqi==null)));
    	
    	cursor.close();
    	db.close();
    	
    	return dqi;
    }
    
    /**
     * Picks the newest type 1 queue entry by add_time and returns it with its _id and task id, so
     * the caller can later delete it by id; returns null when no type 1 entry exists.
     */
    public DownloadQueueItem getLatestDownloadQueueItem(){
    	
    	DownloadQueueItem dqi = null;
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	Cursor cursor = db.query(TABLE_DOWNLOAD_QUEUE, new String[]{
    			KEY__ID, KEY_VIDEO_URL, KEY_NAME, KEY_DEST_DIR, KEY_FILE_NAME, KEY_STATUS, KEY_TASK_ID}, 
    			KEY_TYPE + " = 1", null, null, null, KEY_ADD_TIME + " desc");
    	
    	if(cursor.moveToFirst()){
    		Integer id = cursor.getInt(cursor.getColumnIndex(KEY__ID));
    		String url = cursor.getString(cursor.getColumnIndex(KEY_VIDEO_URL));
    		String name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
    		String destdir = cursor.getString(cursor.getColumnIndex(KEY_DEST_DIR));
    		String filename = cursor.getString(cursor.getColumnIndex(KEY_FILE_NAME));
    		String taskId = cursor.getString(cursor.getColumnIndex(KEY_TASK_ID));
    		int status = cursor.getInt(cursor.getColumnIndex(KEY_STATUS));
    		
    		dqi = new DownloadQueueItem(id, url, name, destdir, filename, taskId, status);
    	}
    	
    	cursor.close();
    	db.close();
    	
    	return dqi;
    }
    
    /**
     * Adds the video as a favorite (status 3) unless one already exists for this sid; an existing
     * favorite keeps its old title, thumbnail and source.
     */
    public void addAndUpdateFavorVideoInfo(String sid, String title, String thumb, String source){
    	SQLiteDatabase db = this.getWritableDatabase();
    	
		Cursor cursor = db.query(TABLE_VIDEO_HISTORY, new String[] { KEY_VIDEO_SID }, 
				KEY_VIDEO_SID + " = ? and " + KEY_STATUS + " = 3",
				new String[] { sid }, null, null, null);
		
    	ContentValues cv = new ContentValues();
    	
    	Utils.printLog(TAG, "cursor.getCount()" + cursor.getCount());
    	// A playback history row for the same sid does not count here, because the query above
    	// only sees status 3 rows.
    	if(cursor.getCount() == 0){
            cv.put(KEY_VIDEO_SID, sid);
            cv.put(KEY_STATUS, 3);
            cv.put(KEY_LAST_POS, 0);
            cv.put(KEY_DURATION, 0);
            cv.put(KEY_TITLE, title);
            cv.put(KEY_THUMB_URL, thumb);
            cv.put(KEY_SOURCE, source);
 
        	db.insert(TABLE_VIDEO_HISTORY, null, cv);
    	}
		cursor.close();
		db.close();
    }
    
    /**
     * Removes only the favorite row; playback history for the same sid stays.
     */
    public void clearFavorVideoInfo(String sid){
    	SQLiteDatabase db = this.getWritableDatabase();
    	
        db.delete(TABLE_VIDEO_HISTORY, KEY_VIDEO_SID + " = ? and " 
        		+ KEY_STATUS + " = 3",
        		new String[] { String.valueOf(sid) });
    	db.close();
    }
    
    /**
     * mType above zero lists favorites, any other value lists history rows with status 1 or 2;
     * mType is unboxed, so null throws.
     */
    public List<VideoHistory> getVideoHistList(Integer mType){
    	List<VideoHistory> vhList = new ArrayList<VideoHistory>();
    	SQLiteDatabase db = this.getReadableDatabase();
    	
		// Ordering by status ascending puts status 1 rows before status 2 rows; rows with status
		// 0, left by deleteAllVideoHistory, never match either branch.
		String whereClaus = mType > 0 ? KEY_STATUS + " = 3" : 
	    	KEY_STATUS + " = 1 or " + KEY_STATUS + " = 2";
    	
    	Cursor cursor = db.query(TABLE_VIDEO_HISTORY, new String[]{
    			KEY_VIDEO_SID, KEY_STATUS, KEY_LAST_POS, KEY_TITLE, KEY_THUMB_URL, KEY_SOURCE, KEY_DURATION}, 
    			whereClaus, 
    			null, null, null, KEY_STATUS + " asc");
    	while(cursor.moveToNext()){
    		String sid = cursor.getString(cursor.getColumnIndex(KEY_VIDEO_SID));
    		String title = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
    		String thumb = cursor.getString(cursor.getColumnIndex(KEY_THUMB_URL));
    		int status = cursor.getInt(cursor.getColumnIndex(KEY_STATUS));
    		int lastPos = cursor.getInt(cursor.getColumnIndex(KEY_LAST_POS));
    		int duration = cursor.getInt(cursor.getColumnIndex(KEY_DURATION));
    		String source = cursor.getString(cursor.getColumnIndex(KEY_SOURCE));
    		
    		vhList.add(new VideoHistory(sid, lastPos, duration, status, title, source, thumb));
    	}
    	
    	cursor.close();
    	db.close();
    	return vhList;
    }
    
	/**
	 * True when a favorite (status 3) exists for this sid; only the row count is read.
	 */
	public boolean isFavorBySid(String sid) {
		SQLiteDatabase db = this.getReadableDatabase();
		boolean isFavor = false;

		Cursor cursor = db.query(TABLE_VIDEO_HISTORY, new String[] {
				KEY_VIDEO_SID, KEY_STATUS, KEY_LAST_POS, KEY_TITLE,
				KEY_THUMB_URL, KEY_SOURCE, KEY_DURATION }, KEY_VIDEO_SID + " = ? and "
				+ KEY_STATUS + " = 3",
				new String[] { sid }, null, null, null);

		if (cursor.getCount() > 0) {
			isFavor = true;
		}
		db.close();
		cursor.close();
		return isFavor;
	}
    
    /**
     * Matches only rows of type 1. Because _id is the primary key, a row with the same id and
     * another type is not found here, and the following insert then fails on the key;
     * SQLiteDatabase.insert reports that by returning -1 instead of throwing.
     */
    private boolean isDownloadInfoExist(SQLiteDatabase db, Long id){
    	boolean exists = false;
        Cursor cursor = db.rawQuery("SELECT 1 FROM " + TABLE_DOWNLOAD_INFO + " WHERE " 
                + KEY__ID + " = " + id + " and " + KEY_TYPE + " = 1", new String[]{});
        
        if(cursor.getCount()>0){
        	exists = true;
        }
        
        cursor.close();
        return exists;
    }
    
    /**
     * Overwrites mutask_num for the download with this id; no row means nothing is changed and no
     * row is created.
     */
    public void updateSubCount(Long downId, int num){
    	SQLiteDatabase db = this.getWritableDatabase();
    	 
        ContentValues values = new ContentValues();
        values.put(KEY_MUTASK_NUM, num);
        db.update(TABLE_DOWNLOAD_INFO, values, KEY__ID + " = ?" ,
        		new String[] { String.valueOf(downId) });
        db.close();
    }
    
    /**
     * Returns mutask_num for this download, or 0 when the id has no row.
     */
    public Integer getSubCount(Long downId){
    	Integer subCount = 0;
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	Cursor cursor = db.query(TABLE_DOWNLOAD_INFO, new String[]{KEY_MUTASK_NUM}, KEY__ID + "= " + downId,
        	    null, null, null, null, null);
    	if(cursor.moveToFirst()){
    		subCount = cursor.getInt(cursor.getColumnIndex(KEY_MUTASK_NUM));
    	}
    	
    	cursor.close();
    	db.close();
    	
    	return subCount;
    }
    
    /**
     * Creates the download record once: status 1, zero byte counts, date and reason, finished
     * subtask count 0 and the given subtask total. A repeat call for an existing type 1 id changes
     * nothing.
     */
    public void addDownloadInfoById(Long id, String title, String sid, int type, 
    		int mutaskNum, String url, String filePath){
    	
    	SQLiteDatabase db = this.getWritableDatabase();
   	 
        ContentValues values = new ContentValues();
        if(!isDownloadInfoExist(db, id)){
        	values.put(KEY__ID, id);
            values.put(KEY_STATUS, 1);
            values.put(KEY_TITLE, title);
            values.put(KEY_TOTAL_BYTES, 0L);
            values.put(KEY_CUR_BYTES, 0L);
            values.put(KEY_REASON, 0);
            values.put(KEY_DATE, 0L);
           
            values.put(KEY_MEDIA_TYPE, "");
        	values.put(KEY_LOCAL_URI, filePath);
        	values.put(KEY_VIDEO_SID, sid);
            values.put(KEY_VIDEO_URL, url);
            values.put(KEY_TYPE, type);
            
            values.put(KEY_FINISH_MUTASK_NUM, 0);
            values.put(KEY_MUTASK_NUM, mutaskNum);
             
            db.insert(TABLE_DOWNLOAD_INFO, null, values);
        }
        db.close();
    }
    
    /**
     * Sets is_subsc to 1, updating the program's row when it exists and inserting one otherwise,
     * so calling it twice still leaves one row.
     */
    public void addSubScInfo(Integer programId){
    	SQLiteDatabase db = this.getWritableDatabase();
    	
    	ContentValues values = new ContentValues();
    	if(isProgramInfoExist(db, programId)){
   		 	values.put(KEY_IS_SUBSC, 1);
            db.update(TABLE_SUBSCRIBE_INFO, values, KEY_PROGRAM_ID + " = ?" ,
            		new String[] { String.valueOf(programId) });
    	}else{
        	values.put(KEY_PROGRAM_ID, programId);
            values.put(KEY_IS_SUBSC, 1);
            db.insert(TABLE_SUBSCRIBE_INFO, null, values);
        }
    	
        db.close();
    }
    
    /**
     * Deletes every nav row stored under this path.
     */
    private void deleteSportNavList(String path){
    	 
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAV_INFO, KEY_PATH + " = ?",
                new String[] { String.valueOf(path) });
        db.close();
    }
    
    /**
     * Writes one nav row from the map's navType, navName, navUrl and index entries; a missing key
     * stores NULL. The index string goes into an INTEGER column, where SQLite stores numeric text
     * as a number.
     */
    private void addSportNav(HashMap<String, String> nav, String path){
    	SQLiteDatabase db = this.getWritableDatabase();
    	
    	ContentValues values = new ContentValues();
    	 
        values.put(KEY_PATH, path);
         
        values.put(KEY_NAV, nav.get("navType"));
        values.put(KEY_DESC, nav.get("navName"));
        values.put(KEY_URL, nav.get("navUrl"));
        values.put(KEY_ORDER, nav.get("index"));
        
        db.insert(TABLE_NAV_INFO, null, values);
        db.close();
    }
    
    /**
     * Unsubscribing keeps the row and sets is_subsc to 0; a program that was never subscribed is
     * left without a row.
     */
    public void deleteSubScInfo(Integer programId){
    	SQLiteDatabase db = this.getWritableDatabase();
    	
    	if(isProgramInfoExist(db, programId)){
	    	ContentValues values = new ContentValues();
			values.put(KEY_IS_SUBSC, 0);
			db.update(TABLE_SUBSCRIBE_INFO, values, KEY_PROGRAM_ID + " = ?" ,
					new String[] { String.valueOf(programId) });
    	}

        db.close();
    }
    
    /**
     * True only when a row exists and is_subsc is 1, so a program turned off by deleteSubScInfo
     * reads false.
     */
    public boolean isSubscByProgId(Integer programId){
    	boolean exists = false;
    	SQLiteDatabase db = this.getWritableDatabase();
    	
    	Cursor cursor = db.rawQuery("SELECT 1 FROM " + TABLE_SUBSCRIBE_INFO + " WHERE " 
                + KEY_PROGRAM_ID + " = " + programId + " and " + KEY_IS_SUBSC + " = 1", new String[]{});
        
        if(cursor.getCount()>0){
        	exists = true;
        }
        
        db.close();
        cursor.close();
    	return exists;
    }
    
    /**
     * Any row counts, whatever its is_subsc value; used to choose between update and insert.
     */
    private boolean isProgramInfoExist(SQLiteDatabase db, Integer programId){
    	boolean exists = false;
        Cursor cursor = db.rawQuery("SELECT 1 FROM " + TABLE_SUBSCRIBE_INFO + " WHERE " 
                + KEY_PROGRAM_ID + " = " + programId, new String[]{});
        
        if(cursor.getCount()>0){
        	exists = true;
        }
        cursor.close();
        return exists;
    }
 
    // Adding Sports
    public void addSport(GameSport gameSport) {
        // Each call inserts a new row, so calling it twice with the same sport stores it twice;
        // deleteSports clears the table for a full reload. ename and img_id stay NULL.
        SQLiteDatabase db = this.getWritableDatabase();
  
        ContentValues values = new ContentValues();
        
        values.put(KEY_NAME, gameSport.getName());
        values.put(KEY_PATH, gameSport.getPath());
        values.put(KEY_INDEX, gameSport.getIndex());
        values.put(KEY_IS_PARENT, gameSport.getIsParent() ? 1 : 0);
        
        db.insert(TABLE_SPORT_INFO, null, values);
        db.close(); // Closing database connection
    }
    
    /**
     * Appends one sport id row; no duplicate check is made.
     */
    private void addSportId(Integer gSportId) {
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        
        values.put(KEY_SPORT_ID, gSportId);
        db.insert(TABLE_SPORT_ID_INFO, null, values);
         
        db.close();
    }
    
    /**
     * Empties sport_info, parent and child rows alike.
     */
    public void deleteSports() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_SPORT_INFO, null,null);
        db.close();
    }
    
    public void deleteSportIds(){
    	SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_SPORT_ID_INFO, null,null);
        db.close();
    }
    
    /**
     * Works on the caller's open connection, unlike deleteSportNavList, which opens and closes its
     * own.
     */
    private void deleteNavByPath(SQLiteDatabase db, String path){
    	db.delete(TABLE_NAV_INFO, KEY_PATH + " = ?",
                new String[] { path });
    }
    
    /**
     * Compares the stored nav types for this path with navList as sets, so order and repeats do
     * not matter: stored [a, b, b] against new [b, a] gives false, while stored [a] against new
     * [a, c] gives true. With no stored rows and an empty navList the sets are equal and the
     * result is false.
     */
    private boolean isGameNavDiff(SQLiteDatabase db, String path, ArrayList<String> navList){
    	boolean isDiff = true;
    	
    	List<String> retAll = new ArrayList<String>();
    	
        Cursor cursor = db.query(TABLE_NAV_INFO, new String[]{ KEY_ID,
                KEY_PATH, KEY_NAV }, KEY_PATH + "= ?",
                new String[] { path }, null, null, null, null);
        if (cursor != null){
            while (cursor.moveToNext()){
                String nav = cursor.getString(cursor.getColumnIndex(KEY_NAV));
                retAll.add(nav);
            }
        }
        
        Set<String> setA = new HashSet<String>();
        setA.addAll(retAll);
        
        Set<String> setB = new HashSet<String>();
        setB.addAll(navList);
        
        if (setA.equals(setB)) {
        	isDiff = false;
        	cursor.close();
        }else{
        	cursor.close();
        }
    	return isDiff;
    }
    
    /**
     * Reads the rows through getGameTvsByGameId, which opens and closes its own connection, and
     * only then opens the write connection to delete each one by row id.
     */
    private void deleteGameTvsbyGameId(int id){
    	List<GameTv> gameTvs = getGameTvsByGameId(id);
    	
    	SQLiteDatabase db = this.getWritableDatabase();
    	for(GameTv gtv : gameTvs){
            db.delete(TABLE_GAME_TV, KEY_ID + " = ?", new String[]{ String.valueOf(gtv.getId()) });
    	}

        db.close();
    }
    
    // Adding GameTvs
    public void addGameTv(GameTv gameTv) {
        // The insert does not pass the row id, so a new row gets the next autoincrement id rather
        // than gameTv.getId(); only the update path keeps that id.
        SQLiteDatabase db = this.getWritableDatabase();
  
        ContentValues values = new ContentValues();
        values.put(KEY_GAME_ID, gameTv.getProgramId());
        values.put(KEY_NAME, gameTv.getName());
        values.put(KEY_RANK, gameTv.getRank());
        values.put(KEY_TYPE, gameTv.getType());
        values.put(KEY_URL, gameTv.getUrl());
        
        // Existence is decided by the row id, not by game id, so the same channel sent with a new
        // id is inserted again.
        if(!isGameTvExists(db, gameTv.getId())){
	        db.insert(TABLE_GAME_TV, null, values);
	        db.close(); // Closing database connection
        }else{
        	updateGameTv(gameTv);
        	db.close();
        }
    }
    
    // Getting GameTvs by game id
    public List<GameTv> getGameTvsByGameId(Integer gid){
    	// Returns every TV row for this game; each numeric column is read as a string and parsed,
    	// so a NULL id, game id or rank makes parseInt throw NumberFormatException.
    	List<GameTv> gameTvs = new ArrayList<GameTv>();
    	
    	SQLiteDatabase db = this.getReadableDatabase();
    	 
        Cursor cursor = db.query(TABLE_GAME_TV, new String[] { KEY_ID,
                KEY_GAME_ID, KEY_NAME, KEY_RANK, KEY_TYPE, KEY_URL }, KEY_GAME_ID + "=?",
                new String[] { String.valueOf(gid) }, null, null, null, null);
        if (cursor != null){
            while (cursor.moveToNext()){
            	Integer id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                Integer gameId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_GAME_ID)));
                String name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
                Integer rank = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_RANK)));
                String url = cursor.getString(cursor.getColumnIndex(KEY_URL));
                String type = cursor.getString(cursor.getColumnIndex(KEY_TYPE));
                
                // The trailing empty string fills a GameTv field this table does not store.
                gameTvs.add(new GameTv(id, gameId, name, rank, type, url, ""));
            }
        }
        cursor.close();
        db.close();
        
        return gameTvs;
    }
    
    // Updating single gameTv
    private int updateGameTv(GameTv gameTv){
        // Rewrites every column of the row whose id is gameTv.getId() and returns how many rows
        // changed, 0 or 1 since id is the key.
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_ID, gameTv.getId());
        values.put(KEY_GAME_ID, gameTv.getProgramId());
        values.put(KEY_NAME, gameTv.getName());
        values.put(KEY_RANK, gameTv.getRank());
        values.put(KEY_TYPE, gameTv.getType());
        values.put(KEY_URL, gameTv.getUrl());
 
        int update = db.update(TABLE_GAME_TV, values, KEY_ID + " = ?",
                new String[] { String.valueOf(gameTv.getId()) });
        
        db.close();
        return update;
    }
    
    /**
     * The id is written into the SQL as quoted text; comparison with the INTEGER primary key
     * applies that column's affinity, so '5' matches row 5. Runs on the caller's connection and
     * leaves it open.
     */
    public boolean isGameTvExists(SQLiteDatabase db, Integer id){
    	boolean exists = false;
        Cursor cursor = db.rawQuery("SELECT 1 FROM " + TABLE_GAME_TV + " WHERE " 
                + KEY_ID + " = '" + id + "'", new String[]{});
 
        if(cursor.getCount()>0){
        	exists = true;
        }
        cursor.close();
        return exists;
    }
    
    /**
     * Unlike the overload above, this one opens its own connection and checks game_id, answering
     * whether the game has any TV rows at all.
     */
    public boolean isGameTvExists(int gameId){
    	boolean exists = false;
    	SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT 1 FROM " + TABLE_GAME_TV + " WHERE " 
                + KEY_GAME_ID + " = " + String.valueOf(gameId), new String[]{});
 
        if(cursor.getCount()>0){
        	exists = true;
        }
        cursor.close();
        db.close();
    	return exists;
    }
    
    /**
     * Marks each given game as alarmed when its id is in subscribe_info with is_subsc 1, and
     * clears the mark otherwise, so stale flags from an earlier call are overwritten. The list is
     * changed in place and the same list is returned.
     */
    public List<SimpleGame> getAllSubScriByGames(List<SimpleGame> matchGames){
    	 SQLiteDatabase db = this.getWritableDatabase();
    	
    	 List<Integer> sqlIds = new ArrayList<Integer>();
    	 List<Integer> retIds = new ArrayList<Integer>();
    	 for(SimpleGame game : matchGames){
    		 sqlIds.add(game.getId());
    	 }
    	 
		// The ids go straight into an IN clause built by Utils.concatWithComma, so one query
		// covers the whole list instead of one query per game.
		Cursor cursor = db.query(TABLE_SUBSCRIBE_INFO,
				new String[] { KEY_PROGRAM_ID }, KEY_PROGRAM_ID + " in ("
						+ Utils.concatWithComma(sqlIds) + ") and "
						+ KEY_IS_SUBSC + " = 1", new String[] {}, null, null,
				null, null);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				Integer retId = cursor.getInt(cursor
						.getColumnIndex(KEY_PROGRAM_ID));
				retIds.add(retId);
			}
		}

		for (SimpleGame mgame : matchGames) {
			// contains compares Integer values with equals, so boxed ids from the cursor match
			// game ids by value.
			if (retIds.contains(mgame.getId())) {
				mgame.isAlarm = true;
			} else {
				mgame.isAlarm = false;
			}

		}
		
		db.close();
		cursor.close();
    	return matchGames;
    }

    /**
     * Card form of getAllSubScriByGames: sets isAlarm on the game of every match card in cards
     * and returns that same list. Cards that hold no game are left as they are.
     */
    public List<Card> getAllSubScriByMatchCards(List<Card> cards){
    	List<SimpleGame> games = new ArrayList<SimpleGame>();
    	for (Card card : cards) {
    		if (card instanceof BaseMatchCard) {
    			games.add(((BaseMatchCard) card).mGame);
    		}
    	}
    	getAllSubScriByGames(games);
    	return cards;
    }

    /**
     * Sets isAlarm on the game of every card, as getAllSubScriByGames does, and returns that same
     * list.
     */
    public List<BaseMatchCard> getAllSubScriByBaseCards(List<BaseMatchCard> cards){
    	List<SimpleGame> games = new ArrayList<SimpleGame>();
    	for (BaseMatchCard card : cards) {
    		games.add(card.mGame);
    	}
    	getAllSubScriByGames(games);
    	return cards;
    }

	/**
	 * Records the playback position for a video. The lookup skips favorites (status 3), so a video
	 * can have one favorite row and one history row at the same time.
	 */
	public void addAndUpdateHistoryInfo(String sid, int lastPos, int duration,
			String title, String thumb, String source) {
		SQLiteDatabase db = null;

		try {
			db = this.getWritableDatabase();

			Cursor cursor = db.query(TABLE_VIDEO_HISTORY, new String[] {
					KEY_VIDEO_SID, KEY_STATUS }, KEY_VIDEO_SID + " = ? and "
					+ KEY_STATUS + " != 3", new String[] { sid }, null, null,
					null);

			ContentValues cv = new ContentValues();

			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					Integer status = cursor.getInt(cursor
							.getColumnIndex(KEY_STATUS));
					// A history row with status 2 is left untouched: no position is saved and no
					// row is added. Returning here still runs the finally block, which closes the
					// connection.
					if (status == 2) {
						cursor.close();
						return;
					}
				}
				// Every non-favorite row for this sid gets status 1 and the new position; title,
				// thumbnail, source and duration keep their first values. A row set to 0 by
				// deleteAllVideoHistory is matched too and comes back as status 1.
				cv.put(KEY_STATUS, 1);
				cv.put(KEY_LAST_POS, lastPos);
				db.update(TABLE_VIDEO_HISTORY, cv, KEY_VIDEO_SID + " = ? and "
						+ KEY_STATUS + " != 3",
						new String[] { String.valueOf(sid) });
			} else {
				// First play of this video: a new status 1 row holds every detail passed in, e.g.
				// lastPos 30 and duration 600.
				cv.put(KEY_VIDEO_SID, sid);
				cv.put(KEY_STATUS, 1);
				cv.put(KEY_LAST_POS, lastPos);
				cv.put(KEY_DURATION, duration);
				cv.put(KEY_TITLE, title);
				cv.put(KEY_THUMB_URL, thumb);
				cv.put(KEY_SOURCE, source);

				db.insert(TABLE_VIDEO_HISTORY, null, cv);
			}
			cursor.close();
			db.close();

		} catch (SQLiteException e) {
			// A SQLiteException is dropped after the connection is closed, so the caller never
			// learns the write failed; the finally block checks isOpen so a second close is
			// skipped.
			if (db != null) {
				if (db.isOpen()) {
					db.close();
				}
			}
		} finally {
			if (db != null) {
				if (db.isOpen()) {
					db.close();
				}
			}
		}
	}
	
	/**
	 * Reads the saved position of the status 1 row for this sid and deletes that row, so a second
	 * call returns 0. A status 2 row is neither read nor deleted, and a missing row returns 0.
	 */
	public int getAndClearHistoryInfo(String sid){
		int lastPos = 0;
    	SQLiteDatabase db = this.getWritableDatabase();
    	Cursor cursor = db.query(TABLE_VIDEO_HISTORY, new String[] { KEY_LAST_POS },
    			KEY_VIDEO_SID + " = ? and " + KEY_STATUS + " = 1",
    			new String[] { sid }, null, null, null);
    	if(cursor.getCount() > 0){
    		if (cursor.moveToFirst()) {
    			lastPos = cursor.getInt(cursor.getColumnIndex(KEY_LAST_POS));
    		}
        	db.delete(TABLE_VIDEO_HISTORY, KEY_VIDEO_SID + " = ? and " 
	        		+ KEY_STATUS + " = 1",
	        		new String[] { sid });
    	}
    	cursor.close();
    	db.close();
    	return lastPos;
	}
	
	/**
	 * Hides playback history instead of deleting it: rows with status 1 or 2 become 0, which
	 * getVideoHistList no longer returns; favorites with status 3 stay.
	 */
	public void deleteAllVideoHistory() {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(KEY_STATUS, 0);

		db.update(TABLE_VIDEO_HISTORY, cv, KEY_STATUS + " = 1 or "
				+ KEY_STATUS + " = 2", null);

		db.close();
	}
	
	/**
	 * Empties the side menu by dropping and recreating the table rather than deleting rows; the
	 * CREATE statement repeats the one in onCreate and must stay the same.
	 */
	public void clearSideMenuNav(){
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SIDE_MENU_NAV);
        String CREATE_SIDE_MENU_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SIDE_MENU_NAV + "("
                + KEY_ID + " INTEGER PRIMARY KEY autoincrement,"  
                + KEY_RES_ID + " INT," 
                + KEY_NAME + " TEXT," 
                + KEY_WEB_URL + " TEXT," 
                + KEY_ICON + " TEXT," 
				+ KEY_LEVEL + " INT," 
				+ KEY_STATUS + " INT)";
		db.execSQL(CREATE_SIDE_MENU_TABLE);

		db.close();
	}
	
	/**
	 * Writes one parent row with is_parent 1, then one child row per entry of getChildren with
	 * is_parent 0, all sharing the same sp_index so they can be grouped later. Child maps are read
	 * by the keys "name", "path", "ename" and "img_id"; a missing key stores NULL.
	 */
	private void addSportCategory(Integer index, GameNewNav gameNewNav){
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_NAME, gameNewNav.getCategory());
		values.put(KEY_PATH, gameNewNav.getPath());
		values.put(KEY_INDEX, index);
		values.put(KEY_IS_PARENT, 1);

		db.insert(TABLE_SPORT_INFO, null, values);

		for (int i = 0; i < gameNewNav.getChildren().size(); i++) {
			ContentValues childValues = new ContentValues();
			// getChildren is called again on each pass and at each field, so it must return the
			// same list every time while this loop runs.
			childValues.put(KEY_NAME, gameNewNav.getChildren().get(i)
					.get("name"));
			childValues.put(KEY_PATH, gameNewNav.getChildren().get(i)
					.get("path"));
			childValues.put(KEY_ENAME, gameNewNav.getChildren().get(i)
					.get(KEY_ENAME));
			childValues.put(KEY_IMG_ID, gameNewNav.getChildren().get(i)
					.get(KEY_IMG_ID));
			childValues.put(KEY_INDEX, index);
			childValues.put(KEY_IS_PARENT, 0);

			db.insert(TABLE_SPORT_INFO, null, childValues);
		}

		db.close();
	}
    
}
