package com.brareno.core.model;

import java.util.Date;

/**
 * Read-only view of a member as a friend; apart from newMsgYn every field has only a getter, so
 * values arrive through the superclass or reflection.
 */
public class Friend extends BasicMember {

	private static final long serialVersionUID = -1862467768278623835L;
	// 이전에 사용했던 앱ID 정보.
	private long recentAppId;

	// 이전에 사용했던 앱의 타이틀 정보
	private String recentAppTitle;

	// 성인 인증 여부
	private YN adultAuthYn;

	// 성인 인증 시간
	private Date adultAuthDt;

	// 최근에 로그인한 시간
	private Date recentLoginDt;

	// 회원의 기분.
	private String feeling;

	// 회원 상태코드.
	private String statusCd;

	// 새 메세지 여부
	private YN newMsgYn = YN.N;

	// 마지막 메세지 보내진 시간
	private Date lastMsgDt;
	
	// 멤버 생성 시간
	private Date crtDt;

	// 회원정보 갱신 시간
	private Date updDt;

	// 멤버 이메일 정보.
	private String email;
	
	// 멤버의 익명 여부 정보.
	private YN anonymousYn;

	/**
	 * The option string is the lowercase form sent as the search selector; renaming a constant
	 * does not change that value.
	 */
	public enum SearchMembersOption {
		ALL("all"), EMAIL("email"), NICKNAME("nickname");

		public final String option;

		SearchMembersOption (String option) {
			this.option = option;
		}
	}

	public long getRecentAppId() {
		return recentAppId;
	}

	public String getRecentAppTitle() {
		return recentAppTitle;
	}

	public YN getAdultAuthYn() {
		return adultAuthYn;
	}

	public Date getAdultAuthDt() {
		return adultAuthDt;
	}

	public Date getRecentLoginDt() {
		return recentLoginDt;
	}

	public String getFeeling() {
		return feeling;
	}

	public YN getNewMsgYn() {
		return newMsgYn;
	}
	
	/**
	 * The only setter here, letting the unread-message flag be cleared or set locally after
	 * construction.
	 */
	public void setNewMsgYn(YN newMsgYn)
	{
		this.newMsgYn = newMsgYn;
	}
	
	public Date getLastMsgDt() {
		return lastMsgDt;
	}

	public String getStatusCd() {
		return statusCd;
	}

	// 멤버 생성 시간
	public Date getCrtDt() {
		return crtDt;
	}

	public Date getUpdDt() {
		return updDt;
	}

	public String getEmail() {
		return email;
	}
	
	public YN getAnonymousYn() {
		return anonymousYn;
	}
	
	@Override
	public String toString() {
		// Leaves out crtDt, updDt, email and anonymousYn as well as every BasicMember field, so
		// logged output does not show them.
		return "Friend [recentAppId=" + recentAppId + ", adultAuthYn="
				+ adultAuthYn + ", adultAuthDt=" + adultAuthDt
				+ ", recentLoginDt=" + recentLoginDt + ", feeling=" + feeling
				+ ", recentAppTitle=" + recentAppTitle + ", statusCd="
				+ statusCd + ", newMsgYn=" + newMsgYn + ", lastMsgDt="
				+ lastMsgDt + "]";
	}
}
