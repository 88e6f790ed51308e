/*
 * Checks that SyncTaskThread.excute posts a form to the local test server and returns the body it
 * answers, or null when the answer is not OK.
 */
package com.linecorp.ads.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import offerwall.Server;

public class SyncTaskThreadTest {

	@Test
	public void postsTheFormAndReturnsTheBody() throws Exception {
		// The echo path writes each field on its own line, and the trailing == shows the value
		// arrives unaltered.
		assertEquals("user=u1\ntoken=abc==",
				new SyncTaskThread().excute(Server.url("/echo"), "user=u1&token=abc=="));
		// a field without a value is sent empty
		assertEquals("user=u1\nflag=", new SyncTaskThread().excute(Server.url("/echo"), "user=u1&flag"));
	}

	@Test
	public void aNonOkAnswerGivesNull() throws Exception {
		assertNull(new SyncTaskThread().excute(Server.url("/missing"), "user=u1"));
	}
}
