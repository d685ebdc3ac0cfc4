/*
 * The app user's profile. The connect layer only hands it on to the senders.
 */
package com.norveto.ppscale.vo;

public class PPUserModel {
}
