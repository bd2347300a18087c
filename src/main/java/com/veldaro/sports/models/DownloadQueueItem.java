package com.veldaro.sports.models;

/**
 * A queued video download of the download_queue table.
 */
public class DownloadQueueItem {

    private Integer id;
    private String url;
    private String name;
    private String destDir;
    private String filename;
    private String taskId;
    private int status;

    public DownloadQueueItem(String url, String name, String destDir, String filename, int status) {
        this.url = url;
        this.name = name;
        this.destDir = destDir;
        this.filename = filename;
        this.status = status;
    }

    public DownloadQueueItem(Integer id, String url, String name, String destDir, String filename,
            String taskId, int status) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.destDir = destDir;
        this.filename = filename;
        this.taskId = taskId;
        this.status = status;
    }

    public Integer getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getDestDir() {
        return destDir;
    }

    public String getFilename() {
        return filename;
    }

    public String getTaskId() {
        return taskId;
    }
}
