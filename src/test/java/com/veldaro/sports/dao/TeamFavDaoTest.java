package com.veldaro.sports.dao;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldaro.sports.models.LeagueTeamData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Followed teams as the team choice stores them (teams read by Gson, then ranked and inserted into
 * "team-favs-db") and as the team screens read them back: ordered by rank, looked up by sid.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamFavDaoTest {

    @Test
    public void followedTeamsAreReadBackInRankOrder() {
        List<LeagueTeamData> leagues = new Gson().fromJson("[{\"leagueName\":\"英超\",\"teams\":["
                + "{\"id\":7,\"sid\":\"t7\",\"name\":\"切尔西\",\"ename\":\"Chelsea\",\"logo\":\"l7\"},"
                + "{\"id\":9,\"sid\":\"t9\",\"name\":\"阿森纳\",\"ename\":\"Arsenal\",\"logo\":\"l9\"}]}]",
                new TypeToken<List<LeagueTeamData>>() {}.getType());
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "team-favs-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        TeamFavDao dao = new DaoMaster(db).newSession().getTeamFavDao();
        TeamFav chelsea = leagues.get(0).teams.get(0);
        TeamFav arsenal = leagues.get(0).teams.get(1);
        chelsea.setRank(10);
        arsenal.setRank(5);
        dao.insert(chelsea);
        dao.insert(arsenal);

        TeamFavDao read = new DaoMaster(db).newSession().getTeamFavDao();
        List<TeamFav> favs = read.queryBuilder().orderAsc(TeamFavDao.Properties.Rank).list();
        assertEquals(2, favs.size());
        TeamFav first = favs.get(0);
        assertEquals(Long.valueOf(9), first.getId());
        assertEquals("t9", first.getSid());
        assertEquals("阿森纳", first.getName());
        assertEquals("Arsenal", first.getEname());
        assertEquals("l9", first.getLogo());
        assertEquals(5, first.getRank());
        assertEquals("t7", favs.get(1).getSid());
        assertEquals(10, read.queryBuilder().where(TeamFavDao.Properties.Sid.eq("t7")).unique().getRank());
        helper.close();
    }
}
