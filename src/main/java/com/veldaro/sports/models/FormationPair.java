/*
 * Holds one SoccerFormationSlot for each side, away and home.
 */
package com.veldaro.sports.models;

public class FormationPair {
	
    public SoccerFormationSlot awaySlot;
    public SoccerFormationSlot homeSlot;
}
