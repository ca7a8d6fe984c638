package com.nd.yuanweather.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.SceneRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.CalendarModule;
import server.ReplacementServer;

/** Job 15: a name test entered in the editor is computed by the server, its result shows, and its paid part stays locked. */
@RunWith(RobolectricTestRunner.class)
public class NameTestFlowTest {

	@Test
	public void nameTestResultOpensWithTheServersScoreAndStaysUnpaid() throws Exception {
		ReplacementServer server = ReplacementServer.start();
		try {
			CalendarModule.install(server);
			NameTestAty result = result("王晓雨");
			TextView score = (TextView) result.pages[0].findViewById(R.id.tv_score);
			assertTrue(score.getText().toString().matches("\\d+\\.\\d"));
			android.view.ViewGroup chars = (android.view.ViewGroup) result.findViewById(R.id.view_char_container);
			android.view.ViewGroup first = (android.view.ViewGroup) chars.getChildAt(0);
			assertEquals("王", ((TextView) first.getChildAt(0)).getText().toString());
			assertEquals("wang", ((TextView) first.getChildAt(3)).getText().toString());
			// the character, its element and its strokes each show whole in the panel
			for (int row = 0; row < 3; row++) {
				View v = first.getChildAt(row);
				assertTrue(row + ": " + v.getHeight(), v.isShown() && v.getHeight() > 0 && v.getBottom() <= chars.getHeight());
			}
			assertEquals(View.VISIBLE, result.findViewById(R.id.view_pay).getVisibility());
		} finally {
			server.stop();
		}
	}

	/** The editor's name, its birth and its two check boxes (labels and marks) read dark on its white panel, each on one line. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theEditorsTextsReadOnItsPanel() throws Exception {
		View editor = editor(Robolectric.buildActivity(NameTestAty.class).setup().visible().get());
		View root = (View) editor.findViewById(R.id.panel_fragment_name_edit_hy).getParent();
		int panel = ((android.graphics.drawable.ColorDrawable) root.getBackground()).getColor();
		for (int id : new int[] {R.id.et_fragment_name_edit_name, R.id.et_fragment_name_edit_birth,
				R.id.check_fragment_name_edit_husbend, R.id.check_fragment_name_edit_unknown}) {
			TextView text = (TextView) editor.findViewById(id);
			int mark = text instanceof CompoundButton ? ((CompoundButton) text).getButtonTintList().getDefaultColor() : text.getCurrentTextColor();
			assertTrue(text.getText() + "", far(text.getCurrentTextColor(), panel) && far(mark, panel) && text.getLineCount() == 1);
		}
	}

	/** The editor's birth opens its picker on its date line; the year wheel, a row up, and OK show the year before in the editor and in the result. */
	@Test
	public void aBirthPickedInTheEditorShowsInTheResult() throws Exception {
		ReplacementServer server = ReplacementServer.start();
		try {
			CalendarModule.install(server);
			String[] lunar = new String[1];
			NameTestAty result = result("赵子墨", editor -> {
				TextView birth = (TextView) editor.findViewById(R.id.et_fragment_name_edit_birth);
				SceneRun.tap(birth);
				View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
				assertEquals("1988年6月12日", ((TextView) picker.findViewById(R.id.tv_date)).getText().toString().substring(0, 10));
				SceneRun.touch(picker.findViewById(R.id.wheel_picker_year), 1 / 6f);
				SceneRun.touch(picker.findViewById(R.id.btn_date_picker_ok), 0.5f);
				String solar = ((TextView) editor.findViewById(R.id.tv_fragment_name_edit_birth)).getText().toString();
				assertTrue(solar, solar.startsWith("1987年6月12日"));
				lunar[0] = birth.getText().toString();
			});
			assertEquals(lunar[0], ((TextView) result.findViewById(R.id.txt_full_name)).getText().toString());
		} finally {
			server.stop();
		}
	}

	/** A birth ticked unknown stays unknown when its picker is opened and closed with Clear: the result shows it unknown. */
	@Test
	public void anUnknownBirthStaysUnknownWhenThePickerIsClosed() throws Exception {
		ReplacementServer server = ReplacementServer.start();
		try {
			CalendarModule.install(server);
			NameTestAty result = result("赵子墨", editor -> {
				SceneRun.tap(editor.findViewById(R.id.check_fragment_name_edit_unknown));
				SceneRun.tap(editor.findViewById(R.id.et_fragment_name_edit_birth));
				View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
				SceneRun.touch(picker.findViewById(R.id.btn_clear), 0.5f);
			});
			assertEquals(result.getString(R.string.name_test_unknown_birth), ((TextView) result.findViewById(R.id.txt_full_name)).getText().toString());
		} finally {
			server.stop();
		}
	}

	/** Colours a reader tells apart: their brightness (0-255) differs by more than 100. */
	private static boolean far(int a, int b) {
		return Math.abs(Color.red(a) * 3 + Color.green(a) * 6 + Color.blue(a) - Color.red(b) * 3 - Color.green(b) * 6 - Color.blue(b)) > 1000;
	}

	/** The name test's editor, as the edit button opens it. */
	static View editor(NameTestAty first) {
		first.findViewById(R.id.btn_birth).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return ((android.view.ViewGroup) first.findViewById(R.id.edit_content)).getChildAt(0);
	}

	/** The name test as a user starts it (the edit button, then a name in the editor, whose birth stays its sample one, and OK), run until its result shows. */
	static NameTestAty result(String name) throws Exception {
		return result(name, editor -> {});
	}

	/** The same, with the given steps in the editor before its OK. */
	static NameTestAty result(String name, java.util.function.Consumer<View> steps) throws Exception {
		com.nd.yuanweather.activity.weather.StartTest.online();
		final NameTestAty first = Robolectric.buildActivity(NameTestAty.class).setup().visible().get();
		View editor = editor(first);
		steps.accept(editor);
		((TextView) editor.findViewById(R.id.et_fragment_name_edit_name)).setText(name);
		editor.findViewById(R.id.btn_fragment_name_edit_ok).performClick();
		ConverterAndHolidayTest.waitUntil(() -> first.findViewById(R.id.view_pay).getVisibility() == View.VISIBLE);
		return first;
	}
}
