package org.tortefen.sports.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAOs of one session, each with its own identity scope.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig teamFavDaoConfig;
    private final DaoConfig guessRecordDaoConfig;
    private final DaoConfig gameCategoryDaoConfig;
    private final DaoConfig playerRatingDaoConfig;
    private final DaoConfig videoHistoryDaoConfig;
    private final DaoConfig likeInfoDaoConfig;

    private final TeamFavDao teamFavDao;
    private final GuessRecordDao guessRecordDao;
    private final GameCategoryDao gameCategoryDao;
    private final PlayerRatingDao playerRatingDao;
    private final VideoHistoryDao videoHistoryDao;
    private final LikeInfoDao likeInfoDao;

    /**
     * Each DAO gets a clone of the master's config, so identity scopes belong to this session and
     * are never shared with another one. daoConfigMap must hold every DAO class used here; a
     * missing entry throws NullPointerException at clone.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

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

        // The DAOs are built only after every config has its identity scope, since each DAO takes
        // its config at construction.
        teamFavDao = new TeamFavDao(teamFavDaoConfig, this);
        guessRecordDao = new GuessRecordDao(guessRecordDaoConfig, this);
        gameCategoryDao = new GameCategoryDao(gameCategoryDaoConfig, this);
        playerRatingDao = new PlayerRatingDao(playerRatingDaoConfig, this);
        videoHistoryDao = new VideoHistoryDao(videoHistoryDaoConfig, this);
        likeInfoDao = new LikeInfoDao(likeInfoDaoConfig, this);

        // Maps each entity class to its DAO, so the session's generic entity calls such as insert,
        // load and delete reach the right table.
        registerDao(TeamFav.class, teamFavDao);
        registerDao(GuessRecord.class, guessRecordDao);
        registerDao(GameCategory.class, gameCategoryDao);
        registerDao(PlayerRating.class, playerRatingDao);
        registerDao(VideoHistory.class, videoHistoryDao);
        registerDao(LikeInfo.class, likeInfoDao);
    }
    
    /**
     * Empties only the cached entities of this session; rows in the database are untouched.
     */
    public void clear() {
        teamFavDaoConfig.getIdentityScope().clear();
        guessRecordDaoConfig.getIdentityScope().clear();
        gameCategoryDaoConfig.getIdentityScope().clear();
        playerRatingDaoConfig.getIdentityScope().clear();
        videoHistoryDaoConfig.getIdentityScope().clear();
        likeInfoDaoConfig.getIdentityScope().clear();
    }

    public TeamFavDao getTeamFavDao() {
        return teamFavDao;
    }

    public GuessRecordDao getGuessRecordDao() {
        return guessRecordDao;
    }

    public GameCategoryDao getGameCategoryDao() {
        return gameCategoryDao;
    }

    public PlayerRatingDao getPlayerRatingDao() {
        return playerRatingDao;
    }

    public VideoHistoryDao getVideoHistoryDao() {
        return videoHistoryDao;
    }

    public LikeInfoDao getLikeInfoDao() {
        return likeInfoDao;
    }

}
