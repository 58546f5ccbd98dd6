/*
 * Checks that a UserProfile built from a parsed password entry survives a Jackson JSON round trip.
 * The password, both session keys, the uuid and the failed-login count all come back intact, and
 * toString leaves the password out.
 */
package hec.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

class UserProfileTest
{
	@Test
	void jsonRoundTripKeepsEveryFieldAndToStringHidesThePassword() throws Exception
	{
		PasswordEntry pe = PasswordEntry.parseLine("jdoe|s3cr3t|admin,user|John Doe|0|/home/jdoe");
		// This one failure must come back as one invalid login attempt after the round trip.
		pe.incrementLoginFailureCnt();
		UserProfile profile = new UserProfile(pe, "JD01");
		profile.setLastLoginTime(ZonedDateTime.of(2024, 5, 1, 12, 30, 0, 0, ZoneOffset.UTC));
		profile.setUuid("c0ffee");

		// Dates are written as ISO text rather than numeric timestamps, so the zoned login time
		// serializes as a string.
		ObjectMapper mapper = new ObjectMapper().registerModule(new JavaTimeModule())
				.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
		String json = mapper.writeValueAsString(profile);
		UserProfile back = mapper.readValue(json, UserProfile.class);
		assertEquals(json, mapper.writeValueAsString(back));
		assertEquals(profile.toString(), back.toString());
		assertEquals("s3cr3t", back.getPassword());
		// The database session key comes back equal to the password.
		assertEquals("s3cr3t", back.getDbSessionKey());
		assertEquals(profile.getServerSessionKey(), back.getServerSessionKey());
		assertEquals("c0ffee", back.getUuid());
		assertEquals(1, back.getInvalidLoginAttempts());

		assertFalse(profile.toString().contains("s3cr3t"));
	}
}
