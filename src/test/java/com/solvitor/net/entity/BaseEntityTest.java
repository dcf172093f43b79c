/*
 * Feeds raw reply strings to MeetEntity.decodeReceiveData through a BaseParser for one response
 * class, then checks success, code, errorMsg and the parsed mType. The cases cover a zero return
 * code, codes 4 and 5, another code, a reply with no Body, and replies that cannot be parsed.
 */
package com.solvitor.net.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvitor.net.model.response.AttentionResponse;
import com.solvitor.net.model.response.BaseResponse;
import com.solvitor.net.model.response.LoginResponse;
import com.solvitor.net.parser.BaseParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The paths of BaseEntity.decodeReceiveData with the Gson parser.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseEntityTest {

	/**
	 * Builds a fresh entity for each reply, so no result carries over between cases.
	 */
	private static MeetEntity decode(Class<? extends BaseResponse> cls, String reply) {
		MeetEntity entity = entity(cls);
		entity.decodeReceiveData(reply);
		return entity;
	}

	private static <T extends BaseResponse> MeetEntity entity(Class<T> cls) {
		// The entity gets a Gson-based parser for cls and null as its second argument.
		return new MeetEntity(new BaseParser<T>(cls), null);
	}

	@Test
	public void successIsParsed() {
		MeetEntity e = decode(LoginResponse.class,
				"{\"Body\":{\"ReturnCode\":0,\"ResultMsg\":\"\",\"TokenKey\":\"abc\",\"Sex\":1}}");
		assertTrue(e.success);
		assertEquals("abc", ((LoginResponse) e.mType).TokenKey);
		assertEquals(1, ((LoginResponse) e.mType).Sex);
	}

	@Test
	public void codesFourAndFiveFailButAreParsed() {
		for (int code : new int[] { 4, 5 }) {
			MeetEntity e = decode(AttentionResponse.class,
					"{\"Body\":{\"ReturnCode\":" + code + ",\"ResultMsg\":\"非会员\",\"AttentionNum\":3,\"UserList\":[]}}");
			assertFalse(e.success);
			assertEquals(code, e.code);
			assertEquals("非会员", e.errorMsg);
			assertEquals(3, ((AttentionResponse) e.mType).AttentionNum);
		}
	}

	@Test
	public void otherCodeTakesTopLevelMessage() {
		MeetEntity e = decode(LoginResponse.class,
				"{\"ResultMsg\":\"密码错误\",\"Body\":{\"ReturnCode\":2,\"ResultMsg\":\"body\"}}");
		assertFalse(e.success);
		assertEquals(2, e.code);
		assertEquals("密码错误", e.errorMsg);
		assertNull(e.mType);
	}

	@Test
	public void noBodyFails() {
		MeetEntity e = decode(LoginResponse.class, "{\"ResultMsg\":\"无数据\"}");
		assertFalse(e.success);
		assertEquals("无数据", e.errorMsg);
		assertNull(e.mType);
	}

	@Test
	public void badRepliesFail() {
		MeetEntity e = decode(LoginResponse.class, "<html>");
		assertFalse(e.success);
		assertEquals(BaseEntity.ERROR_BADRETURNCODE, e.errorMsg);

		// A field of the wrong type, here a string where Sex holds a number, fails the same way as
		// a non-JSON reply.
		e = decode(LoginResponse.class, "{\"Body\":{\"ReturnCode\":0,\"Sex\":\"abc\"}}");
		assertFalse(e.success);
		assertEquals(BaseEntity.ERROR_BADRETURNCODE, e.errorMsg);

		// A null reply gives the data-format error, not the return-code one.
		e = decode(LoginResponse.class, null);
		assertFalse(e.success);
		assertEquals(BaseEntity.ERROR_BADDATAFORMAT, e.errorMsg);
	}
}
