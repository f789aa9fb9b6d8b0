/*
 * Exercises the course advice quiz from its start screen against the stub server. When logged out,
 * the start button leads to login; when logged in, it leads to the quiz. The quiz must refuse to
 * advance without a chosen answer and step through eight questions answered A. After the last one
 * it disables its next button and opens the bar screen. The per-category percentages are then read
 * from the static list Zenletia_intro_layout.xuankefanhs.
 */
package com.zenletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylara.cn.R;
import com.cylara.cn.TestSupport;
import com.example.me.intro.Me_loginFragment;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The course advice quiz: login gate, questions, the answer check, the back dialog and the bars. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

	private StubServer server;
	private Zenletia_intro_main start;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		start = Robolectric.buildActivity(Zenletia_intro_main.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.stop(server);
	}

	@Test
	public void loggedOutLeadsToLogin() throws Exception {
		start.findViewById(R.id.xk).performClick();
		assertEquals("请先登录,3秒后为您跳转···", ShadowToast.getTextOfLatestToast());
		TestSupport.started(start, Me_loginFragment.class);
	}

	@Test
	public void answersGiveOneBarPerCategory() throws Exception {
		TestSupport.login(start, "demo");
		start.findViewById(R.id.xk).performClick();
		Zenletia_intro_layout quiz = TestSupport.next(start, Zenletia_intro_layout.class);
		TextView top = quiz.findViewById(R.id.txt_messtop);
		// Questions come from the server, so the counter stays empty until they arrive.
		TestSupport.waitFor(() -> top.getText().length() > 0);
		assertEquals("No.1/8", top.getText().toString());

		quiz.findViewById(R.id.xkk).performClick();
		assertEquals("请先选择答案", ShadowToast.getTextOfLatestToast());
		// The refused step leaves the counter at question 1.
		assertEquals("No.1/8", top.getText().toString());

		for (int i = 0; i < 8; i++) {
			// Choosing A and pressing next eight times answers every question.
			quiz.findViewById(R.id.a).performClick();
			quiz.findViewById(R.id.xkk).performClick();
		}
		assertFalse(quiz.findViewById(R.id.xkk).isEnabled());
		Zenletia_intro_zzt bars = TestSupport.next(quiz, Zenletia_intro_zzt.class);
		assertEquals(4, ((LinearLayout) bars.findViewById(R.id.configLayout)).getChildCount());
		String shown = "";
		for (int i = 0; i < Zenletia_intro_layout.xuankefanhs.size(); i++) {
			shown += Zenletia_intro_layout.xuankefanhs.get(i).getType() + ":"
					+ Zenletia_intro_layout.xuankefanhs.get(i).getPrecent() + " ";
		}
		// Types come out in ascending order. 242 at 50 means half of its answers matched, as in
		// StubServerTest's percentage rule.
		assertEquals("238:100 239:100 242:50 244:100 ", shown);
	}

	// Without questions the quiz stays open, with nothing to answer.
	@Test
	public void noQuestionsLeavesAnEmptyQuiz() throws Exception {
		// With an empty question list on the stub, the quiz starts with nothing to show.
		server.data().put("questions", new JSONArray());
		TestSupport.login(start, "demo");
		Zenletia_intro_layout quiz = Robolectric.buildActivity(Zenletia_intro_layout.class).setup().get();
		// waits until the empty answer has been handled
		TestSupport.stop(server);
		// With no questions, pressing next must neither fill the counter nor finish the activity.
		quiz.findViewById(R.id.xkk).performClick();
		assertEquals("", ((TextView) quiz.findViewById(R.id.txt_messtop)).getText().toString());
		assertFalse(quiz.isFinishing());
	}

	@Test
	public void backDialogLeavesTheQuiz() throws Exception {
		TestSupport.login(start, "demo");
		Zenletia_intro_layout quiz = Robolectric.buildActivity(Zenletia_intro_layout.class).setup().get();
		quiz.findViewById(R.id.ck).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否返回主页？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.positiveButton).performClick();
		assertTrue(quiz.isFinishing());
	}
}
