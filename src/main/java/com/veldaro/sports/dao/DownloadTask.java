package com.veldaro.sports.dao;

/**
 * Entity mapped to table "DOWNLOAD_TASK".
 *
 */
public class DownloadTask {
	/**
	 * status holds one of these codes, stored as a plain integer in the STATUS column. Changing a
	 * value changes the meaning of rows already saved.
	 */
	public static final int STATUS_PENDING = 0;
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_FINISH = 2;
	public static final int STATUS_PAUSE = 3;
	public static final int STATUS_ERROR = 4;

	/**
	 * id stays null until the row is inserted, when DownloadTaskDao writes the generated row id
	 * back. Every other field maps to a NOT NULL column.
	 */
	private Long id;
    /** Not-null value. */
    private String sid;
    /** Not-null value. */
    private String name;
    /** Not-null value. */
    private String url;
    /** Not-null value. */
    private int status;
    /** Not-null value. */
    private long curBytes;
    /** Not-null value. */
    private long totalBytes;
    /** Not-null value. */
    private String mime;
    /** Not-null value. */
    private String localUri;
    /** Not-null value. */
    private long parentTaskId;
    /** Not-null value. */
    private int finishTaskNum;
    /** Not-null value. */
    private int childrenTaskNum;
    /** Not-null value. */
    private long finishtime;
    /** Not-null value. */
    private long createtime;

    /**
     * Used with the setters. The String fields stay null until set, and binding a null String
     * fails, so sid, name, url, mime and localUri must be set before saving.
     */
    public DownloadTask() {
    }

    /**
     * Carries only the key. The not-null String fields are still null, so this object cannot be
     * inserted as it stands.
     */
    public DownloadTask(Long id) {
        this.id = id;
    }

    /**
     * Argument order follows the table columns. DownloadTaskDao.readEntity passes cursor values
     * into it by position, so reordering parameters silently swaps fields.
     */
    public DownloadTask(Long id, String sid, String name, String url, int status, long curBytes, long totalBytes, String mime, String localUri, long parentTaskId, int finishTaskNum, int childrenTaskNum, long finishtime, long createtime) {
        this.id = id;
        this.sid = sid;
        this.name = name;
        this.url = url;
        this.status = status;
        this.curBytes = curBytes;
        this.totalBytes = totalBytes;
        this.mime = mime;
        this.localUri = localUri;
        this.parentTaskId = parentTaskId;
        this.finishTaskNum = finishTaskNum;
        this.childrenTaskNum = childrenTaskNum;
        this.finishtime = finishtime;
        this.createtime = createtime;
    }

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/** Not-null value. */
	public String getSid() {
		return sid;
	}

	/** Not-null value; ensure this value is available before it is saved to the database. */
	public void setSid(String sid) {
		this.sid = sid;
	}

	/** Not-null value. */
	public String getName() {
		return name;
	}

	/** Not-null value; ensure this value is available before it is saved to the database. */
	public void setName(String name) {
		this.name = name;
	}

	/** Not-null value. */
	public String getUrl() {
		return url;
	}

	/** Not-null value; ensure this value is available before it is saved to the database. */
	public void setUrl(String url) {
		this.url = url;
	}

	/** Not-null value. */
	public int getStatus() {
		return status;
	}

	/** Not-null value; ensure this value is available before it is saved to the database. */
	public void setStatus(int status) {
		// Any int is stored as given. Only 0 to 4 have a STATUS_ constant.
		this.status = status;
	}

	/** Not-null value. */
	public long getCurBytes() {
		return curBytes;
	}

	/** Not-null value; ensure this value is available before it is saved to the database. */
	public void setCurBytes(long curBytes) {
		this.curBytes = curBytes;
	}

	/** Not-null value. */
	public long getTotalBytes() {
		return totalBytes;
	}

	/** Not-null value; ensure this value is available before it is saved to the database. */
	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	/** Not-null value. */
	public String getMime() {
		return mime;
	}

	/** Not-null value; ensure this value is available before it is saved to the database. */
	public void setMime(String mime) {
		this.mime = mime;
	}

	/** Not-null value. */
	public String getLocalUri() {
		return localUri;
	}

	/** Not-null value; ensure this value is available before it is saved to the database. */
	public void setLocalUri(String localUri) {
		this.localUri = localUri;
	}

	/** Not-null value. */
	public long getParentTaskId() {
		return parentTaskId;
	}

	/** Not-null value; ensure this value is available before it is saved to the database. */
	public void setParentTaskId(long parentTaskId) {
		this.parentTaskId = parentTaskId;
	}


	/** Not-null value. */
	public int getFinishTaskNum() {
		return finishTaskNum;
	}

	/** Not-null value; ensure this value is available before it is saved to the database. */
	public void setFinishTaskNum(int finishTaskNum) {
		this.finishTaskNum = finishTaskNum;
	}

	/** Not-null value. */
	public int getChildrenTaskNum() {
		return childrenTaskNum;
	}

	/** Not-null value; ensure this value is available before it is saved to the database. */
	public void setChildrenTaskNum(int childrenTaskNum) {
		this.childrenTaskNum = childrenTaskNum;
	}


	/** Not-null value. */
	public long getFinishtime() {
		return finishtime;
	}

	/** Not-null value; ensure this value is available before it is saved to the database. */
	public void setFinishtime(long finishtime) {
		this.finishtime = finishtime;
	}

	/** Not-null value. */
	public long getCreatetime() {
		return createtime;
	}

	/** Not-null value; ensure this value is available before it is saved to the database. */
	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

}
