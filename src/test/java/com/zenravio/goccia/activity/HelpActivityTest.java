/*
 * Opens the help screen from the menu's help row. It checks that each of the four questions
 * toggles its own answer between GONE and VISIBLE, and that opening one question closes another
 * answer that is open. It also checks that the back button finishes the screen. QUESTIONS and
 * ANSWERS are read in step, so entry i of one pairs with entry i of the other.
 */
package com.zenravio.goccia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zenravio.goccia.R;
import com.zenravio.goccia.UserFixture;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	private static final int[] QUESTIONS = { R.id.help_rl_question1, R.id.help_rl_question2,
			R.id.help_rl_question3, R.id.help_rl_question4 };
	private static final int[] ANSWERS = { R.id.help_tv_answer1, R.id.help_tv_answer2,
			R.id.help_tv_answer3, R.id.help_tv_answer4 };

	@Before
	public void setUp() throws Exception {
		// A logged-in user is set up before each test for the menu screen that starts the help
		// screen.
		UserFixture.logIn();
	}

	/**
	 * Clicks a view, then advances the main looper by two seconds. A shorter idle could leave the
	 * visibility being checked while the animation is still running.
	 */
	private static void tap(HelpActivity help, int id) {
		help.findViewById(id).performClick();
		// let the expand or shrink animation run to its end
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void eachQuestionOpensAndClosesItsAnswer() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class,
				new Intent().putExtra("filename", "MENU_VAGUE_1.png")).setup().get();
		menu.findViewById(R.id.menu_rl_help).performClick();
		// The help screen is built from the intent the help row actually started, so the
		// navigation itself is covered.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		// Each answer must begin hidden. Two taps on its question open it and then close it again.
		for (int i = 0; i < QUESTIONS.length; i++) {
			assertEquals(View.GONE, help.findViewById(ANSWERS[i]).getVisibility());
			tap(help, QUESTIONS[i]);
			assertEquals(View.VISIBLE, help.findViewById(ANSWERS[i]).getVisibility());
			tap(help, QUESTIONS[i]);
			assertEquals(View.GONE, help.findViewById(ANSWERS[i]).getVisibility());
		}
		// with one answer open, another question swaps it for its own
		tap(help, QUESTIONS[0]);
		tap(help, QUESTIONS[2]);
		assertEquals(View.GONE, help.findViewById(ANSWERS[0]).getVisibility());
		assertEquals(View.VISIBLE, help.findViewById(ANSWERS[2]).getVisibility());
		tap(help, QUESTIONS[2]);
		assertEquals(View.GONE, help.findViewById(ANSWERS[2]).getVisibility());
		help.findViewById(R.id.help_btn_back).performClick();
		assertTrue(help.isFinishing());
	}
}
