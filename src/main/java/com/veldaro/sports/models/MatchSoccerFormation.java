/*
 * Holds mirrored home and guest fields for one match: team id, name and logo, formation name and
 * id, coach, and SoccerFormationSlot lists; the int ids read 0 when unset.
 */
package com.veldaro.sports.models;

import java.util.List;

public class MatchSoccerFormation {
    public int match_id;
    public int home_team_id;
    public String home_team_name;
    public String home_team_logo;
    public String home_formation_name;
    public int home_formation_id;
    public String home_team_coach;
    public List<SoccerFormationSlot> home_formations;
    public String guest_team_coach;
    public int guest_team_id;
    public String guest_team_name;
    public String guest_team_logo;
    public String guest_formation_name;
    public int guest_formation_id;
    public List<SoccerFormationSlot> guest_formations;
}
