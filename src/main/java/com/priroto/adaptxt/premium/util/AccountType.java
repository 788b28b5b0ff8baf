/*
 * Ties each learning source to the fixed learn id that settings rows and alarms use for it, with a
 * nested enum for the auto-update interval in days.
 */
package com.priroto.adaptxt.premium.util;

/**
 * The sources the app learns from, each with the learn id its settings row and alarm carry.
 */
public enum AccountType {
    eSENT_SMS(1), ePHONE(2), eFACEBOOK(3), eTWITTER(4), eGMAIL(5);

    public final int learnId;

    AccountType(int learnId) {
        this.learnId = learnId;
    }

    /** How often an account learns again by itself, in days. */
    public enum AutoUpdateDuration {
        eWEEKLY(7), eMONTHLY(30);

        public final int time;

        AutoUpdateDuration(int time) {
            this.time = time;
        }
    }
}
