/*
 * Drives MainActivity through Robolectric the way a user would, finding widgets by their visible
 * text rather than by id. restart builds a fresh activity, and views walks its current content
 * tree. click, type and calculate build on these lookups, and each press is followed by idle so
 * that work posted to the main looper runs before the next step. result and list read back what
 * the screen shows. row builds list rows from the adapter, because the view walk skips ListView
 * children.
 */
package jp.eldeza.apli.memorycalculatorforcalory;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** MainActivity を起動し、表示中の画面のボタン・欄を文字で探して操作する */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	MainActivity activity;

	@Before
	public void start() {
		restart();
	}

	void restart() {
		// setup runs create, start and resume, so a restart reads stored preferences again; tests
		// use this to check what survives.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 表示中の画面の View（ListView の行は含まない） */
	List<View> views() {
		List<View> found = new ArrayList<>();
		collect(activity.findViewById(android.R.id.content), found);
		return found;
	}

	private static void collect(View view, List<View> found) {
		found.add(view);
		// A ListView's children are not walked; row builds list rows from the adapter instead.
		if (view instanceof ViewGroup && !(view instanceof ListView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	TextView text(String label) {
		for (View v : views()) {
			// The match is exact, so labels must include their padding and newlines, such as " １ "
			// or "All\nClear".
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) return (TextView) v;
		}
		return null;
	}

	void click(String label) {
		TextView view = text(label);
		assertNotNull(label, view);
		view.performClick();
		idle();
	}

	/** 画面上の n 番目の入力欄（0 から） */
	EditText field(int n) {
		for (View v : views()) {
			// n counts down only on EditText views, so field(1) is the second input in tree order.
			if (v instanceof EditText && n-- == 0) return (EditText) v;
		}
		return null;
	}

	/** 式をテンキー・括弧ボタンで入力する */
	void type(String expression) {
		for (char c : expression.toCharArray()) {
			// ASCII characters are shifted by 0xFEE0 into the full-width forms the keys show, e.g.
			// '1' (0x31) becomes '１' (0xFF11); '*' and '/' become × and ÷. A space or other
			// character gives a label that click cannot find, so the assertion fails.
			char key = c == '*' ? '×' : c == '/' ? '÷' : (char) (c + 0xFEE0);
			click(" " + key + " ");
		}
	}

	String expression() {
		return field(0).getText().toString();
	}

	String calculate(String expression) {
		click("All\nClear");
		type(expression);
		click("　計　算　");
		return result();
	}

	String result() {
		ViewGroup row = (ViewGroup) text("結果：").getParent();
		// The value is the row's second child, beside the label.
		return ((TextView) row.getChildAt(1)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	ListView list() {
		View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Null when the content root is not a list, that is, when the calculator screen is shown.
		return content instanceof ListView ? (ListView) content : null;
	}

	/** 一覧の position 行目（0 は見出し）を、ListView がするようにアダプタから作る */
	View row(int position) {
		ListView list = list();
		return list.getAdapter().getView(position, null, list);
	}

	String rowText(int position) {
		return ((TextView) row(position).findViewById(R.id.TextView01)).getText().toString();
	}
}
