package com.littlebitgames.bowlingidle;

/**
 * The game API handed to AdwordsChannel and ReferrerUpdater; they call none of its members.
 */
public class BowlingApi {
}
