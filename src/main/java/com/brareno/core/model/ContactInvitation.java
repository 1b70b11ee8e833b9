/*
 * Ties an app id and a member id to a YN invite-enabled flag.
 */
package com.brareno.core.model;

public class ContactInvitation {

	private Long id;
	private Long appId;
	private String memberId;
	private YN inviteEnabled;

}
