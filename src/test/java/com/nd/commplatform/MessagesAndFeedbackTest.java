package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdPageList;
import com.nd.commplatform.entry.NdPagination;
import com.nd.commplatform.entry.NdSetEnum;
import com.nd.commplatform.entry.NdSysMsgInfo;
import com.nd.commplatform.message.views.ND3MessageMainView;
import com.nd.commplatform.more.views.ND3MoreMainView;
import com.nd.commplatform.more.views.NDAppFeedbackView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** System messages (an empty list) and feedback (kept by the server), and their screens. */
@RunWith(RobolectricTestRunner.class)
public class MessagesAndFeedbackTest {
	@Rule
	public final SdkRun sdk = new SdkRun("gina", "pw4", true);

	@Test
	public void messagesAreEmptyFeedbackIsKeptScreensOpen() {
		final AtomicReference<NdPageList<NdSysMsgInfo>> messages = new AtomicReference<NdPageList<NdSysMsgInfo>>();
		NdPagination page = new NdPagination();
		page.setPage(1);
		page.setPageSize(10);
		NdCommplatformSdk.getInstance().getSysMsgList(page, sdk.context, new NdCallbackListener<NdPageList<NdSysMsgInfo>>() {
			@Override
			public void a(int code, NdPageList<NdSysMsgInfo> list) {
				messages.set(list);
			}
		});
		NdPageList<NdSysMsgInfo> list = SdkRun.await(messages);
		assertEquals(0, list.getTotalCount());
		assertTrue(list.getItems() == null || list.getItems().isEmpty());

		AtomicReference<Integer> code = new AtomicReference<Integer>();
		NdCommplatformSdk.getInstance().sendFeedback(1, "the forecast is late", "13800000000", sdk.context,
				SdkRun.<Object>listener(code));
		assertEquals(Integer.valueOf(0), SdkRun.await(code));
		assertEquals("the forecast is late", sdk.accounts.feedback.get(0));

		assertEquals(0, NdCommplatform.a().a(NdSetEnum.MORE, sdk.host));
		assertNotNull(SdkRun.find(SdkRun.openedScreens(sdk.host), ND3MoreMainView.class));
		UtilControlView.showControlFrame(3, null);
		assertNotNull(SdkRun.find(SdkRun.screens(), ND3MessageMainView.class));
		UtilControlView.showControlFrame(602, null);
		assertNotNull(SdkRun.find(SdkRun.screens(), NDAppFeedbackView.class));
	}
}
