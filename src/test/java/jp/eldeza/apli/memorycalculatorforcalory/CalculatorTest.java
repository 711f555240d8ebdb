/*
 * Exercises the calculator screen: the seeding of stored entries on first launch, key entry at the
 * cursor, Back Space, All Clear and evaluation. Expressions are typed in ASCII and converted to
 * key labels. calculate clears the screen before typing, so no result depends on earlier input.
 * Results are read from the result label as double text such as "14.0", and errors are checked
 * through the latest toast.
 */
package jp.eldeza.apli.memorycalculatorforcalory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 電卓画面: 起動、テンキー、Back Space、All Clear、計算 */
public class CalculatorTest extends AppTest {

	@Test
	public void startStoresSamplesOnceAndShowsCalculator() {
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		SharedPreferences prefs = activity.getSharedPreferences("memorycalculatorforcalory", Context.MODE_PRIVATE);
		// initflg marks that the samples were written; expressionMax counts them, so 67 entries
		// run from index 0 to 66.
		assertEquals(1, prefs.getInt("initflg", 0));
		assertEquals(67, prefs.getInt("expressionMax", 0));
		assertEquals("紅茶（kcal/100g）", prefs.getString("expressionName66", null));
		for (String label : new String[] {"式・値：", "Back\nSpace", "結果：", "未", "All\nClear", "式・値一覧", "式・値保存",
				" １ ", " ９ ", " ０ ", " ＋ ", " － ", " × ", " ÷ ", " ． ", " ％ ", "　計　算　", " （ ", " ） "}) {
			assertNotNull(label, text(label));
		}
		assertEquals("", expression());

		// Shrinking the count and then restarting shows the samples are seeded only once, since
		// reseeding would put 67 back.
		prefs.edit().putInt("expressionMax", 1).commit();
		restart();
		assertEquals(1, prefs.getInt("expressionMax", 0));
	}

	@Test
	public void keypadInsertsAtCursor() {
		type("1234567890+-*/.%()");
		assertEquals("1234567890+-*/.%()", expression());
		// With the cursor after "1", typing 5 inserts it there and moves the cursor past it, to 2.
		field(0).setSelection(1);
		type("5");
		assertEquals("15234567890+-*/.%()", expression());
		assertEquals(2, field(0).getSelectionStart());
	}

	@Test
	public void backSpaceRemovesCharacterBeforeCursor() {
		type("123");
		field(0).setSelection(2);
		click("Back\nSpace");
		assertEquals("13", expression());
		assertEquals(1, field(0).getSelectionStart());
		// At position 0 there is nothing before the cursor, so Back Space leaves the text as it
		// is.
		field(0).setSelection(0);
		click("Back\nSpace");
		assertEquals("13", expression());
	}

	@Test
	public void allClearEmptiesFieldAndResult() {
		assertEquals("14.0", calculate("2+3*4"));
		click("All\nClear");
		assertEquals("", expression());
		assertEquals("未", result());
	}

	@Test
	public void calculateFollowsPrecedence() {
		assertEquals("14.0", calculate("2+3*4"));
	}

	@Test
	public void calculateRules() {
		assertEquals("20.0", calculate("(2+3)*4"));
		assertEquals("-3.0", calculate("10-(2+3)*2-(9/3)"));
		assertEquals("2.5", calculate("10/4"));
		assertEquals("0.3", calculate("0.3"));
		assertEquals("3.75", calculate("1.25*3"));
		assertEquals("1.0", calculate("2*50%"));
		// % divides the number before it by 100 and a leading minus is unary, so -50% gives -0.5;
		// 2*-3 checks a minus that follows an operator.
		assertEquals("-0.5", calculate("-50%"));
		assertEquals("-2.0", calculate("-5+3"));
		assertEquals("-6.0", calculate("2*-3"));
	}

	@Test
	public void badExpressionsToastError() {
		// Covers unbalanced brackets, a bracket next to a number or another bracket with no
		// operator, division by zero, empty input, a trailing operator and a number after %.
		for (String bad : new String[] {"(1+2", "1+2)", "(2)3", "(2)(3)", "2(3)", "6/0", "", "2+", "3*", "5%3", "2)+(3"}) {
			ShadowToast.reset();
			String shown = calculate(bad);
			assertEquals(bad, "式・値に誤りがあります", toast());
			assertEquals(bad, "未", shown);
		}
		// Division by zero must not leave Infinity in any view on screen.
		assertNull(text("Infinity"));
	}
}
