package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JimmTest {
	/** The MIDlet starts on the picker, which paints its start colour in the colour block. */
	@Test
	public void startOpensThePicker() throws Exception {
		ColorPicker picker = Phone.boot();
		// The pixel comes back without alpha, so compare with plain RGB.
		assertEquals(0x3366cc, Phone.pixel(picker, 88, 20));
	}
}
