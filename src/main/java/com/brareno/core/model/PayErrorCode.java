package com.brareno.core.model;

/**
 * 결제 관련해서 서버에서 전달하는 에러코드
 */
public enum PayErrorCode {
	
	/**
	 * Same code strings as the matching ErrorCode constants, but this enum has no lookup method,
	 * so callers must compare the code field themselves.
	 */
	API_ERR_PAY_NOT_FIRST ("20023"), // 최초 결제 아님.
	API_ERR_PAY_LIMIT_EXCEED ("20015"), // 결제한도 초과.
	API_ERR_PAY_ITEM_NOT_CONSUME ("20018"), // 아이템 consume 안됨.
	API_ERR_PAY_ITEM_NOT_EFFECT ("20019"), // 아이템 적용 안됨.
	API_ERR_PAY_ITEM_ALREADY_OWNED ("20020"), // 이미 소유한 아이템.
	API_ERR_PAY_VERIFY_TIMEOUT ("20050"), // Verify 타임아웃.
	API_ERR_PAY_VERIFY ("20013"), // 결제 검증 실패
	API_ERR_PAY_WRONG_MEMBER ("20016"), // 결제한 멤버가 틀림.
	API_ERR_PAY_INVALID_PAY_ID ("20002") // Pay ID가 틀림.
	
	;

	
	/**
	 * Public and non-final, so a constant's code can be reassigned at runtime by any caller.
	 */
	public String code;
	
	PayErrorCode(String s){this.code = s;}
	
}
