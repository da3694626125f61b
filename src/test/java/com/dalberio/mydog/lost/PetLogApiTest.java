package com.dalberio.mydog.lost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalberio.mydog.api.PetLogApi;
import com.dalberio.mydog.model.OwnerDetailsResponse;
import com.dalberio.mydog.model.ValidateChipResponse;
import org.junit.Test;

/** PetLogApi against the registry stand-in: the request document, and the answers it parses. */
public class PetLogApiTest extends LostCase {
	private final PetLogApi api = new PetLogApi();

	@Test
	public void requestValuesAreEscapedInTheInnerDocument() {
		// the registry reads the mobile back whole (digits compared), so "<", ">" and "&" reached it as text
		assertEquals("OK", api.validateChip(REX[0], REX[1], "", "<07700>&900001").getStatus());
		// Escaped, the "&", "<" and ">" arrive intact, so the email simply fails to match.
		ValidateChipResponse r = api.validateChip(REX[0], REX[1], "j&<s>@mail.example", null);
		assertEquals("FAIL", r.getStatus());
		assertEquals("The email address does not match the one registered for this microchip.", r.getText());
	}

	@Test
	public void answerWithoutTheResultIsNull() {
		// The host setting is global, so the finally block restores it for later tests.
		String host = System.getProperty("mydog.petlog.host");
		// a path where the registry has no such operation: it answers a SOAP fault
		System.setProperty("mydog.petlog.host", host + "/petlog-wcf-svc/none");
		try {
			assertNull(api.lookupChip(REX[0]));
		} finally {
			System.setProperty("mydog.petlog.host", host);
		}
	}

	@Test
	public void ownerContactOfAnUnpaidDogIsRefused() {
		// Daisy is basic after the reset, so the owner details are withheld.
		OwnerDetailsResponse basic = api.lookupUser(DAISY[0], DAISY[1]);
		assertEquals("FAIL", basic.getStatus());
		assertNull(basic.getOwnerDetails());
	}
}
