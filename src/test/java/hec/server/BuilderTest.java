/*
 * Checks that Builder loads the named classes and looks up their constructors by parameter type,
 * including a primitive int parameter.
 */
package hec.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class BuilderTest
{
	@Test
	void loadsClassesAndFindsConstructors() throws Exception
	{
		Builder builder = new Builder(new String[] {"java.lang.StringBuilder", "java.lang.Runnable"},
				new Class[] {String.class}) {};
		assertEquals(StringBuilder.class.getConstructor(String.class), builder.getTypeBuilder("java.lang.StringBuilder"));
		assertEquals(StringBuilder.class.getConstructor(CharSequence.class), builder.getParamBuilder("java.lang.CharSequence"));
		// No StringBuilder constructor takes Object, so the lookup gives null instead of throwing.
		assertNull(builder.getParamBuilder("java.lang.Object"));
		assertEquals(StringBuilder.class, builder.getClassType("java.lang.StringBuilder"));
		// An interface such as Runnable gets no class type here.
		assertNull(builder.getClassType("java.lang.Runnable"));

		Builder primitive = new Builder(new String[] {"java.util.ArrayList"}, new Class[] {int.class}) {};
		assertEquals(java.util.ArrayList.class.getConstructor(int.class), primitive.getTypeBuilder("java.util.ArrayList"));
	}
}
