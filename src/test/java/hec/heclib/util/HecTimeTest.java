/*
 * Checks HecTime parsing of several written forms, formatting, validity, comparison and stepping.
 * Values are minutes with 01Jan1900 as day 1, so 02jan1900 0130 is 2*1440+90.
 */
package hec.heclib.util;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Instant;
import java.time.ZoneId;
import org.junit.jupiter.api.Test;

class HecTimeTest {

  @Test
  void parsesTheFormsTheCallersWriteAndRoundTripsDateAndTime() {
    HecTime t = new HecTime("02jan1900 0130");
    assertEquals(2 * 1440 + 90, t.value());
    assertEquals("02Jan1900, 01:30", t.dateAndTime(104));
    assertEquals(t.value(), new HecTime("02Jan1900, 01:30").value());
    assertEquals(t.value(), new HecTime("02JAN1900:0130").value());
    assertEquals(t.value(), new HecTime(t.dateAndTime(104).replace(",", "").replace(":", "")).value());
    // Hour 2400 of one day equals 0000 of the next.
    assertEquals(new HecTime("03Jan1900").value(), new HecTime("02Jan1900 2400").value());
    assertEquals("02Jan", HecTime.juldat(2, 4).substring(0, 5));
    // Each malformed or out-of-range string leaves the time undefined.
    for (String bad : new String[] {"", "Jan 2", "31Feb2020", "01Jan2020 2460", "32Jan2020"}) {
      assertFalse(new HecTime(bad).isDefined(), bad);
    }
  }

  @Test
  void comparesOnlyDefinedTimesAndSetsTimeOfDay() {
    HecTime a = new HecTime("01Mar2021 0000");
    HecTime undefined = new HecTime();
    // Any comparison with an undefined time is false in both directions.
    assertFalse(a.lessThan(undefined));
    assertFalse(undefined.greaterThan(a));
    assertEquals(0, a.setTime("0703"));
    // The failed setTime leaves the earlier 07:03 in place.
    assertEquals(-1, a.setTime("7x"));
    assertEquals("01Mar2021, 07:03", a.toString());
    assertEquals(2021 * 10000 + 301, a.year() * 10000 + a.month() * 100 + a.day());
    HecTime b = HecTime.fromInstant(Instant.parse("2021-03-01T12:03:59Z"), ZoneId.of("UTC"));
    assertTrue(a.lessThan(b));
    // Steps back two 60-minute intervals from 12:03 (the seconds are dropped) to 10:03.
    b.increment(-2, 60);
    assertEquals("01Mar2021, 10:03", b.toString());
  }
}
