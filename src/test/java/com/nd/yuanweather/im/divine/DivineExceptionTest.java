package com.nd.yuanweather.im.divine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The string ids that the code holds as numbers resolve, through the pinned ids, to their resources. */
@RunWith(RobolectricTestRunner.class)
public class DivineExceptionTest {

	@Test
	public void numericStringIdsResolveToTheirFormattedText() {
		Context context = RuntimeEnvironment.getApplication();
		assertNull(new DivineException(0).toDisplayText(context));
		assertEquals("The sender's name can't be split into surname and given name.\nPlease check it",
				new DivineException(2).toDisplayText(context));
		assertEquals("Network error, please try again later", new DivineException(1).toDisplayText(context));
		assertEquals(2, new DivineException(4).getTipsType());
	}
}
