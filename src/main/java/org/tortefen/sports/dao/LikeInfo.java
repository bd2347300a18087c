package org.tortefen.sports.dao;

/**
 * Plain entity with a nullable id. Its int fields default to 0, so 0 cannot be told apart from a
 * value never set.
 */
public class LikeInfo {
    private Long id;
    private String res_type;
    private String res_sid;
    private int vs_info;
    private int is_like;
    private int like_time;

    public LikeInfo() {}

    /**
     * All fields other than id stay at null or 0.
     */
    public LikeInfo(Long id) {
        this.id = id;
    }

    public LikeInfo(Long id, String res_type, String res_sid, int vs_info, int is_like, int like_time) {
         this.id = id;
         this.res_type = res_type;
         this.res_sid = res_sid;
         this.vs_info = vs_info;
         this.is_like = is_like;
         this.like_time = like_time;
     }

    public Long getId() {
         return id;
     }

    public void setId(Long id) {
         this.id = id;
     }

    public String getRes_type() {
        return res_type;
    }

    public void setRes_type(String res_type) {
        this.res_type = res_type;
    }

    public String getRes_sid() {
        return res_sid;
    }

    public void setRes_sid(String res_sid) {
        this.res_sid = res_sid;
    }

    public int getVs_info() {
        return vs_info;
    }

    public void setVs_info(int vs_info) {
        this.vs_info = vs_info;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getLike_time() {
        return like_time;
    }

    public void setLike_time(int like_time) {
        this.like_time = like_time;
    }
}
