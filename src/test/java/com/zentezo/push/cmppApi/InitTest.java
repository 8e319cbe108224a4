/*
 * Checks the codes nCMPP_Init returns for settings files from GatewayCase.settings, whose extra
 * lines override the default lines. It also checks that the static per-segment limits it sets are
 * capped at 159 ASCII bytes and 140 other bytes.
 */
package com.zentezo.push.cmppApi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import org.junit.jupiter.api.Test;

/** nCMPP_Init's return codes and the per-segment limits it sets. */
class InitTest extends GatewayCase {

	@Test
	void missingPathOrValueGivesMinus1() throws Exception {
		assertEquals(-1, new Apis().nCMPP_Init(null));
		assertEquals(-1, new Apis().nCMPP_Init(settings("SP_ID=")));
	}

	@Test
	void unreadableFileGivesMinus2() {
		assertEquals(-2, new Apis().nCMPP_Init(new File(dir, "absent.properties").getPath()));
	}

	@Test
	void emptyPortOrLimitGivesMinus3() throws Exception {
		assertEquals(-3, new Apis().nCMPP_Init(settings("HostPort=")));
		assertEquals(-3, new Apis().nCMPP_Init(settings("MaxMsgLenOther=")));
	}

	@Test
	void nonIntegerGivesMinus4AndKeepsDefaultLimits() throws Exception {
		assertEquals(-4, new Apis().nCMPP_Init(settings("HostPort=x")));
		assertEquals(-4, new Apis().nCMPP_Init(settings("MaxMsgLenAscii=100\nMaxMsgLenOther=abc")));
		// The limits are static, so these are still the 159 and 140 set by startGateway's
		// successful Init. The failed Init left MaxMsgLenAscii=100 unapplied.
		assertEquals(159, Apis.maxMsgLenAscii);
		assertEquals(140, Apis.maxMsgLenOther);
	}

	@Test
	void limitsAreClampedFromAbove() throws Exception {
		assertEquals(0, new Apis().nCMPP_Init(settings("MaxMsgLenAscii=200\nMaxMsgLenOther=150")));
		assertEquals(159, Apis.maxMsgLenAscii);
		assertEquals(140, Apis.maxMsgLenOther);
		// Values under the caps are taken as given.
		assertEquals(0, new Apis().nCMPP_Init(settings("MaxMsgLenAscii=100\nMaxMsgLenOther=70")));
		assertEquals(100, Apis.maxMsgLenAscii);
		assertEquals(70, Apis.maxMsgLenOther);
	}
}
