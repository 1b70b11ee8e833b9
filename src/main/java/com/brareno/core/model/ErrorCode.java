package com.brareno.core.model;

/**
 * 서버에서 전달하는 에러코드
 */
public enum ErrorCode {
	
	/**
	 * Codes are compared as exact strings, so "000" and "0" are different; constants are not kept
	 * in numeric order and lookup does not depend on it.
	 */
	API_OK ("000"), // 정상
	API_ERR_AUTH_APP  ("100"), // App 인증 에러
	API_ERR_AUTH_SSN_NOT_AVAILABLE  ("109"), // SSN 인증 불가
	API_ERR_AUTH_MEMBER  ("110"), // 회원 인증 에러
	API_ERR_AUTH_ADULT  ("111"), // 성인 인증 필요
	API_ERR_AUTH_NEED_PASSWORD  ("112"), // 비밀번호 필요
	API_ERR_AUTH_NOT_ADULT  ("113"), // 성인 아님
	API_ERR_AUTH_REGISTER_REQUIRE  ("114"), // 회원 등록 필요
	API_ERR_AUTH_EXCEED_SSN_LIMIT  ("115"), // SSN 인증 시도 횟수초과
	API_ERR_AUTH_SSN_PROVIDER_FAULT  ("118"), // 인증제공자 실패
	API_ERR_AUTH_SSN_PREVENTION  ("119"), // SSN 어뷰징 방지
	API_ERR_AUTH_ACCOUNT_MERGE_REQUIRE  ("116"), // 계정 합병 필요
	API_ERR_AUTH_ACCESS_TOKEN ("120"), // accessToken 에러
	API_ERR_REQUEST_VALIDATION("121"), // 요청 파라미터 검증 실패
	API_ERR_GAME_MERGE_SUSPEND ("123"), // 계정 병합 처리중.
	API_ERR_REGISTER_DUP_ACCOUNT  ("140"), // 중복된 계정
	API_ERR_REGISTER_DUP_EMAIL  ("141"), // 이미 이메일로 가입되어있는 계정
	API_ERR_REQ_CASH_ACCOUNT_ALEADY_EXISTS ("151"), // 캐시 계정 이미 있음
	API_ERR_REQ_CASH_NOT_EXISTS ("152"), //캐시 없음
	API_ERR_REQ_CASH_ONLY_CASH_AVAILABLE ("153"), //캐시만 지원
	API_ERR_EXEC_CASH_CHARGE_FAILED ("154"), //캐시 충전 실패
	API_ERR_REQ_CASH_NOT_ONLY_CASH_AVAILABLE ("155"), //캐시만 지원하지 않음
	API_ERR_EXEC_CASH_CANCEL_FAILED ("156"), //캐시 취소 실패
	API_ERR_REQ_CASH_SHORTAGE("157"), //잔액부족
	API_ERR_REQ_CASH_NOT_EXIST_ACHIEVEMENT ("159"), // 캐시업적(증정) 설정 없음
	API_ERR_REQ_CASH_ACCOUNT_NOT_EXIST ("160"), // 캐시 계정 없음
	API_ERR_REQ_CASH_ALEADY_GIVEN_FOR_ACHIEVEMENT ("161"), // 이미 달성 처리됨
	API_ERR_REQ_CASH_NOT_EXIST_ACHIEVEMENT_GIFT ("162"), // 업적 증정 정보 없음
	API_ERR_EXEC_CASH_ACHIEVEMENT_FAILED ("163"), // 캐시업적(증정) 실패
	API_ERR_REQ_CASH_PRICE_LESS_THAN_ZERO ("164"), // 재화 가격이 0보다 작음
	API_ERR_EXEC_CASH_QUEST_FAILED ("165"), // 퀘스트 캐시 처리 실패
	API_ERR_REQ_DUP_QUEST ("181"), //중복된 Quest ID가 등록됨
	API_ERR_REQ_DISABLED_QUEST ("182"), //활성화된 Quest ID가 아님
	API_ERR_REQ_DISABLED_TYPE_QUEST ("183"), //Quest Type 값이 아닌 경우
	API_ERR_REQ_NOT_EXIST_QUEST ("184"), //건수 만큼의 Quest ID가 존재하지 않음
	API_ERR_REQ_WRONG ("200"), //잘못된 요청
	API_ERR_REQ_DUP_EMAIL ("201"), //email 중복
	API_ERR_REQ_DUP_NICKNAME ("202"), //닉네임 중복
	API_ERR_REQ_SNS_REGISTER ("203"), //sns 등록 에러
	API_ERR_REQ_SNS_MAPPING_FRIENDS ("204"), //sns 친구 맵핑 에러
	API_ERR_REQ_ALREADY_FRIEND("205"), //이미 친구 등록 이거나 친구 요청을 받은 경우.
	API_ERR_REQ_INVALID_NICKNAME("206"), // 닉네임 유효성 실패
	API_ERR_REQ_SNS_DUP_POST ("208"), //SNS에 중복된 글 게시
	API_ERR_REQ_DUP_ACHIEVEMENT ("211"), //업적 중복 설정
	API_ERR_REQ_DISABLED_ACHIEVEMENT ("212"), //비 활성화 업적
	API_ERR_REQ_NON_LOCK_ACHIEVEMENT ("213"), //lock이 걸리지 않은 업적
	API_ERR_PARTNER ("250"), // Partner 에러
	API_ERR_PARTNER_AUTHORITY("251"), // Partner - 권한 없음
	API_ERR_INVALID_RECEIPT ("260"), //유효하지 않은 영수증
	API_ERR_DUP_RECEIPT ("261"), //중복된 영수증
	API_ERR_APPLE_SERVER ("262"), //애플 서버 에러
	API_ERR_APPLE_SOCKET ("263"), //애플 서버 연결 실패
	API_ERR_ZERO_REMAINED ("264"), //잔액 없음
	API_ERR_MOBILE_SERVER ("2000"), // 모바일 서버 에러
	API_ERR_NOT_EXIST_PRODUCT ("2001"), // 구매할 Product가 없음
	API_ERR_ALREADY_HAVE_PRODUCT ("2002"), // 이미 Product를 가지고 있음
	API_ERR_MOBILE_GAMEAUTH ("2003"), // 게임 인증 실패
	API_ERR_MOBILE_PAY ("2004"), // 결제 실패
	API_ERR_MOBILE_BUY ("2005"), // 구매 실패
	API_ERR_TRANSACTION_NOT_EXIST ("2006"), // 결제 Transaction 정보 없음.
	API_ERR_TRANSACTION_EXPIRED ("2007"), // 결제 Transaction 만료됨.
	API_ERR_NOT_EXIST_MEMBER_PAY_INFO ("3000"), // 회원 결제 정보 없음.
	API_ERR_EXCEED_PAY_AMOUNT_APP ("3001"), // 앱 허용량 초과
	API_ERR_EXCEED_PAY_AMOUNT_PG ("3002"), // 결제서비스 허용량 초과
	API_ERR_EXCEED_PAY_AMOUNT_MEMBER ("3003"), // 멤버 허용량 초과	
	/**
	 * Also the fallback that getErrorCode returns for any code not listed here, so an API_ERR_EXEC
	 * result may mean either this server code or an unrecognised one.
	 */
	API_ERR_EXEC ("300"), // 기타 요청 실패
	API_ERR_REQ_PATH ("400"), //서버 API 주소 잘못
	API_ERR_DOWN_SVC ("500"), //서비스 다운 됨		
	
	/* ************************************************************************
	 * 
	 * Game Service(GTM)에서 오는 에러 코드
	 * 
	 * ************************************************************************
	 */
	API_ERR_SLEEP_ACCOUNT ("11124"), // Sleep 상태 계정
	API_ERR_UNREGISTER_ACCOUNT ("11125"), // 탈퇴
	API_ERR_SUSPENDED_ACCOUNT ("11126"), // 정지
	API_ERR_EXTRA_PASSWORD_ACCOUNT ("11127"), // 비밀번호 추가인증
	API_ERR_FRAUD_CHILD_ACCOUNT ("11132"), // 구매제한 미성년자
	API_ERR_FRAUD_ACCOUNT ("11133"), // 구매제한 회원
	API_ERR_BLOCK_GAME_ACCOUNT ("11136"), // 게임이용제한 회원
	
	/* ************************************************************************
	 * 
	 * Member서버에서 오는 에러 코드
	 * 
	 * ************************************************************************
	 */
	API_ERR_REQ_RESTRICTED_EMAIL ("12102"), // 사용불가 이메일
	API_ERR_REQ_ILLEGAL_EMAIL ("10100"), // 이메일 형식 오류
	API_ERR_REQ_ILLEGAL_EMAIL_MIN ("10101"), // 이메일 최소길이 위배
	API_ERR_REQ_ILLEGAL_EMAIL_MAX ("10102"), // 이메일 최대길이 위배
	API_ERR_WRONG_PASSWORD_COUNT_EXCEEDED ("11114"), // 비밀번호 오류 횟수 초과 계정
	API_ERR_RESTRICTED_ABUSE_ACCOUNT ("11116"), // 어뷰징 제한 계정
	API_ERR_REQ_ILLEGAL_PASSWORD ("10120"), // 비밀번호 오류
	API_ERR_REQ_ILLEGAL_PASSWORD_MIN ("10121"), // 비밀번호 최소길이 위배
	API_ERR_REQ_ILLEGAL_PASSWORD_MAX ("10122"), // 비밀번호 최대길이 위배
	API_ERR_REQ_ILLEGAL_PASSWORD_NSEQUENCE ("10123"), // 비밀번호 연속 문자열 위배
	API_ERR_REQ_ILLEGAL_PASSWORD_NREPEAT ("10124"), // 비밀번호 반복 문자 위배
	API_ERR_REQ_ILLEGAL_NICKNAME ("10140"), // 닉네임 형식 오류
	API_ERR_REQ_ILLEGAL_NICKNAME_MIN ("10141"), // 닉네임 최소길이 위배
	API_ERR_REQ_ILLEGAL_NICKNAME_MAX ("10142"), // 닉네임 최대길이 위배
	API_ERR_REQ_ILLEGAL_NICKNAME_NNUM ("10143"), // 닉네임 숫자 위배
	API_ERR_REQ_ILLEGAL_NICKNAME_NNUMREPEAT ("10144"),// 닉네임 숫자 반복 위배
	API_ERR_REQ_ILLEGAL_NICKNAME_NCONSONANT_VOWEL ("10145"), // 닉네임 자음모음 위배
	API_ERR_NICKNAME_CHANGE_EXCEEDED("12106"), // 닉네임변경가능 횟수초과
	
	/**
	 * The only negative code; it still matches as a plain string, so the leading minus sign must
	 * be present in the incoming value.
	 */
	API_ERR_USING_NONCONSUMABLE ("-1004"), //아이템 있음(소모하지 않는 아이템) 
	
	/* ************************************************************************
	 * 
	 * 결제 관련 Error Code
	 * 
	 * ************************************************************************
	 */	
	API_ERR_PAY_USER_CANCEL ("20000"), // 유저 취소
	API_ERR_PAY_GOOGLE_ITEM_UNAVAILABLE ("20001"), // (Google 전용) 아이템 사용 불가
	API_ERR_PAY_GOOGLE_NOT_SUPPORTED ("20010"), // (Google 전용) 구글 결제 Support 안함.
	API_ERR_PAY_GOOGLE_DEVELOPER ("20011"), // (Google 전용) Google에서 개발자 에러.
	API_ERR_PAY_GOOGLE_ITEM_NOT_OWNED ("20012"), // (Google 전용) 소유하지 않은 아이템
	/**
	 * Shares "20012" with API_ERR_PAY_GOOGLE_ITEM_NOT_OWNED declared just above, so
	 * getErrorCode("20012") always returns that earlier constant and never this one.
	 */
	API_ERR_PAY_GOOGLE_ERROR ("20012"), // (Google 전용) 구글 결제 에러
	API_ERR_PAY_VERIFY ("20013"), // 결제 검증 실패
	API_ERR_PAY_PPSVR_INTERNAL_ERROR ("20014"), // 결제 서버 내부 오류.
	API_ERR_PAY_LIMIT_EXCEED ("20015"), // 결제한도 초과.
	API_ERR_PAY_GOOGLEITEM_ALREADY_OWNED ("20020"), // (Google 전용) 이미 소유한 아이템
	API_ERR_PAY_GOOGLE_UNKNOWN ("20021"), // (Google 전용) 알 수 없는 에러
	API_ERR_PAY_NEED_VERIFY ("20022"), // verify 필요
	API_ERR_PAY_NOT_FIRST ("20023"), // 최초 결제 아님.
	API_ERR_NEED_PERSON_CERT ("20024"), // 본인 인증 필요
	API_ERR_PAY_VERIFY_TIMEOUT ("20050"), // verify 타임아웃
	API_ERR_CAMPAIGN ("21000"), // 캠페인 에러
	API_ERR_CONDITION ("21001"), // 달성 조건을 만족하지 않을 경우
	
	/**
	 * Never returned for unknown input; getErrorCode yields API_ERR_EXEC in that case, so this
	 * constant matches only an incoming "999".
	 */
	API_ERR_UNKNOWN ("999"), // 기타
 	;
	
	/**
	 * Public and non-final, so any caller can reassign a constant's code globally; lookups through
	 * getErrorCode see the changed value.
	 */
	public String code;
	
	ErrorCode(String s){this.code = s;}
	
	/**
	 * Linear scan over values() comparing the wire string; the first constant whose code matches
	 * wins, so declaration order decides ties. Any unknown code, including null or an empty
	 * string, falls back to API_ERR_EXEC ("300") rather than API_ERR_UNKNOWN ("999").
	 */
	public static ErrorCode getErrorCode(String code){
		for (ErrorCode e : ErrorCode.values()){
			if (e.code.equals(code)) return e;
		}
		
		return API_ERR_EXEC;
	}
	
}
