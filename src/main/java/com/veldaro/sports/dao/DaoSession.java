/*
 * Gives one database session its own nine DAOs. The constructor takes the config map DaoMaster
 * built, clones each DAO's config, sets up an identity scope of the requested type on the clone,
 * builds the DAO over it with this session, and registers the DAO under its entity class. The base
 * session's generic calls find a DAO through that registration, while the getters return the same
 * instances directly. The clones keep identity scopes out of the shared map, so clear empties only
 * this session's caches.
 */
package com.veldaro.sports.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies; clear reaches each DAO's identity scope through these fields.
     */
    private final DaoConfig teamFavDaoConfig;
    private final DaoConfig guessRecordDaoConfig;
    private final DaoConfig gameCategoryDaoConfig;
    private final DaoConfig playerRatingDaoConfig;
    private final DaoConfig videoHistoryDaoConfig;
    private final DaoConfig likeInfoDaoConfig;
    private final DaoConfig downloadTaskDaoConfig;
    private final DaoConfig blackListDaoConfig;
    private final DaoConfig newsInfoDaoConfig;

    /**
     * Built once in the constructor, bound to this session, and returned unchanged by the getters.
     */
    private final TeamFavDao teamFavDao;
    private final GuessRecordDao guessRecordDao;
    private final GameCategoryDao gameCategoryDao;
    private final PlayerRatingDao playerRatingDao;
    private final VideoHistoryDao videoHistoryDao;
    private final LikeInfoDao likeInfoDao;
    private final DownloadTaskDao downloadTaskDao;
    private final BlackListDao blackListDao;
    private final NewsInfoDao newsInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope attaches the scope to this session's copy rather than
        // to the map entry DaoMaster reuses for every newSession call; a DAO class missing from
        // the map makes get return null and this line throw.
        teamFavDaoConfig = daoConfigMap.get(TeamFavDao.class).clone();
        teamFavDaoConfig.initIdentityScope(type);

        guessRecordDaoConfig = daoConfigMap.get(GuessRecordDao.class).clone();
        guessRecordDaoConfig.initIdentityScope(type);

        gameCategoryDaoConfig = daoConfigMap.get(GameCategoryDao.class).clone();
        gameCategoryDaoConfig.initIdentityScope(type);

        playerRatingDaoConfig = daoConfigMap.get(PlayerRatingDao.class).clone();
        playerRatingDaoConfig.initIdentityScope(type);
        
        videoHistoryDaoConfig = daoConfigMap.get(VideoHistoryDao.class).clone();
        videoHistoryDaoConfig.initIdentityScope(type);
        
        likeInfoDaoConfig = daoConfigMap.get(LikeInfoDao.class).clone();
        likeInfoDaoConfig.initIdentityScope(type);

        downloadTaskDaoConfig = daoConfigMap.get(DownloadTaskDao.class).clone();
        downloadTaskDaoConfig.initIdentityScope(type);
        
        blackListDaoConfig = daoConfigMap.get(BlackListDao.class).clone();
        blackListDaoConfig.initIdentityScope(type);
        
        newsInfoDaoConfig = daoConfigMap.get(NewsInfoDao.class).clone();
        newsInfoDaoConfig.initIdentityScope(type);

        // Each DAO takes the config whose identity scope was just set up, so every
        // initIdentityScope call has to come before these constructors.
        teamFavDao = new TeamFavDao(teamFavDaoConfig, this);
        guessRecordDao = new GuessRecordDao(guessRecordDaoConfig, this);
        gameCategoryDao = new GameCategoryDao(gameCategoryDaoConfig, this);
        playerRatingDao = new PlayerRatingDao(playerRatingDaoConfig, this);
        videoHistoryDao = new VideoHistoryDao(videoHistoryDaoConfig, this);
        likeInfoDao = new LikeInfoDao(likeInfoDaoConfig, this);
        downloadTaskDao = new DownloadTaskDao(downloadTaskDaoConfig, this);
        blackListDao = new BlackListDao(blackListDaoConfig, this);
        newsInfoDao = new NewsInfoDao(newsInfoDaoConfig, this);

        // Maps each entity class to its DAO so the base session's generic methods, which are given
        // an entity or its class, route to the right DAO.
        registerDao(TeamFav.class, teamFavDao);
        registerDao(GuessRecord.class, guessRecordDao);
        registerDao(GameCategory.class, gameCategoryDao);
        registerDao(PlayerRating.class, playerRatingDao);
        registerDao(VideoHistory.class, videoHistoryDao);
        registerDao(LikeInfo.class, likeInfoDao);
        registerDao(DownloadTask.class, downloadTaskDao);
        registerDao(BlackList.class, blackListDao);
        registerDao(NewsInfo.class, newsInfoDao);
    }
    
    /**
     * Empties the nine in-memory caches without touching the database; a later load builds a new
     * object instead of returning a cached one.
     */
    public void clear() {
        teamFavDaoConfig.getIdentityScope().clear();
        guessRecordDaoConfig.getIdentityScope().clear();
        gameCategoryDaoConfig.getIdentityScope().clear();
        playerRatingDaoConfig.getIdentityScope().clear();
        videoHistoryDaoConfig.getIdentityScope().clear();
        likeInfoDaoConfig.getIdentityScope().clear();
        downloadTaskDaoConfig.getIdentityScope().clear();
        blackListDaoConfig.getIdentityScope().clear();
        newsInfoDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the same DAO instance on every call for the life of the session.
     */
    public TeamFavDao getTeamFavDao() {
        return teamFavDao;
    }

    public GuessRecordDao getGuessRecordDao() {
        return guessRecordDao;
    }

    public GameCategoryDao getGameCategoryDao() {
        return gameCategoryDao;
    }

    public PlayerRatingDao getPlayerRatingDao() { return playerRatingDao; }
    
    public VideoHistoryDao getVideoHistoryDao() {
        return videoHistoryDao;
    }

    public LikeInfoDao getLikeInfoDao() {
        return likeInfoDao;
    }

    public DownloadTaskDao getDownloadTaskDao() { return downloadTaskDao; }
    
    public BlackListDao getBlackListDao() { return blackListDao; }
    
    public NewsInfoDao getNewsInfoDao() { return newsInfoDao; }
}
